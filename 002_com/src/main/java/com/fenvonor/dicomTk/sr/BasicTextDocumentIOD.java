package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralDocumentModule;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUT;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

/**
 * Basic Text SR document on top of DicomObject. The equipment, general document and root content
 * wrappers are all built over the same contents list this object holds.
 */
public class BasicTextDocumentIOD extends DicomObject {

	public static final String RESULT_TYPE = "RESULT";

	public static final String SHORT_RESULT_TYPE = "SHORT_RESULT";

	private GeneralEquipmentModule equipmentModule;

	private GeneralDocumentModule generalDocumentModule;

	private SRContentNode srContent;

	/**
	 * Creating an empty document also inserts the reserve result tag with a fixed header value.
	 * The parsing constructor does not, so a parsed document keeps whatever its bytes held for
	 * that tag.
	 */
	public BasicTextDocumentIOD() throws InvalidDataException {
		super();
		// The wrappers are created after super() so that contents already exists when they are
		// built.
		equipmentModule = new GeneralEquipmentModule(contents);
		generalDocumentModule = new GeneralDocumentModule(contents);
		srContent = new SRContentNode(contents);
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusReserveResultTags,
				"Example Imaging Ltd - Header"));
	}

	@Override
	public final GeneralEquipmentModule getEquipmentModule() {
		return equipmentModule;
	}

	/**
	 * Parses the bytes using the given transfer syntax, then builds the same three wrappers over
	 * the parsed contents.
	 */
	public BasicTextDocumentIOD(byte[] bytes, String transferSyntaxUID)
			throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException,
			CommonDicomException {
		super(bytes, transferSyntaxUID);
		this.equipmentModule = new GeneralEquipmentModule(contents);
		this.generalDocumentModule = new GeneralDocumentModule(contents);
		this.srContent = new SRContentNode(contents);
	}

	public final GeneralDocumentModule getGeneralDocumentModule() {
		return this.generalDocumentModule;
	}

	public final SRContentNode getRootSRContentNode() {
		return this.srContent;
	}

	/**
	 * 
	 * Method publish the text value to the DICOM-File.
	 * 
	 * @param text
	 *            {@link String} the text-object that should be published to the
	 *            DICOM-File
	 * @throws InvalidDataException
	 *             {@link InvalidDataException} if the {@link String}-object
	 *             doesn't fit to the DICOM-Specifications
	 */
	@Deprecated
	public void setText(String text) throws InvalidDataException {
		// Writes TAG_textValue into the top-level dataset. getSimpleSRText reads the same tag from
		// the content sequence item instead, so the two do not round-trip.
		contents.insertDicomElement(new ValueRepUT(DicomTagNames.TAG_textValue, text));
	}

	@Deprecated
	public String getText() {
		return this.getString(DicomTagNames.TAG_textValue);
	}

	public String getSimpleSRText() {
		// The content sequence is read through a code sequence macro view, and the text comes from
		// that item. Returns null when there is no content sequence.
		CodeSequenceMacroTable sq = getCodeSequenceMacroTable(DicomTagNames.TAG_contentSequence);
		if (sq != null)
			return sq.getString(DicomTagNames.TAG_textValue);

		return null;
	}

	public String getVerificationFlag() {
		return this.getString(DicomTagNames.TAG_verificationFlag);
	}

	/**
	 * 
	 * Erzeugt ein neues leeres {@link BasicTextDocumentIOD}
	 * 
	 * @param studyInstanceUID
	 *            {@link String}
	 * 
	 * @return Die neue Instanz voller Standard-Simple-Sr-Struktur
	 * 
	 * @throws InvalidDataException
	 */
	public static final BasicTextDocumentIOD createBasicText(String studyInstanceUID) throws InvalidDataException {
		// Uses the standard Basic Text SR SOP Class UID.
		return createBasicText(studyInstanceUID, false);
	}

	/**
	 * 
	 * Erzeugt ein neues leeres {@link BasicTextDocumentIOD}
	 * 
	 * @param studyInstanceUID
	 *            {@link String}
	 * @param visusTag
	 *            {@link Boolean} - Ob die eigene SOP.ClassUID verwendet werden
	 *            soll.
	 * 
	 * @return Die neue Instanz voller Standard-Simple-Sr-Struktur
	 * 
	 * @throws InvalidDataException
	 */
	public static final BasicTextDocumentIOD createBasicText(String studyInstanceUID, boolean visusTag)
			throws InvalidDataException {

		// The study UID is set before the series UID because the series UID is derived from it.
		BasicTextDocumentIOD returnValue = new BasicTextDocumentIOD();

		returnValue.getStudyModule().setStudyInstanceUID(studyInstanceUID);

		returnValue.getSeriesModule()
				.setSeriesInstanceUID(UniqueIdentifier.generateSeriesInstanceUID(studyInstanceUID));
		// Modality is SR whichever SOP class is chosen.
		returnValue.getSeriesModule().setModality("SR");

		SOPCommonModule sopCommonModule = returnValue.getSOPCommonModule();

		// visusTag picks the alternative SOP Class UID below. Otherwise the standard DICOM Basic
		// Text SR SOP Class UID is used.
		if (visusTag) {
			sopCommonModule.setSOPClassUID("1.2.276.0.50.1.36");
		} else {
			sopCommonModule.setSOPClassUID("1.2.840.10008.5.1.4.1.1.88.11");
		}
		// Each call asks the generator for a new SOP Instance UID.
		sopCommonModule.setSOPInstanceUID(UniqueIdentifier.generateSOPInstanceUID());

		return returnValue;
	}

	/**
	 * Parameter of type {@link ValueRepCS}.<br/>
	 * Possible values: ({@link BasicTextDocumentIOD#RESULT_TYPE}<br/>
	 * , {@link BasicTextDocumentIOD#SHORT_RESULT_TYPE})
	 * 
	 * @param type
	 *            {@link String}
	 * @throws InvalidDataException
	 */
	public void setVisusResultType(String type) throws InvalidDataException {
		// The value is not checked against RESULT_TYPE or SHORT_RESULT_TYPE here. Only the
		// ValueRepCS constructor can reject it.
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_visusResultType, type));
	}

	/**
	 * 
	 * @return {@link String} The Result type of this {@link BasicTextDocumentIOD}
	 */
	public String getVisusResultType() {
		return getString(DicomTagNames.TAG_visusResultType);
	}

	/**
	 * Parameter of type {@link ValueRepSH}.<br/>
	 * 
	 * @param type
	 *            {@link String}
	 * @throws InvalidDataException
	 */
	public void setVisusTextType(String type) throws InvalidDataException {
		insertDicomElement(new ValueRepSH(DicomTagNames.TAG_visusTextType, type));
	}

	/**
	 * 
	 * @return {@link String}
	 */
	public String getVisusTextType() {
		return getString(DicomTagNames.TAG_visusTextType);
	}

	/**
	 * Parameter of type {@link ValueRepLO}.<br/>
	 * 
	 * @param description
	 *            {@link String} Max 64 signs!!!!
	 * @throws InvalidDataException
	 */
	public void setVisusDescription(String description) throws InvalidDataException {
		// Cuts the value to the 64-character LO limit instead of letting it be rejected. A
		// 70-character text keeps its first 64 characters; null is passed on unchanged.
		if (description != null && description.length() > 64) {
			description = description.substring(0, 64);
		}
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusDescription, description));
	}

	/**
	 * 
	 * @return {@link String}
	 */
	public String getVisusDescription() {
		return getString(DicomTagNames.TAG_visusDescription);
	}

	/**
	 * Parameter of type {@link ValueRepDA}.<br/>
	 * 
	 * @param date
	 *            {@link String}
	 * @throws InvalidDataException
	 */
	public void setVisusCreationDate(String date) throws InvalidDataException {
		insertDicomElement(new ValueRepDA(DicomTagNames.TAG_visusCreationDate, date));
	}

	/**
	 * 
	 * @return {@link String}
	 */
	public String getVisusCreationDate() {
		return getString(DicomTagNames.TAG_visusCreationDate);
	}

	/**
	 * Parameter of type {@link ValueRepTM}.<br/>
	 * 
	 * @param date
	 *            {@link String}
	 * @throws InvalidDataException
	 */
	public void setVisusCreationTime(String date) throws InvalidDataException {
		insertDicomElement(new ValueRepTM(DicomTagNames.TAG_visusCreationTime, date));
	}

	/**
	 * 
	 * @return {@link String}
	 */
	public String getVisusCreationTime() {
		return getString(DicomTagNames.TAG_visusCreationTime);
	}

	/**
	 * Parameter of type {@link ValueRepDT}.<br/>
	 * 
	 * @param date
	 *            {@link String}
	 * @throws InvalidDataException
	 */
	public void setVisusCreationDateTime(String date) throws InvalidDataException {
		insertDicomElement(new ValueRepDT(DicomTagNames.TAG_visusCreationDateTime, date));
	}

	public String getVisusCreationDateTime() {
		return getString(DicomTagNames.TAG_visusCreationDateTime);
	}

	public void setVisusCreatingSystem(String system) throws InvalidDataException {
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusCreatingSystem, system));
	}

	public String getVisusCreatingSystem() {
		return getString(DicomTagNames.TAG_visusCreatingSystem);
	}

	public void setVisusResultState(String state) throws InvalidDataException {
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusResultState, state));
	}

	public String getVisusResultState() {
		return getString(DicomTagNames.TAG_visusResultState);
	}

	/**
	 * Parameter of type {@link ValueRepUT}.<br/>
	 * 
	 * @param text
	 *            {@link String} the resulttext
	 * @throws InvalidDataException
	 */
	public final void setVisusResultText(String text) throws InvalidDataException {
		// Stored under TAG_visusTextValue, which is separate from the TAG_textValue used by
		// setText and getSimpleSRText.
		insertDicomElement(new ValueRepUT(DicomTagNames.TAG_visusTextValue, text));
	}

	/**
	 * 
	 * @return {@link String} The resulttext
	 */
	public final String getVisusResultText() {
		return this.getString(DicomTagNames.TAG_visusTextValue);
	}

}
