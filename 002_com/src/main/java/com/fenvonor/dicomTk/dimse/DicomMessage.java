package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.codec.ImplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.CodedValueMap;
import com.fenvonor.dicomTk.data.CodedValueMapFactory;
import com.fenvonor.dicomTk.data.CommandFieldValues;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * Base class for all DICOM messages.
 * Concrete subclasses for each DICOM service command are available.
 *
 * A DicomMessage stores not only the complet DICOM Message but also other data that
 * is essential for the further processing, but that are not part of a DICOM stream,
 * like the Presentation Context or the Data Set Type information.
 */
public class DicomMessage {
	
	/** Data Set Type values - Data Set Not Available */
	public static final int DATA_SET_TYPE_NO_DATA_SET = 0x0101;
	
	/** Data Set Type values - Data Set is present */
	public static final int DATA_SET_TYPE_CONTAINS_DATA_SET = 0x0000;
	
	/** Dictionary for texts for status codes */
	public static final DimseStatusDictionary dimseStatusDictionary = new DimseStatusDictionary();
	
	/**
	 * Value for Data Set Type:<br>
	 * DATA_SET_TYPE_NO_DATA_SET if no data set is available<br>
	 * otherwise the Data Set is part of this Message
	 */
	protected int dataSetType;
	
	/**
	 * Optional Data Set for this DicomMessage
	 * is not part of the DICOM Message itself
	 */
	protected byte[] dataSet;
	
	/**
	 * The DicomObject with the DICOM Message.
	 * Transfer Syntax is always Implicit VR Little Endian
	 */
	protected DicomObject message;
	
	/** Stored command Field */
	protected int commandField;
	
	/** Presentation Context the DicomMessage is sent at or was received from */
	protected PresentationContext presentationContext;
	
	/** The Message ID */
	protected int messageId;
	
	/**
	 * The Transfer Syntax of the DICOM Message.
	 */
	protected TransferSyntax messageTransferSyntax = new ImplicitVR(
			"1.2.840.10008.1.2");
	
	/**
	 * Constructor for subclasses.
	 */
	protected DicomMessage() {}
	
	/**
	 * Creates a DICOM Message from a stream of data received over a
	 * network. A DicomMessage must always use Implicit VR Little
	 * Endian for the DICOM Message itself - the Data Set may
	 * use other Transfer Syntaxes.
	 * 
	 * @param stream Message stream
	 * @param presentationContext the Presentation Context
	 * @throws CommonDicomException
	 */
	public DicomMessage (byte[] stream, PresentationContext presentationContext)
	throws CommonDicomException {
		// The command set is always parsed as Implicit VR Little Endian (UID 1.2.840.10008.1.2),
		// whatever Transfer Syntax the Presentation Context negotiated for the Data Set.
		this(new DicomObject (stream, "1.2.840.10008.1.2"),
				presentationContext);
	}

	/**
	 * Creates a DicomMessage from a DicomObject.
	 * Use only if you are sure what you're doing! Better to use
	 * the {@link #buildDicomMessage} method.
	 * 
	 * @param message DicomObject
	 * @throws CommonDicomException
	 */
	protected DicomMessage (DicomObject message, PresentationContext presentationContext)
	throws CommonDicomException {
		this.message = message;
		this.presentationContext = presentationContext;
		// check datasettype
		DicomElement de = message.getDicomElement(BaseDicomTagNames.TAG_commandDataSetType);
		if (de == null) {
			throw new CommonDicomException ("Invalid DicomObject. Missing Attribute Data Set Type");
		}
		this.dataSetType = de.getValueAsInt(0);
		// get command field
		de = message.getDicomElement(BaseDicomTagNames.TAG_commandField);
		if (de == null) {
			throw new CommonDicomException ("Invalid DicomObject. Missing Attribute Command Field");
		}
		commandField = de.getValueAsInt(0);
	}

