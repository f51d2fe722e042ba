package com.fenvonor.dicomTk.util;

/**
 * The part of a histogram to use for a window, as lower and upper percentages (0..100) of the
 * range from the smallest to the largest gray value.
 */
public class HistogramOffset
{
	private final double lower;
	private final double upper;

	/**
	 * @param lower the lower limit in percent of the gray value range
	 * @param upper the upper limit in percent of the gray value range
	 */
	public HistogramOffset(double lower, double upper)
	{
		this.lower = lower;
		this.upper = upper;
	}

	public double getLower()
	{
		return lower;
	}

	public double getUpper()
	{
		return upper;
	}

	public String toString()
	{
		return "HistogramOffset [" + lower + "%, " + upper + "%]";
	}
}
