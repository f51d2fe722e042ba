package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Color;

/**
 * Represents a line graphic object of the same gray value.
 */
@SuppressWarnings("serial")
public class IsoLineGraphicObject extends PolylineGraphicObject {

	private int grayValue;
	private float percent;
	
	/**
	 * Black unless setColor is called.
	 */
	private Color color = Color.black;
	
	/**
	 * Creates a new isoline graphic object.
	 * 
	 * @param  grayValue  the gray value for this isoline
	 * @param  isClosed   true (if the polygon is closed)
	 */
	public IsoLineGraphicObject(int grayValue, boolean isClosed) {
		super();
		
		// Isolines are fixed overlays. They cannot be filled, moved, resized or changed, they use
		// image coordinates, and they are marked non-persistent.
		setCanFilled(false);
		setClosed(isClosed);
		setFilled(false);
		setUnchangeable(true);
		setImageRelative(true);
		setNonPersistent(true);
		
		setResizable(false);
		setMoveable(false);
		
		this.grayValue = grayValue;
	}

	public int getGrayValue() {
		return grayValue;
	}

	public void setGrayValue(int grayValue) {
		this.grayValue = grayValue;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
	public float getPercent() {
		return percent;
	}

	/**
	 * Checks, if the graphic objects implements information about the units the annotation is
	 * drawn in.
	 * 
	 * @return false (no units are available)
	 */
	@Override
	public boolean hasXMLAnnotationUnitInformation() {
		// Isolines report neither unit nor filled information for XML output.
		return false;
	}

	/**
	 * Checks, if the graphic objects implements information about a "filled" property.
	 * 
	 * @return false (no "filled" information is available)
	 */
	@Override
	public boolean hasXMLAnnotationFilledInformation() {
		return false;
	}

}
