/*
 * Presets a polyline as non-interactive display: the constructor makes it unselectable, disabled,
 * fixed, immovable and unhighlighted, and open or closed as asked. It also carries a width, an
 * alpha with only a getter (0 unless set elsewhere) and a colour defaulting to black.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Color;

public class StyledPolyline extends PolylineAnnotation
{
	private int width;
	private float alpha;
	private Color color = Color.black;
	
	public StyledPolyline(int width, boolean isClose)
	{
		this.setSelectable(false);
		this.setClosed(isClose);
		this.setFilled(false);
		// Disabling blocks handle hits and drags inherited from PolylineAnnotation.
		this.disable();
		// Handles are drawn only while the object is movable or editable; movable is turned off
		// below, so editability decides whether they appear.
		this.setHandlesVisible(true);
		this.setFixed(true);
		this.setHighlighted(false);
		this.setMovable(false);
		this.width = width;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public float getAlpha()
	{
		return alpha;
	}
	
	@Override
	public boolean isAnchored()
	{
		return false;
	}
	
	@Override
	public boolean isResizable()
	{
		return false;
	}
}
