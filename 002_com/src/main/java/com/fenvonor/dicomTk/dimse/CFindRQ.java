package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * Class for CFindRQ Messages.
 */
public class CFindRQ extends CQueryRetrieveRQ {

	/**
	 * Constructs a CFindRQ Message from a DicomObject, which represents a CFindRQ and sets the presentation context.
	 * 
	 * @param message
	 *            .
	 * @param aPC
	 *            Presentation context to be used.
	 * 
	 * @throws CommonDicomException
	 *             Do not catch here in case of any error
	 */
	public CFindRQ(DicomObject message, PresentationContext aPC)
			throws CommonDicomException {
		super(message, aPC);
	}

	/**
	 * Constructs a CFindRQ from a byte array, which is a stream of the message or a part thereof.
	 *
	 * @param anArrayWithMsg byte array with the message 
	 * @param aPC presentation context for the message
	 * @throws CommonDicomException Do not catch here in case of any error
	 */
	public CFindRQ(byte[] anArrayWithMsg, PresentationContext aPC)
			throws CommonDicomException {
		super(anArrayWithMsg, aPC);
	}
	
	/**
	 * Generates a new FIND-RQ from a CQueryRetrieveRequestModel, a MessageID and a
	 * PresentationContext, with priority 0.
	 * 
	 * @param identifier use DicomObject since QR is not abstract
	 * @param messageID
	 * @param affectedSOPClassUID
	 * @param aPC
	 * @throws CommonDicomException
	 */
	public CFindRQ(DicomObject identifier, int messageID, String affectedSOPClassUID,
			PresentationContext aPC) throws CommonDicomException {		
		setMessageId(messageID);
		presentationContext = aPC;
		this.affectedSOPClassUID = affectedSOPClassUID;
		// The identifier is encoded with the presentation context's first transfer syntax, so aPC
		// must be non-null before this line runs.
		dataSet = identifier.storeAsArray(aPC.getFirstTransferSyntaxFromList());
		message = new DicomObject();
		message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID,
				affectedSOPClassUID));
		// 32 is 0x0020, the C-FIND-RQ command field.
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField,
				32));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageID, messageID));

		// 0 means a data set, the identifier, follows the command.
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType,
				0));
		// Priority 0 is MEDIUM; this constructor offers no other priority.
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_priority, 0));

		createLength();
		
		dataSetType = 0;
		commandField = 32;
	}

	/**
	 * Checks if a FIND-RP is received for the FIND-RQ. There can be more than 1 FIND-RP.
	 */
	@Override
	public boolean checkResult(DicomMessage dicomMessage) {
		// Accepts any CFindRP by type. One request gets several pending responses and then a final
		// one, and all of them pass.
		return (dicomMessage instanceof CFindRP);
	}
	
}
