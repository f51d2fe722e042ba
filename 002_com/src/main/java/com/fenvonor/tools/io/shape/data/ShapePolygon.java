/*
 * Holds one decoded poly record: the parts in the inherited elements list, plus XY, Z and measure
 * ranges and flags that ShapeObjectFactory sets. Setters store the given arrays and getters return
 * those same arrays, so changing a returned array changes the polygon.
 */
package com.fenvonor.tools.io.shape.data;

public class ShapePolygon extends ShapeObject
{
	private static final long serialVersionUID = -3794583328793232720L;

	private double[] bounds;
	private double[] boundsZ;
	private double[] boundsMeasure;
	private boolean closed = false;
	/**
	 * The factory reads this and zEnabled while decoding points, so both must be set before parts
	 * are built.
	 */
	private boolean measureEnabled;
	private boolean zEnabled;
	
	public ShapePolygon(int number, int type) throws Exception
	{
		super(number, type);
	}

	public final double[] getBounds()
	{
		return this.bounds;
	}

	public final double[] getBoundsZ()
	{
		return this.boundsZ;
	}

	public final double[] getBoundsMeasure()
	{
		return this.boundsMeasure;
	}

	public final boolean isClosed()
	{
		return this.closed;
	}

	public final boolean isMeasureEnabled()
	{
		return this.measureEnabled;
	}
	
	public final void setMeasureEnabled(boolean measureEnabled)
	{
		this.measureEnabled = measureEnabled;
	}

	public final boolean isZEnabled()
	{
		return this.zEnabled;
	}

	public final void setZEnabled(boolean enabled)
	{
		this.zEnabled = enabled;
	}

	public final void setBounds(double[] bounds)
	{
		this.bounds = bounds;
	}

	public final void setBoundsZ(double[] boundsZ)
	{
		this.boundsZ = boundsZ;
	}
	
	public final void setBoundsMeasure(double[] boundsMeasure)
	{
		this.boundsMeasure = boundsMeasure;
	}
	
	public final void setClosed(boolean closed)
	{
		this.closed = closed;
	}

	/**
	 * Parts are kept in the order they are added, which is the record's part order.
	 */
	public void addElement(ShapeElementData shapeElementData)
	{
		this.elements.add(shapeElementData);
	}
}
