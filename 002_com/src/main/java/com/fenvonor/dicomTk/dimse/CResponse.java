/*
 * Base for DIMSE response commands, which are parsed from bytes or a DicomObject or built by
 * subclasses, with accessors over the response elements of the command object. Status codes are
 * turned into DimseStatus objects through dimseStatusDictionary, together with the presentation
 * context's abstract syntax. checkMessageIDBeeingRespondTo matches a response to the ID of the
 * request it answers. The setters insert elements into the command, and the getters return null
 * when an element is absent.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepAT;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

public class CResponse extends DicomMessage
{

	protected CResponse ()
	{
		;
	}
	

	public CResponse (byte[] stream, PresentationContext pc) throws CommonDicomException
	{
		super (stream, pc);
	}


	protected CResponse (DicomObject message, PresentationContext presentationContext) throws CommonDicomException	
	{
		super (message, presentationContext);
	}
	
	/** 
	 * Read the DIMSE status for the given message.
	 * This method looks up the status code in the {@link #dimseStatusDictionary} and returns
	 * a DimseStatus object describing the messages status.
	 * @return The message status for this DIMSE.
	 */
	public DimseStatus getStatus() throws DicomDIMSEException 
	{
		try	{ 
			int statusCode = message.getDicomElement (BaseDicomTagNames.TAG_status).getValueAsInt (0); 
			// Needs a presentation context, since its abstract syntax is part of the lookup.
			return dimseStatusDictionary.getDimseStatus(statusCode, presentationContext.getAbstractSyntax());
		}
		catch	(NoValidValueIndexException e)	{throw new DicomDIMSEException (e.toString(), e);}
		catch	(InvalidDataException e)
		{
			// An unreadable status is not treated as an error: it yields a placeholder status with
			// code -1 and the same abstract syntax.
			return new DimseStatus("<Unknown>", "<unknown status code>", -1, presentationContext.getAbstractSyntax(), false);
		}
	}

	public int checkMessageIDBeeingRespondTo (int msgID) throws DicomDIMSEException
	{
		int result;
		try     { 
			result = message.getDicomElement (BaseDicomTagNames.TAG_messageIDBeingRespondedTo).getValueAsInt (0); 
		}
		catch (InvalidDataException e) {
			// An unreadable element is treated as -1, so the check below fails unless the caller
			// passed -1. For example, msgID 5 against a stored 7 throws, and only a match returns
			// msgID.
			result = -1;
		}
		if (msgID != result) 
		{ 
			throw new DicomDIMSEException ("Invalid Message ID Beeing Respond to"); 
		}
		
		return result;
	}

	public void setMessageIDBeeingRespondTo (int messageID) throws CommonDicomException
	{ message.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo, messageID)); }


    public void setErrorComment   (String errorComment)   throws CommonDicomException
    { message.insertDicomElement (new ValueRepLO(BaseDicomTagNames.TAG_errorComment, errorComment)); }


    public void setOffendingElement    (DicomTag[] tags) throws CommonDicomException
    { message.insertDicomElement (new ValueRepAT(BaseDicomTagNames.TAG_offendingElement, tags)); }
    
	
	public void setStatus (int status) throws CommonDicomException
	{ message.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_status, status)); }
	
	public String getErrorComment ()
	{
		String errorComment;
		try	{ 
			DicomElement de = message.getDicomElement (BaseDicomTagNames.TAG_errorComment);
			// An absent comment gives null, while an element with no value at index 0 gives an
			// empty string.
			if (de == null) {return null;}
			errorComment = de.getValueAsString (0);
		}
		catch	(NoValidValueIndexException e)	{errorComment = "";}
		return errorComment;
	}


	public String getOffendingElement ()
	{
		String offendingElement;
		try	{ 
			DicomElement de = message.getDicomElement (BaseDicomTagNames.TAG_offendingElement);
			if (de == null) {return null;}
			// Only the first value is read, as a string, even when several tags are stored.
			offendingElement = de.getValueAsString (0);
		}
		catch	(NoValidValueIndexException e)	{offendingElement = "";}
		return offendingElement;
	}

}
