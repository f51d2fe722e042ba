/*
 * Base for DIMSE request commands. Both parsing constructors hand the command to DicomMessage and
 * then run init to take the message ID from it. The protected no-argument constructor skips that
 * step for subclasses that build a command themselves.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

public class CRequest extends DicomMessage
{	
	protected CRequest ()
	{
		;
	}
	

	public CRequest (byte[] stream, PresentationContext pc) throws CommonDicomException
	{
		super (stream, pc);
	
		init ();
	}


	protected CRequest (DicomObject message, PresentationContext presentationContext) throws CommonDicomException	
	{
		super (message, presentationContext);
		
		init ();
	}


	private void init () throws CommonDicomException
	{
		try	
		{ 
			DicomElement de = message.getDicomElement (BaseDicomTagNames.TAG_messageID);
			
			// A request without a Message ID element is rejected here rather than left with an
			// unset ID.
			if (de == null) {throw new CommonDicomException ("Invalid DIMSE. Missing Attribute Message ID");}
			
			setMessageId (de.getValueAsInt(0)); 
		}
		catch	(InvalidDataException e)	{throw new CommonDicomException (e.toString(), e);}
	}


	public boolean	checkResult (DicomMessage dicomMessage) {return false;}
}
