/*
 * Raised by the message classes above for missing, unreadable or mismatched command attributes.
 */
package com.fenvonor.dicomTk.dimse;

public class DicomDIMSEException extends DicomServiceClassException
{
	public DicomDIMSEException (String s)			{super(s);}
	public DicomDIMSEException (String s, Exception e)	{super(s, e);}
}
