/*
 * Base for query and retrieve requests. The parsing constructors pull the affected SOP Class UID
 * out of the command, and the identifier data set can be decoded into a DicomObject.
 * getMessageTransferSyntax takes the transfer syntax for that decoding from the presentation
 * context and supplies it to both identifier accessors.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

public class CQueryRetrieveRQ extends CRequest
{
	/**
	 * Stays empty for objects made through the no-argument constructor until a subclass assigns
	 * it.
	 */
	protected	String		affectedSOPClassUID = "";

	protected CQueryRetrieveRQ ()
	{
		;
	}
	
	public CQueryRetrieveRQ (DicomObject message, PresentationContext pc) throws CommonDicomException
	{
		super (message, pc);
		
		// If the element is absent and getDicomElement returns null, the chained call throws
		// NullPointerException, which is converted into CommonDicomException just like an
		// unreadable value.
		try	{ affectedSOPClassUID = message.getDicomElement (BaseDicomTagNames.TAG_affectedSOPClassUID).getValueAsString (0); }
		catch	(NoValidValueIndexException e)	{throw new CommonDicomException (e.toString(), e);}
		catch	(NullPointerException e)	{throw new CommonDicomException (e.toString(), e);}
	}
	
	
	public CQueryRetrieveRQ (byte[] msg, PresentationContext pc) throws CommonDicomException
	{
		super (msg, pc);
		
		try	{ affectedSOPClassUID = message.getDicomElement (BaseDicomTagNames.TAG_affectedSOPClassUID).getValueAsString (0); }
		catch	(NoValidValueIndexException e)	{throw new CommonDicomException (e.toString(), e);}
		catch	(NullPointerException e)	{throw new CommonDicomException (e.toString(), e);}
	}

	public	DicomObject getIdentifierAsDicomObject () throws CommonDicomException
	{
		// Returns null rather than throwing when the request carries no data set.
		if (!hasDataSet()) {return null;}
		
		String messageTransferSyntax = getMessageTransferSyntax();
		return new DicomObject (getDataSet(), messageTransferSyntax);
	}

	public	DicomObject getIdentifierAsDicomObject (String charsetString) throws CommonDicomException
	{
    	if (!hasDataSet()) {return null;}
    	CodecInformation codec = new CodecInformation();
    	// Unlike the overload above, decoding here gets a CodecInformation carrying the given
    	// charset string.
    	codec.setCorrectedCharsetString(charsetString);
    	
		String messageTransferSyntax = getMessageTransferSyntax();

    	return new DicomObject(getDataSet(), messageTransferSyntax, codec);
	}
	
	/**This searches for the first entry in the presentation contexts transfer syntax list. */
	public String getMessageTransferSyntax()
	{
		String messageTransferSyntax = "1.2.840.10008.1.2";

		PresentationContext pc = getPresentationContext();
		if(pc != null){
			String transferSyntax = pc.getFirstTransferSyntaxFromList();
			// A null, empty or blank first entry keeps the default. For example, a first entry of
			// "  " trims to length 0, so "1.2.840.10008.1.2" is returned.
			if (transferSyntax != null && transferSyntax.trim().length() > 0)
			{
				messageTransferSyntax = transferSyntax;
			}
		}
		return (messageTransferSyntax);
	}

	public String getAffectedSOPClassUID () {return affectedSOPClassUID;}
}