	/**
	 * Constructs the right DicomMessage instance for the passed stream.
	 * 
	 * @param stream the encoded DICOM Message
	 * @throws com.fenvonor.dicomTk.CommonDicomException
	 */
	public static final DicomMessage buildDicomMessage (byte[] stream,
			PresentationContext pc) throws CommonDicomException {
		DicomObject msg = new DicomObject (
			stream, "1.2.840.10008.1.2");
		// The Command Field selects the subclass; each response code is its request code with bit
		// 0x8000 set, e.g. 0x0020 C-FIND-RQ and 0x8020 its response.
		DicomElement comDe = msg.getDicomElement(BaseDicomTagNames.TAG_commandField);
		if (comDe == null) {
			throw new CommonDicomException ("Invalid DicomObject. Missing Attribute Command Field");
		}
		int comField = comDe.getValueAsInt(0);
		switch (comField) {
			case 0x0001:
				return new CStoreRQ (msg, pc);
			case 0x0010:
				return new CGetRQ (msg, pc);
			case 0x0020:
				return new CFindRQ (msg, pc);
			case 0x0021:
				return new CMoveRQ (msg, pc);
			case 0x0030:
				return new CEchoRQ (msg, pc);
			case 0x0100:
				return new NEventReportRQ (msg, pc);
			case 0x0110:
				return new NGetRQ (msg, pc);
			case 0x0120:
				return new NSetRQ (msg, pc);
			case 0x0130:
				return new NActionRQ (msg, pc);
			case 0x0140:
				return new NCreateRQ (msg, pc);
			case 0x0150:
				return new NDeleteRQ (msg, pc);
			// C-CANCEL has only a request form, so there is no 0x8FFF case.
			case 0x0FFF:
				return new CCancelRQ (msg, pc);
			case 0x8001:
				return new CStoreRP (msg, pc);
			case 0x8010:
				return new CGetRP (msg, pc);
			case 0x8020:
				return new CFindRP (msg, pc);
			case 0x8021:
				return new CMoveRP (msg, pc);
			case 0x8030:
				return new CEchoRP (msg, pc);
			case 0x8100:
				return new NEventReportRP (msg, pc);
			case 0x8110:
				return new NGetRP (msg, pc);
			case 0x8120:
				return new NSetRP (msg, pc);
			case 0x8130:
				return new NActionRP (msg, pc);
			case 0x8140:
				return new NCreateRP (msg, pc);
			case 0x8150:
				return new NDeleteRP (msg, pc);
			// Any unlisted Command Field value is rejected rather than wrapped in the base class.
			default:
				throw new CommonDicomException ("Undefined DICOM Message received");
		}
	}
	
	/**
	 * Creates and inserts the Group Length attribute into the DicomObject
	 * at the right position.
	 */
	protected void createLength () throws CommonDicomException {
		// add the group length
		int lengthField = message.getByteArraySizeForAllElements (messageTransferSyntax);
		message.insertDicomElement (new ValueRepUL(
				BaseDicomTagNames.TAG_commandGroupLength, lengthField));
	}
	
	/**
	 * Returns true, if the Cancel Command is available in this
	 * message.
	 */
	public boolean isCancelAvailable () {
		// Base default: cancel is not supported.
		return false;
	}
	
	/**
	 * Creates a byte stream of data for this message.
	 */
	public byte[] createStream ()
	throws UnsupportedTransferSyntaxException, CommonDicomException {
		// A message built with the no-argument constructor has no command object until a subclass
		// supplies one.
		if (message == null) {
			return null;
		}
		// Only the command set is encoded here; the Data Set is held separately and is not part of
		// this stream.
		return message.storeAsArray (
				"1.2.840.10008.1.2", false);
	}
	
