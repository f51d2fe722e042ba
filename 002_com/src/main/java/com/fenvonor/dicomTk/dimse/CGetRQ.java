package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * Class for CGetRQ Messages.
 */

public class CGetRQ extends CQueryRetrieveRQ {

	/**
	 * Constructs a CGetRQ Message from a DicomObject, which represents a
	 * CGetRQ.
	 * 
	 * @param message
	 *            as DicomObject
	 * @param aPC
	 *            Presentation context to be used.
	 * @throws CommonDicomException
	 *             Do not catch here in case of any error
	 */
	public CGetRQ(DicomObject message, PresentationContext aPC)
			throws CommonDicomException {
		super(message, aPC);
	}

	/**
	 * Constructs a CGetRQ from a byte array, which is a stream of the message
	 * or a part thereof.
	 * 
	 * @param anArrayWithMsg
	 *            byte array with the message or part thereof as stream.
	 * @param aPC
	 *            Presentation context for the message.
	 * @throws CommonDicomException
	 *             Do not catch here in case of any error
	 */
	public CGetRQ(byte[] anArrayWithMsg, PresentationContext aPC)
			throws CommonDicomException {
		super(anArrayWithMsg, aPC);
	}

	/**
	 * Generates a new GET-RQ.
	 * 
	 * @param identifier
	 *            use DicomObject since QR is not abstract
	 * @param messageID
	 * @param affectedSOPClassUID
	 * @param aPC
	 * @throws CommonDicomException
	 */
	public CGetRQ(DicomObject identifier, int messageID,
			String affectedSOPClassUID, PresentationContext aPC)
			throws CommonDicomException {
		setMessageId(messageID);
		presentationContext = aPC;
		this.affectedSOPClassUID = affectedSOPClassUID;
		dataSet = identifier.storeAsArray("1.2.840.10008.1.2");

		message = new DicomObject();
		message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID,
				affectedSOPClassUID));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField,
				16));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageID, messageID));

		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType,
				0));
		message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_priority, 0));

		createLength();

		dataSetType = 0;
		commandField = 16;
	}

	/**
	 * Checks if the GetRP fits to this RQ.
	 */
	@Override
	public boolean checkResult(DicomMessage dicomMessage) {
		return (dicomMessage instanceof CGetRP);
	}

}
