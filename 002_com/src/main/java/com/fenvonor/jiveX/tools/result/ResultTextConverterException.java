/*
 * Checked exception for a failed result text conversion, carrying a message and optionally the
 * causing exception.
 */
package com.fenvonor.jiveX.tools.result;

public class ResultTextConverterException extends Exception
{
	private static final long serialVersionUID = 1015725951928464423L;

public ResultTextConverterException(String msg)
{
	super(msg);
}

public ResultTextConverterException(String msg, Exception e)
{
	super(msg, e);
}
}
