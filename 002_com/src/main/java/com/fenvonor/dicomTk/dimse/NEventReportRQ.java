package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * This Class implements the dicom message 'N-EVENT-REPORT-RQ' 
 */
public class NEventReportRQ extends CRequest {
	/**
	 * Both UIDs stay empty until initRequested or the building constructor sets them. A received
	 * message without either tag throws.
	 */
	private String affectedSOPClassUID = ""; // Must be given
	private String affectedSOPInstanceUID = ""; // Must be given
	
	/**
	 * Constructor for new NEventReportRQ from a given Message and a valid Presentation Context
	 * @param msg given message 
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NEventReportRQ(DicomObject msg, PresentationContext pc) throws CommonDicomException {
		super(msg, pc);
		// dataSetType is not forced here, unlike N-GET and N-DELETE requests, because an event
		// report can carry a data set.
		initRequested();
	}
	
	/**
	 * Constructor for new NEventReportRQ from a given message as byte Array 
	 * @param msg given message  as an Array of byte
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NEventReportRQ(byte[] msg, PresentationContext pc) throws CommonDicomException {
		super(msg, pc);
		// initRequested reads from message, so it has to run after the superclass constructor has
		// filled it in.
		initRequested();
	}
	
	/**
	 * Constructor for new NEventReportRQ
	 * @param qrm given DataSet as DicomObject
	 * @param messageID given message ID
	 * @param affectedSOPClassUID SOP Class ID
	 * @param affectedSOPInstanceUID SOP Instance ID
	 * @param eventTypeID given Event Type ID
	 * @param pc valid Presentation Context
	 * @throws CommonDicomException on Error
	 */	
	public NEventReportRQ(DicomObject qrm, int messageID, String affectedSOPClassUID, String affectedSOPInstanceUID,
			       int eventTypeID, PresentationContext pc) throws CommonDicomException {
		// A request takes its own message ID. Responses instead echo it as Message ID Being
		// Responded To.
		this.setMessageId(messageID);
		this.presentationContext=pc;
		this.affectedSOPClassUID = affectedSOPClassUID;
		this.affectedSOPInstanceUID = affectedSOPInstanceUID;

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
		message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPInstanceUID, affectedSOPInstanceUID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_eventTypeID, eventTypeID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField, 0x0100));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageID, messageID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, dataSetType));
		createLength();
		// Must equal the 0x0100 written into the command field element above.
		commandField = 0x0100; // N-EVENT-REPORT-RQ
	}
	
	/**
	 * Returns the Affected SOP Class UID
	 * @return Affected SOP Class UID as String
	 */
	public String getAffectedSOPClassUID() {
		return affectedSOPClassUID;
	}

	/**
	 * Returns the Affected SOP Instance UID
	 * @return Affected SOP Instance UID as String
	 */
	public String getAffectedSOPInstanceUID() {
		return affectedSOPInstanceUID;
	}
	
	/**
	 * Returns the Event Type ID (Mandatory)
	 * @throws InvalidDataException on Error
	 */
	public int getEventTypeID() throws InvalidDataException {
		// Read from message on every call rather than cached. initRequested does not check this
		// element.
		DicomElement p = message.getDicomElement(BaseDicomTagNames.TAG_eventTypeID);
		if (p == null)
			throw new InvalidDataException("Invalid DIMSE. Missing Attribute: Event Type ID");
		return p.getValueAsInt(0);
	}
	
	/**
	 * Internal routine for reading the mandatory Affected Parameters
	 * @throws CommonDicomException if a parameter is missing
	 */
	private void initRequested() throws CommonDicomException {
		// Reads only the first value of each UID element. A missing Affected SOP Class UID throws
		// before the instance UID is looked at.
		DicomElement p;		
				
		// get Affected SOP Class UID from message
		p = message.getDicomElement(BaseDicomTagNames.TAG_affectedSOPClassUID);
		if (p == null)
			throw new CommonDicomException("Invalid DIMSE. Missing Attribute: Affected SOP Class UID");
		affectedSOPClassUID = p.getValueAsString(0);
		// get Affected SOP Instance UID from message
		p = message.getDicomElement(BaseDicomTagNames.TAG_affectedSOPInstanceUID);
		if (p == null)
			throw new CommonDicomException("Invalid DIMSE. Missing Attribute: Affected SOP Instance UID");
		affectedSOPInstanceUID = p.getValueAsString(0);				
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicomTk.dimse.CRequest#checkResult(com.fenvonor.dicomTk.dimse.DicomMessage)
	 */
	@Override
	public boolean checkResult(DicomMessage dicomMessage) {
		// Only an NEventReportRP counts as the answer to this request. Any other message type
		// gives false.
		if (dicomMessage instanceof NEventReportRP)
			return true;
		else
			return false;
	}
}
