/*
 * Holds a text annotation with a value, an inherited unit and a note, drawn as a label on a
 * polyline-based shape. setValue reformats numeric input through getFormat, getMeasurementText
 * joins value and unit, and drawText places that text on the label. Dragging starts with beginDrag
 * and continues only while the inherited dragging flag is set.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.tools.lang.Numbers;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

public class TextAnnotation extends PolylineDistanceAnnotation
{
	private String value;
	private String note;

	public TextAnnotation()
	{
		super();
		this.setTextEditable(true);
	}

    /**
     * Ignores the frame argument; returns value and unit joined by a space, the value alone when
     * no unit is defined, and an empty string when no value is defined.
     */
    public String getMeasurementText(VisibleImageState currentFrameCtx)
    {
        if(StringTool.isDefined(value))
        	if(StringTool.isDefined(unit))
        		return value+" "+unit;
        	else
        		return value;
        else
        	return "";
    }

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		// Numeric strings are parsed and reformatted with getFormat, so the stored text may differ
		// from the input; other strings are kept as given.
		if(isNumeric(value))
		{
			double d=Double.parseDouble(value);
			this.value = getFormat().format(d);
		}
		else
			this.value=value;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	private static boolean isNumeric(String str)
	{
	  return(Numbers.isInteger(str) || Numbers.isDouble(str) || Numbers.isFloat(str));
	}

	/**
	 * equals and hashCode both defer to the parent, so value and note take no part in either.
	 */
	public boolean equals(Object o)
	{
		return super.equals(o);
	}

	public int hashCode()
	{
		return super.hashCode();
	}

	public boolean isMovable()
	{
		return true;
	}

    public void move(Point viewStart, Point viewEnd, DisplayAreaState displayTs, PixelDataState viewportAlgo)
    {
        // beginDrag at the start point decides whether the dragging flag is set; only then is the
        // point dragged.
        beginDrag(viewStart.x, viewStart.y);
        if(dragging)
        	dragPoint(viewStart, viewEnd, displayTs, viewportAlgo);
    }

    public void dragPoint(Point viewStart, Point viewEnd, DisplayAreaState displayTs, PixelDataState viewportAlgo)
    {
    	if(dragging)
    		super.dragPoint(viewStart, viewEnd, displayTs, viewportAlgo);
    }

    protected void drawText(VisibleImageState currentFrameCtx, Graphics2D g, Dimension displaySize, boolean selected)
    {
    	// The label receives the text and is drawn first; its bounds then give the label position,
    	// which is converted to screen coordinates and where the text is set.
    	String text=getMeasurementText(currentFrameCtx);
    	label.setText(text);
        label.draw(g, displaySize, currentFrameCtx.getLayout().getZoom(), currentFrameCtx, selected);
        Point2D.Double pos = convertToScreen(currentFrameCtx, getLabelPosition(label.getBounds()), currentFrameCtx.getViewport());
		GeometryUtil.setTextAt(label, pos.x, pos.y, text);
    }

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}
}
