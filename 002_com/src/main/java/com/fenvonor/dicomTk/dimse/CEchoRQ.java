package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * This class handles a C-Echo-Request (CEchoRQ) Message.
 * It generates further Requestes for use with a Higher Layerer or can be constructed directly from a byte Array.
 * 
 */

public class CEchoRQ extends CRequest {

	/**
	 * Affected SOP Class UID for this Message.
	 */
	private static final String affectedSOPClassUID = "1.2.840.10008.1.1";
	
	/**
	 * Construct a CEchoRQ from the DicomObject. Throws a cde if the dicomObject isn't a CEchoRQ Message.
	 * 
	 * @param message dicomObject to be constructed from
	 * @param aPC Presentation Context to be saved.
	 * @throws CommonDicomException Will be thrown for other Messages or if construction fails.
	 */
	public CEchoRQ(DicomObject message, PresentationContext aPC)
			throws CommonDicomException
	{
		super(message, aPC);
		// Echo carries no data set, so each constructor fixes the type at 257 (0x0101). This
		// overrides anything the superclass constructor set.
		dataSetType = 257;
	}

	/**
	 * Construct a CEchoRQ from the byte array. Throws a cde if the dicomObject isn't a CEchoRQ Message.
	 * The PresentationContext is stored, as well as the Message. 
	 * @param arrayWithMsg byte array with the message
	 * @param aPC Presentation Context to be saved.
	 */
	public CEchoRQ(byte[] arrayWithMsg, PresentationContext aPC)
			throws CommonDicomException
	{
		super(arrayWithMsg, aPC);
		dataSetType = 257;
	}

	/**
	 * Generates a new ECHO-RQ with the given message ID and presentation context.
	 * 
	 * @param messageID message ID of the request
	 * @param aPC Presentation Context to be used.
	 * @throws CommonDicomException
	 */
	public CEchoRQ(int messageID, PresentationContext aPC) throws CommonDicomException
	{
		presentationContext = aPC;
		message = new DicomObject();
		setMessageId(messageID);

		dataSetType = 257;

		// This UID is the Verification SOP Class, the only class a C-ECHO uses.
		message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID, affectedSOPClassUID));
		// 48 is 0x0030, the C-ECHO-RQ command field.
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField, 48));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageID, messageID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 257));

		createLength();

	}

	/*
	 * Checks if a ECHO-RP is received for this RQ.
	 */
	@Override
	public boolean checkResult(DicomMessage dicomMessage)
	{
		// Matches on type alone; the response's Message ID Being Responded To is not compared
		// here.
		return (dicomMessage instanceof CEchoRP);
	}

}
