/*
 * Holds one part of a shape as parallel arrays, where index i in x, y and, when set, z and measure
 * belongs to the same point. The arrays are stored as passed, and the getters read them directly.
 */
package com.fenvonor.tools.io.shape.data;

import java.io.Serializable;

public class ShapeElementData implements Serializable
{
	private static final long serialVersionUID = -1058036512550635617L;

	public double[] x;
	public double[] y;
	public double[] z;
	public double[] measure;
	
	public ShapeElementData(double[] x, double[] y)
	{
		// Points are paired by index, so unequal x and y lengths throw.
		if(x.length != y.length)
		{
			throw new IllegalArgumentException("The X and Y values must contain the same amount of elements!");			
		}
		
		// z and measure stay null, so getZ and getMeasure throw NullPointerException on such an
		// instance.
		this.x = x;
		this.y = y;
	}
	
	public ShapeElementData(double[] x, double[] y, double[] measure)
	{
		if((x.length != y.length) && (x.length != measure.length))
		{
			throw new IllegalArgumentException("The X, Y and measure values must contain the same amount of elements!");			
		}
		
		this.x = x;
		this.y = y;
		this.measure = measure;
	}
	
	public ShapeElementData(double[] x, double[] y, double[] z, double[] measure)
	{
		if((x.length != y.length) && ((measure==null)||(x.length != measure.length)) && (x.length != z.length))
		{
			throw new IllegalArgumentException("The X, Y and Z values must contain the same amount of elements!");			
		}
		
		this.x = x;
		this.y = y;
		this.z = z;
		this.measure = measure;
	}
	
	public final double getX(int index)
	{
		return this.x[index];
	}
	
	public final double getY(int index)
	{
		return this.y[index];
	}
	
	public final double getZ(int index)
	{
		return this.z[index];
	}
	
	public final double getMeasure(int index)
	{
		return this.measure[index];
	}

	public final int getCount()
	{
		// The count comes from x alone.
		return (this.x==null)?0:this.x.length;
	}
}
