/*
 * Closed interval of finite doubles with no setters; the constructor rejects NaN, infinities and a
 * minimum above the maximum, so getRange is never negative, and the toString text is built once.
 */
package com.fenvonor.dicomTk.util;

public class Range 
{
	private double minimum;
	private double maximum;
	private String _toString;
	
	public Range(double minimum, double maximum)
	{
		if (Double.isNaN(minimum) || minimum == Double.NEGATIVE_INFINITY || minimum == Double.POSITIVE_INFINITY)
			throw new IllegalArgumentException("Minimum must be a valid number");

		if (Double.isNaN(maximum) || maximum == Double.NEGATIVE_INFINITY || maximum == Double.POSITIVE_INFINITY)
			throw new IllegalArgumentException("Maximum must be a valid number");
		
		if (minimum > maximum)
			throw new IllegalArgumentException("Maximum must be greater or equal than minimum (" + minimum + ">" + maximum + ")");
		
		this.minimum = minimum;
		this.maximum = maximum;
		
		_toString = "Range " + minimum + " ... " + maximum;
	}

	public double getMinimum() 
	{
		return minimum;
	}

	public double getMaximum() 
	{
		return maximum;
	}

	/**
	 * The result is 0 when both ends are equal.
	 */
	public double getRange()
	{
		return (double) (this.maximum - this.minimum);
	}

	@Override
	public String toString()
	{
		return _toString;
	}
}
