package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * A STORE_RP is send from a server to acknowledge the success sending of DICOM data.
 * The transfer might be denied in case of errors.
 * <br><br>
 * The currently supported status codes are:
 * Refused, out of ressources: STATUS_REFUSED_OUT_OF_RESSOURCES (0xA700)
 * Unable to understand received data: STATUS_CANNOT_UNDERSTAND (0xC000)
 * <br><br>
 * 
 */
public class CStoreRP extends CResponse
{
	public static final int STATUS_REFUSED_OUT_OF_RESSOURCES = 0xA700;
	public static final int STATUS_CANNOT_UNDERSTAND = 0xC000;
	

	public CStoreRP (DicomObject message, PresentationContext pc) throws CommonDicomException
	{
		super (message, pc);
	}
	
	
	public CStoreRP (byte[] msg, PresentationContext pc) throws CommonDicomException
	{
		super (msg, pc);
	}


	/**
	 * Constructor for STORE_RP.
	 * @param messageID Message ID as being commanded by the STORE_RQ status
	 * @param status DIMSE status
	 * @param affectedSOPClassUID The SOP Class UID for the image data sent in STORE_RQ
	 * @param affectedSOPInstanceUID The SOP Instance UID for the image data sent in STORE_RQ
	 * @param pc The PresentationContext
	 * @throws com.fenvonor.dicomTk.CommonDicomException if the command elements cannot be created
	 */
	public CStoreRP (int messageID, int status, String affectedSOPClassUID, String affectedSOPInstanceUID,
 										PresentationContext pc) throws CommonDicomException
	{
		// Only the ID being responded to is written, and this response's own message ID is not set
		// here.
		presentationContext = pc;

		message = new DicomObject ();
		DicomObject	crm = message;

		crm.insertDicomElement (new  ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID, affectedSOPClassUID));
		// 0x8001 is the C-STORE-RSP command field.
		crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_commandField, 0x8001));
		
		crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo, messageID));
		// 0x0101 signals that no data set follows the command.
		crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 0x0101));
		// Stored as given. setRefusedStatus and setCanNotUnderstand may later write a different
		// status into the same element.
		crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_status, status));
		crm.insertDicomElement (new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPInstanceUID, affectedSOPInstanceUID));

		// Kept after the last insert so the length is computed over the complete command.
		createLength();
		
		// Must match the command field and data set type inserted above.
		this.dataSetType = 0x0101;
		this.commandField = 0x8001;
	}


	/**
	 * Sets a refuse status for a response. 
	 * The status can be
	 * <ul>
	 * <li>STATUS_REFUSED_OUT_OF_RESSOURCES</li>
	 * </ul>  
	 * Optionally, an error comment can be added.
	 * @param errorComment Error comment as human readable text. Can be null or zero length.
	 */
	public void setRefusedStatus (String errorComment)
	throws InvalidDataException
	{
		// A null comment skips the error comment element, but an empty string still inserts it.
		DicomObject	crm = message;
	
		crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_status, 
						STATUS_REFUSED_OUT_OF_RESSOURCES));
		if (errorComment != null)
		{
			crm.insertDicomElement	(new ValueRepLO(BaseDicomTagNames.TAG_errorComment, errorComment));
		}				
	}
	
	public void setCanNotUnderstand()
	throws InvalidDataException
	{
		// Sets the status only, and no error comment is added.
		DicomObject	crm = message;
	
		crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_status, 
						STATUS_CANNOT_UNDERSTAND));
	}

}
