/*
 * Exception that passes its message and optional cause straight to DicomServiceClassException.
 */
package com.fenvonor.dicomTk.dimse;

public class DicomDIMSECancelException extends DicomServiceClassException
{
	public DicomDIMSECancelException (String s)			{super(s);}
	public DicomDIMSECancelException (String s, Exception e)	{super(s, e);}
}
