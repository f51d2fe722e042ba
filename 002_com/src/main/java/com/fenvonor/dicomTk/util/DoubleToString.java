package com.fenvonor.dicomTk.util;

/**
 * Appends the text of a double value to a buffer, in the form of
 * {@link Double#toString(double)} (e.g. "1.5", "1.2345678901234567E-10").
 * One instance can be shared; it keeps no state.
 */
public class DoubleToString
{
	/**
	 * Appends the text of the given value to the buffer.
	 * @param sb the buffer to append to
	 * @param value the value
	 * @return the given buffer
	 */
	public StringBuffer append(StringBuffer sb, double value)
	{
		sb.append(Double.toString(value));
		return sb;
	}
}
