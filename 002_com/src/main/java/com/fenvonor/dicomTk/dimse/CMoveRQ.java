/*
 * Represents a C-MOVE request command. It is either parsed from a received DicomObject or byte
 * array through the CQueryRetrieveRQ and CRequest constructors, or built locally from an
 * identifier, message ID, SOP Class UID and destination. The building constructor fills the
 * command object and keeps the encoded identifier as the data set. getMoveDestination reads the
 * destination back out of the command.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

public class CMoveRQ extends CQueryRetrieveRQ 
{

	public CMoveRQ (DicomObject message, PresentationContext pc) throws CommonDicomException
	{
		super (message, pc);
	}

	
	public CMoveRQ (byte[] msg, PresentationContext pc) throws CommonDicomException
	{
		super (msg, pc);
	}

	/**
	 * Bypasses the parsing constructors, so the message ID comes from the argument rather than
	 * from a command element. The dataSetType and commandField fields are set to the same values
	 * written into the command elements.
	 */
	public CMoveRQ ( DicomObject identifier, int messageID, String affectedSOPClassUID, String destination, 
										PresentationContext pc) throws CommonDicomException	
	{
		setMessageId (messageID);
		presentationContext = pc;

		this.affectedSOPClassUID = affectedSOPClassUID;

		// identifier is always encoded as Implicit VR Little Endian
		this.dataSet = identifier.storeAsArray ("1.2.840.10008.1.2");

		message = new DicomObject ();
		DicomObject	crm = message;

		crm.insertDicomElement (new  ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID, affectedSOPClassUID));
		crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_commandField, 33));
		
		crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_messageID, messageID));
		crm.insertDicomElement (new ValueRepAE(BaseDicomTagNames.TAG_moveDestination, destination));

		crm.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 0));
		crm.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_priority, 0));

		createLength();
		
		dataSetType = 0;
		commandField = 33;
	}
	

	public String getMoveDestination () throws DicomDIMSEException
	{
		DicomElement	de = message.getDicomElement (BaseDicomTagNames.TAG_moveDestination);		
		// A missing destination element becomes a DicomDIMSEException, and any failure while
		// reading its first value is wrapped the same way below.
		if (de == null)	{throw new DicomDIMSEException ("Missing Attribute Move Destination in C-MOVE RQ");}
		
		try	{ return de.getValueAsString (0); }
		catch (Exception e)	{throw new DicomDIMSEException ("Error while reading Attribute Move Destination in C-MOVE RQ", e);}
	}

	
	@Override
	public boolean	checkResult (DicomMessage dicomMessage) 
	{
		// Only a CMoveRP counts as the matching response, where CRequest's default accepts none.
		if (dicomMessage instanceof CMoveRP) {return true;}
		return false;
	}
}
