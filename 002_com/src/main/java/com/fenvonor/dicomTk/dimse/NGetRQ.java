package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepAT;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * This Class implements the dicom message 'N-GET-RQ' 
 */
public class NGetRQ extends CRequest {
	/**
	 * Both UIDs stay empty until initRequested or the building constructor sets them. A received
	 * message without either tag throws.
	 */
	private String requestedSOPClassUID = ""; // Must be given
	private String requestedSOPInstanceUID = ""; // Must be given

	/**
	 * Constructor for new NGetRQ from a given Message and a valid Presentation Context
	 * @param msg given message 
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NGetRQ(DicomObject msg, PresentationContext pc) throws CommonDicomException {
		super(msg, pc);
		// initRequested reads from message, so it has to run after the superclass constructor has
		// filled it in.
		initRequested();
		// An N-GET request never carries a data set, so a received one is always marked 0x0101.
		dataSetType = 0x0101; // no data set
	}
	
	/**
	 * Constructor for new NGetRQ from a given message as byte Array 
	 * @param msg given message  as an Array of byte
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NGetRQ(byte[] msg, PresentationContext pc) throws CommonDicomException {
		super(msg, pc);
		// Same rules as the DicomObject constructor. Here dataSetType is already 0x0101 when
		// initRequested throws.
		dataSetType = 0x0101; // no data set
		initRequested();
	}
	
	/**
	 * Constructor for new NGetRQ
	 * @param messageID given message ID
	 * @param requestedSOPClassUID given requested SOP Class UID
	 * @param requestedSOPInstanceUID given requested SOP Instance UID
	 * @param attributeIdentifierList given List wit Attribute Identifiers
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NGetRQ(int messageID, String requestedSOPClassUID, String requestedSOPInstanceUID, 
			   DicomTag [] attributeIdentifierList, PresentationContext pc) throws CommonDicomException {
		// Builds an outgoing request from scratch. No superclass parsing takes place, so every
		// command element has to be inserted here.
		this.setMessageId(messageID);
		this.presentationContext=pc;
		this.requestedSOPClassUID = requestedSOPClassUID;
		this.requestedSOPInstanceUID = requestedSOPInstanceUID;
		message=new DicomObject();
		// The identifier list is inserted only when the array is non-null. An empty array still
		// produces the element.
		if (attributeIdentifierList!=null)
			message.insertDicomElement(new ValueRepAT(BaseDicomTagNames.TAG_attributeIdentifierList, attributeIdentifierList));			
		message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_requestedSOPClassUID, requestedSOPClassUID));
		message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_requestedSOPInstanceUID, requestedSOPInstanceUID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField, 0x0110));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageID, messageID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 0x0101));
		// Runs after the last element is inserted. Keep any new command element above this call.
		createLength();
		dataSetType = 0x0101;
		// Must equal the 0x0110 written into the command field element above. dataSetType above
		// must likewise match the 0x0101 element.
		commandField = 0x0110; // N-GET-RQ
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
		// Only an NGetRP counts as the answer to this request. Any other message type gives false.
		if (dicomMessage instanceof NGetRP)
			return true;
		else
			return false;
	}
}
