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
 * This Class implements the dicom message 'N-GET-RP' 
 */
public class NGetRP extends CResponse {
	/**
	 * Constant for STATUS "REFUSED" = "OUT OF RESSOURCES"
	 */
	public static final int STATUS_REFUSED_OUT_OF_RESSOURCES = 0xA700;
	/**
	 * Constant for STATUS "CANNOT UNDERSTAND" = "CAN NOT UNDERSTAND"
	 */
	public static final int STATUS_CANNOT_UNDERSTAND = 0xC000;

	/**
	 * Constructor for new NGetRP from a given Message and a valid Presentation Context
	 * @param msg given message 
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NGetRP(DicomObject msg, PresentationContext pc) throws CommonDicomException {
		super(msg, pc);
	}
	
	/**
	 * Constructor for new NGetRP from a given message as byte Array 
	 * @param msg given message  as an Array of byte
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NGetRP(byte[] msg, PresentationContext pc) throws CommonDicomException {
		super(msg, pc);
	}
	
	/**
	 * Constructor for new NGetRP
	 * @param qrm given DataSet as DicomObject
	 * @param messageID given message ID
	 * @param status given Status Code 
	 * @param affectedSOPClassUID SOP Class ID
	 * @param affectedSOPInstanceUID SOP Instance ID
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NGetRP(DicomObject qrm, int messageID, int status, String affectedSOPClassUID,
	   		       String affectedSOPInstanceUID, PresentationContext pc) throws CommonDicomException {
		// A response does not call setMessageId. The request's ID goes only into Message ID Being
		// Responded To, below.
		this.presentationContext=pc;
		
		// Create DataSet if needed
		if ((qrm==null) || qrm.getDicomElementList().getSize()==0)
			dataSetType = 0x0101; // no data set
		else {
			// A data set with at least one element is sent (type 0), encoded with the first
			// transfer syntax in pc's list. pc is dereferenced only on this path. A null or empty
			// qrm gives 0x0101.
			dataSetType = 0;
			dataSet = qrm.storeAsArray(pc.getFirstTransferSyntaxFromList());
		}	
		// Built after dataSetType is decided, because the Command Data Set Type element copies
		// that value.
		message=new DicomObject();
		message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID, affectedSOPClassUID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField, 0x8110));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo, messageID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, dataSetType));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status, status));
		message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPInstanceUID, affectedSOPInstanceUID));
		createLength();
		// Must equal the 0x8110 written into the command field element above.
		commandField = 0x8110; // N-GET-RP
	}
	
	/**
	 * Set this Response message to a refused message
	 * @param errorComment alternative comment to transmit
	 */
	public void setRefusedStatus(String errorComment) throws InvalidDataException {
		// Sets status 0xA700. A null errorComment leaves out the Error Comment element, but an
		// empty string is still added.
		DicomObject crm = this.message;
		// Status Code is required 
		crm.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status, STATUS_REFUSED_OUT_OF_RESSOURCES));
		// Error Comment is optional and will be added if given
		if (errorComment!=null)
			crm.insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_errorComment, errorComment));
	}
	
	/**
	 * Set this Response message to a error message
	 */
	public void setCanNotUnderstand() throws InvalidDataException {
		// Sets status 0xC000 only. No Error Comment is added here.
		DicomObject crm = this.message;
		crm.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status, STATUS_CANNOT_UNDERSTAND));
	}
}