	/**
	 * Returns true, if this DicomMessage contains a Data Set.
	 */
	public boolean hasDataSet () {
		// check dataset type
		if (dataSetType == DATA_SET_TYPE_NO_DATA_SET) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the Data Set.
	 */
	public byte[] getDataSet () {
		return dataSet;
	}
	
	/**
	 * Returns the Data Set as DicomObject.
	 * @return DicomObject with Data Set
	 */
	public DicomObject getDataSetAsDicomObject ()
			throws CommonDicomException {
		// Requires a Presentation Context. For the transfer syntax matched by isVisusRoot, the
		// stored bytes are not parsed and an empty object is returned.
		if (TransferSyntaxValues
				.isVisusRoot (getPresentationContext()
						.getFirstTransferSyntaxFromList())) {
			return new DicomObject ();
		} else {
			// Pixel data are skipped while decoding, so the returned object holds no pixel values.
			CodecInformation codec = new CodecInformation ();
			codec.setSkipPixelData (true);
			codec.setIgnoreVisusMpeg (true);
			return new DicomObject (
					dataSet,
					getPresentationContext()
						.getFirstTransferSyntaxFromList(),
					codec);
		}
	}

	/**
	 * Returns the Presentation Context.
	 */
	public PresentationContext getPresentationContext () {
		return presentationContext;
	}
	
	/**
	 * Sets the Presentation Context for this DicomMessage
	 */
	public void setPresentationContext (PresentationContext presentationContext) {
		this.presentationContext = presentationContext;
	}
	
	/**
	 * Sets the Data Set. Be sure that the encoded data are right with respect
	 * to the transfer syntax used in the Presentation Context.
	 */
	public void setDataSet (byte[] value) {
		// Setting a Data Set also updates the Data Set Type in the command object.
		dataSet = value;
		setDataSetType (DATA_SET_TYPE_CONTAINS_DATA_SET);
	}

	/**
	 * Sets the Data Set.
	 * @param identifier the DicomObject containing the Identifier
	 */
	public void setDataSet (DicomObject identifier) throws CommonDicomException {
		// The identifier is encoded as Implicit VR Little Endian, but getDataSetAsDicomObject
		// decodes with the context's first Transfer Syntax, so the two must agree.
		dataSet = identifier.storeAsArray (
				"1.2.840.10008.1.2", false);
		setDataSetType (DATA_SET_TYPE_CONTAINS_DATA_SET);
	}

	/**
	 * Sets Data Set Type.
	 * If type is equal to DATA_SET_TYPE_NO_DATA_SET no Data Set
	 * is inserted into the DicomMessage
	 * otherwise the Data Set is part of the message.
	 */
	public void setDataSetType (int type) {
		// The field is set even without a command object; the command element is only updated when
		// one exists.
		dataSetType = type;
		if (message != null) {
			try {
				message.insertDicomElement (new ValueRepUS (
						BaseDicomTagNames.TAG_commandDataSetType, dataSetType));
			} catch (CommonDicomException e) {
				// An insert failure is only printed, so the field can then differ from the encoded
				// Data Set Type.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns Data Set Type.
	 */
	public int getDataSetType () {
		return dataSetType;
	}
	
	/**
	 * Returns the Message ID for this DicomMessage.
	 * 
	 * @return the Message ID
	 */
	public int getMessageId () {
		return messageId;
	}

	/**
	 * Sets the Message ID for this DicomMessage.
	 */
	public void setMessageId (int id) {
		messageId = id;
	}

	/**
	 * Checks the Affected SOP Class UID in the passed DicomObject for equality.
	 * Throws DicomDIMSEException if the UIDs are not equal.
	 * 
	 * @param dcmObject  the DicomObject to check
	 * @param affectedSOPClassUID  the Affected SOP Class UID
	 * @throws DicomDIMSEException
	 */
	protected void checkAffectedSOPClassUID (DicomObject dcmObject,
			String affectedSOPClassUID) throws DicomDIMSEException {
		DicomElement de = dcmObject.getDicomElement(BaseDicomTagNames.TAG_affectedSOPClassUID);
		try {
			// Throws if the element exists but has no first value; the expected UID must not be
			// null.
			if (! (affectedSOPClassUID.equals (de.getValueAsString(0)))) {
				throw new DicomDIMSEException ("Invalid Affected SOP Class UID");
			}
		} catch (NoValidValueIndexException e) {
			throw new DicomDIMSEException ("Invalid Affected SOP Class UID", e);
		}
	}
	
	/**
	 * Checks the Affected SOP Instance UID in the passed DicomObject for equality.
	 * Throws DicomDIMSEException if the UIDs are not equal.
	 * 
	 * @param dcmObject  the DicomObject to check
	 * @param affectedSOPInstanceUID  the Affected SOP Instance UID
	 * @throws DicomDIMSEException
	 */
	protected void checkAffectedSOPInstanceUID (DicomObject dcmObject,
			String affectedSOPInstanceUID) throws DicomDIMSEException {
		DicomElement de = dcmObject.getDicomElement(BaseDicomTagNames.TAG_affectedSOPInstanceUID);
		if (de == null) {
			throw new DicomDIMSEException ("Invalid Affected SOP Instance UID");
		}
		try {
			if (! (affectedSOPInstanceUID.equals (de.getValueAsString(0)))) {
				throw new DicomDIMSEException ("Invalid Affected SOP Instance UID");
			}
		} catch (NoValidValueIndexException e) {
			throw new DicomDIMSEException ("Invalid Affected SOP Instance UID", e);
		}
	}
	
	/**
	 * Checks if the command field is equal to the passed value.
	 * Throws DicomDIMSEException if comand field does not match.
	 * 
	 * @throws DicomDIMSEException
	 */
	protected void checkCommandField (DicomObject dcmObject, int commandField)
			throws DicomDIMSEException {
		DicomElement de = dcmObject.getDicomElement(BaseDicomTagNames.TAG_commandField);
		try {
			// Compares against the value in the passed object, not the commandField stored in this
			// instance.
			if (commandField != de.getValueAsInt(0)) {
				throw new DicomDIMSEException ("Invalid Command Field");
			}
		} catch (InvalidDataException e) {
			throw new DicomDIMSEException ("Invalid Command Field", e);
		}
	}

	/**
	 * Checks if the data set type is according to the boolean passed.
	 * Throws DicomDIMSEException if this is not valid.
	 * 
	 * @param containsDataSet if true a Data Set must be present in the DicomMessage
	 * @throws DicomDIMSEException
	 */
	protected void checkDataSetType (DicomObject dcmObject, boolean containsDataSet)
			throws DicomDIMSEException {
		// check dataset type
		DicomElement de = dcmObject.getDicomElement(BaseDicomTagNames.TAG_commandDataSetType);
		// Defaults to present so that every value except 0x0101 counts as a Data Set, matching
		// hasDataSet.
		boolean containsDS = true;
		try {
			if (de.getValueAsInt(0) == DicomMessage.DATA_SET_TYPE_NO_DATA_SET) {
				containsDS = false;
			}
		} catch (InvalidDataException e) {
			throw new DicomDIMSEException ("Invalid Data Set Type", e);
		}
		if (containsDS != containsDataSet) {
			throw new DicomDIMSEException ("Invalid Data Set Type");
		}
	}
	
	/**
	 * Clears all data. Be careful
	 * if you keep a reference to this DicomMessage.
	 */
	public void clear () {
		dataSet = null;
		// After this call the instance has no Presentation Context, so getDataSetAsDicomObject can
		// no longer be used.
		message.kill ();
		presentationContext = null;
	}
	
	/**
	 * Prints the DicomMessage as string.
	 */
	@Override
	public String toString () {
		StringBuffer returnString = new StringBuffer ();
		if (message != null) {
			DicomElementList dicomContent = message.getDicomElementList();
			int numOfElems = dicomContent.getSize();
			for (int i = 0 ; i < numOfElems ; ++i) {
				DicomElement de = dicomContent.getDicomElementAt(i);
				if (de.getDicomTag().equals(BaseDicomTagNames.TAG_status)) {
					try {
						// Status text depends on the Abstract Syntax. Any failure here, including
						// a missing Presentation Context, falls back to the plain element text.
						DimseStatus status = dimseStatusDictionary.getDimseStatus (
								de.getValueAsInt(0),
								presentationContext.getAbstractSyntax());
						returnString.append (de.getDicomTag() + " " + de.getValueRepresentation() +
								" = " + de.getElementName() + " " + status + "\n");
					} catch (Exception e) {
						returnString.append (de + "\n");
					}
				} else { // other codes are resolved via the corresponding CodedValueMap
					CodedValueMap map = CodedValueMapFactory.get(de.getDicomTag());
					if (map != null) {
						returnString.append (de);
						Object[] values = de.getElementValues();
						if (values != null && values.length > 0) {
							// Multiple values are joined with the DICOM backslash separator, e.g.
							// two values give " [descA\descB]".
							for (int j = 0 ; j < values.length ; ++j) {
								if (j != 0) {
									returnString.append ("\\");
								} else {
									returnString.append (" [");
								}
								returnString.append (map.getCodeValueDescription (values[j]));
							}
							returnString.append ("]\n");
						} else {
							returnString.append ("\n");
						}
					} else {
						returnString.append (de + "\n");
					}
				}
			}
		}
		// Only reports whether a Data Set is flagged, not its content.
		returnString.append (" Data Set: " + hasDataSet ());
		return returnString.toString ();
	}
	
	/**
	 * Returns a String (from CommandFieldValues) that describe this dicomMessage.
	 * @return String that identifies the dicomMessage (e.g. C-Find-RQ)
	 */
	public String getDescription () {
		// Uses the Command Field captured at construction; with the no-argument constructor it
		// stays 0 unless a subclass sets it.
		return CommandFieldValues.instance ().getCodeValue(commandField);
	}

	/**
	 * Returns a description of this DicomMessage
	 * that also prints the dataset.
	 */
	public String toStringIncludingDataSet () {
		String dataSetDump = null;
		
		if (hasDataSet ()) {
			try {
				// Decoding errors go into the text instead of being thrown, so this method can
				// always produce output.
				dataSetDump = getDataSetAsDicomObject ().dumpToString();
			} catch (Exception e) {
				dataSetDump = "error dumping the dataset: " + e.getMessage();
			}
		}
		
		return toString() + (dataSetDump != null ? "\n" + dataSetDump : "");
	}
}
