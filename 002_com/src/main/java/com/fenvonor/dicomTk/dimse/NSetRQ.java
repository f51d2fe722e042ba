package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * This Class implements the dicom message 'N-SET-RQ' 
 */
public class NSetRQ extends CRequest {
	/**
	 * Both UIDs stay empty until initRequested or the building constructor sets them. A received
	 * message without either tag throws.
	 */
	private String requestedSOPClassUID = ""; // Must be given
	private String requestedSOPInstanceUID = ""; // Must be given

	/**
	 * Constructor for new NSetRQ from a given Message and a valid Presentation Context
	 * @param msg given message 
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NSetRQ(DicomObject msg, PresentationContext pc) throws CommonDicomException {
		// Only a DicomObject can be parsed into this class. initRequested needs message filled in
		// by the superclass first.
		super(msg, pc);
		initRequested();
	}
	
	/**
	 * Constructor for new NSetRQ
	 * @param qrm given DataSet as DicomObject
	 * @param messageID given message ID
	 * @param requestedSOPClassUID given requested SOP Class UID
	 * @param requestedSOPInstanceUID given requested SOP Instance UID
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NSetRQ(DicomObject qrm, int messageID, String requestedSOPClassUID,
			   String requestedSOPInstanceUID, PresentationContext pc) throws CommonDicomException {
		// Delegates with insertCharset true, so callers that do not choose get the charset
		// behaviour of storeAsArray with true.
		this(qrm, messageID, requestedSOPClassUID, requestedSOPInstanceUID, pc, true);
	}
	
	/**
	 * Constructor for new NSetRQ
	 * @param qrm given DataSet as DicomObject
	 * @param messageID given message ID
	 * @param requestedSOPClassUID given requested SOP Class UID
	 * @param requestedSOPInstanceUID given requested SOP Instance UID
	 * @param pc valid Presentation Context
	 * @param insertCharset passed on when the DataSet is stored
	 * @throws CommonDicomException on Error
	 */	
	public NSetRQ(DicomObject qrm, int messageID, String requestedSOPClassUID,
			   String requestedSOPInstanceUID, PresentationContext pc, boolean insertCharset) throws CommonDicomException {		
		// qrm is encoded only when it has elements, using the first transfer syntax in pc's list.
		// pc is dereferenced only in that case.
		this.setMessageId(messageID);
		this.presentationContext=pc;
		this.requestedSOPClassUID = requestedSOPClassUID;
		this.requestedSOPInstanceUID = requestedSOPInstanceUID;
		// Create DataSet if needed
		if ((qrm!=null) && qrm.getDicomElementList().getSize()!=0)
			dataSet = qrm.storeAsArray(pc.getFirstTransferSyntaxFromList(), insertCharset);
		// Unlike the response classes, Command Data Set Type is fixed at 0 here and is not chosen
		// from qrm.
		message=new DicomObject();
		message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_requestedSOPClassUID, requestedSOPClassUID));
		message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_requestedSOPInstanceUID, requestedSOPInstanceUID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField, 0x0120));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageID, messageID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 0));
		// Runs after the last element is inserted. Keep any new command element above this call.
		createLength();
		dataSetType = 0;
		// Must equal the 0x0120 written into the command field element above. dataSetType above
		// must likewise match the 0 element.
		commandField = 0x0120; // N-SET-RQ
	}

	/**
	 * Returns the Requested SOP Class UID
	 * @return Requested SOP Class UID as String
	 */
	public String getRequestedSOPClassUID() {
		return requestedSOPClassUID;
	}

	/**
	 * Returns the Requested SOP Instance UID
	 * @return Requested SOP Instance UID as String
	 */
	public String getRequestedSOPInstanceUID() {
		return requestedSOPInstanceUID;
	}

	/**
	 * Internal routine for reading the mandatory Requested Parameters
	 * @throws CommonDicomException if a parameter is missing
	 */
	private void initRequested() throws CommonDicomException {
		// Reads only the first value of each UID element. A missing Requested SOP Class UID throws
		// before the instance UID is looked at.
		DicomElement p;		
		// get Requested SOP Class UID from message
		p = message.getDicomElement(BaseDicomTagNames.TAG_requestedSOPClassUID);
		if (p == null)
			throw new CommonDicomException("Invalid DIMSE. Missing Attribute: Requested SOP Class UID");
		requestedSOPClassUID = p.getValueAsString(0);
		// get Requested SOP Instance UID from message
		p = message.getDicomElement(BaseDicomTagNames.TAG_requestedSOPInstanceUID);
		if (p == null)
			throw new CommonDicomException("Invalid DIMSE. Missing Attribute: Requested SOP Instance UID");
		requestedSOPInstanceUID = p.getValueAsString(0);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicomTk.dimse.CRequest#checkResult(com.fenvonor.dicomTk.dimse.DicomMessage)
	 */
	@Override
	public boolean checkResult(DicomMessage dicomMessage) {
		// Only an NSetRP counts as the answer to this request. Any other message type gives false.
		if (dicomMessage instanceof NSetRP)
			return true;
		else
			return false;
	}

}
