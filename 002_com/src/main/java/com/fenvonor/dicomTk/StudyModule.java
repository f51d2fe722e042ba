package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.util.Date;
import java.util.Vector;

/**
 * <pre>
 * Class representing the study dicom module.
 * </pre>
 */
public class StudyModule extends DicomModule {

	/* Instance Properties. */
	private String cachedAccessionNumber = null;
	private String cachedStudyInstanceUID = null;
	private String cachedStudyDate = null;
	/**
	 * The study date is cached twice, as a string and as a Date. Both setStudyDate overloads clear
	 * both caches, so the two views never disagree.
	 */
	private Date cachedStudyDateDate = null;

	/* Tags of this module, used by getCopy(). */
	private static final Vector<DicomTag> tagList;

	static {
		/* Fill tag list cache. */
		tagList = new Vector<DicomTag>();
		// getCopy keeps only these tags. Admission ID, modalities in study and the free fields are
		// set by this class but not listed, so a copy drops them.
		tagList.add(BaseDicomTagNames.TAG_studyInstanceUID);
		tagList.add(BaseDicomTagNames.TAG_studyDate);
		tagList.add(BaseDicomTagNames.TAG_studyTime);
		tagList.add(BaseDicomTagNames.TAG_referringPhysicianName);
		tagList.add(BaseDicomTagNames.TAG_studyID);
		tagList.add(BaseDicomTagNames.TAG_accessionNumber);
		tagList.add(BaseDicomTagNames.TAG_studyDescription);
		tagList.add(BaseDicomTagNames.TAG_referencedStudySequence);
		tagList.add(BaseDicomTagNames.TAG_procedureCodeSequence);
		tagList.add(BaseDicomTagNames.TAG_reasonForRequestedProcedureCodeSequence);
	}

	// ------------------------------------------------------------------------------

	/* Constructors. */

	/**
	 * Constructor.
	 * 
	 * @param dicomContent the dicomObject that represents this dicomModule.
	 */
	public StudyModule(DicomElementList dicomContent) {
		super(dicomContent);
	}

	/**
	 * Constructor.
	 * 
	 * @param dicomModule the dicomModule transformed into an instance of
	 *                    <code>StudyModule</code>.
	 */
	public StudyModule(DicomModule dicomModule) {
		super(dicomModule);
	}

	// ------------------------------------------------------------------------------

	/* Accessors. */

	/**
	 * Gets the study ID for this study
	 * 
	 * @return String the study ID
	 */
	public String getStudyID() {
		return this.getString(BaseDicomTagNames.TAG_studyID);
	}

	/**
	 * Set the study ID represented by this study
	 * 
	 * @param id The study ID string
	 */
	public void setStudyID(String id) throws InvalidDataException {
		insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_studyID, id));
	}

	/**
	 * Returns the study date
	 * 
	 * @return String studyDate
	 */
	public String getStudyDate() {
		if (cachedStudyDate == null) {
			cachedStudyDate = this.getString(BaseDicomTagNames.TAG_studyDate);
		}
		return cachedStudyDate;
	}

	/**
	 * Returns the study date
	 * 
	 * @return Date studyDate
	 */
	public Date getStudyDateAsDate() {
		if (cachedStudyDateDate == null) {
			cachedStudyDateDate = this.getDate(BaseDicomTagNames.TAG_studyDate);
		}
		return cachedStudyDateDate;
	}

	/**
	 * Sets the study date
	 * 
	 * @param date
	 */
	public void setStudyDate(Date date) {
		// Both date caches are cleared before the insert, so neither view outlives the element it
		// was read from.
		cachedStudyDate = null;
		cachedStudyDateDate = null;
		insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_studyDate, date));
	}

	/**
	 * Sets the study date
	 * 
	 * @param date
	 * @throws InvalidDataException
	 */
	public void setStudyDate(String date) throws InvalidDataException {
		// Same order as the Date overload.
		cachedStudyDate = null;
		cachedStudyDateDate = null;
		insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_studyDate, date));
	}

	/**
	 * Returns the study time
	 * 
	 * @return String studyTime
	 */
	public String getStudyTime() {
		return this.getString(BaseDicomTagNames.TAG_studyTime);
	}

	/**
	 * Returns the study time
	 * 
	 * @return Date studyTime
	 */
	public Date getStudyTimeAsDate() {
		return this.getDate(BaseDicomTagNames.TAG_studyTime);
	}

	/**
	 * Sets the study time
	 * 
	 * @param date
	 */
	public void setStudyTime(Date date) {
		insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_studyTime, date));
	}

	/**
	 * Sets the study time
	 * 
	 * @param date
	 * @throws InvalidDataException
	 */
	public void setStudyTime(String date) throws InvalidDataException {
		insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_studyTime, date));
	}

	/**
	 * Returns the StudyInstanceUID for the study
	 * 
	 * @return String StudyInstanceUID
	 */
	public String getStudyInstanceUID() {
		if (cachedStudyInstanceUID == null) {
			cachedStudyInstanceUID = this.getString(BaseDicomTagNames.TAG_studyInstanceUID);
		}
		return cachedStudyInstanceUID;
	}

	/**
	 * Sets the StudyInstanceUID for a study
	 * 
	 * @param studyInstanceUID The String StudyInstance
	 */
	public void setStudyInstanceUID(String studyInstanceUID) throws InvalidDataException {
		// The cache is cleared rather than set, so the next get reads the element as stored.
		cachedStudyInstanceUID = null;
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_studyInstanceUID, studyInstanceUID));
	}

	/**
	 * Get the study description
	 * 
	 * @return String The study description
	 */
	public String getStudyDescription() {
		return this.getString(BaseDicomTagNames.TAG_studyDescription);
	}

	/**
	 * Sets the StudyDescription
	 * 
	 * @param desc The StudyDescription
	 */
	public void setStudyDescription(String desc) throws InvalidDataException {
		insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_studyDescription, desc));
	}

	/**
	 * Gets the accession number for this study
	 *
	 * @return The accession number
	 */
	public String getAccessionNumber() {
		if (cachedAccessionNumber == null) {
			cachedAccessionNumber = this.getString(BaseDicomTagNames.TAG_accessionNumber);
		}
		return cachedAccessionNumber;
	}

	/**
	 * Sets the accession number for this study
	 *
	 * @param number Accession number
	 */
	public void setAccessionNumber(String number) throws InvalidDataException {
		// The cache is cleared rather than set, as for the study instance UID.
		cachedAccessionNumber = null;
		insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_accessionNumber, number));
	}

	/**
	 * Gets the admission ID for this study
	 *
	 * @return String admission ID
	 */
	public String getAdmissionID() {
		return this.getString(BaseDicomTagNames.TAG_admissionID);
	}

	/**
	 * Sets the admissionID
	 *
	 * @param number The admission ID
	 * @throws InvalidDataException
	 */
	public void setAdmissionID(String number) throws InvalidDataException {
		insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_admissionID, number));
	}

	/**
	 * Gets the referring Physician's Name
	 * 
	 * @return PersonName referringPhysiciansName
	 */
	public PersonName getReferringPhysiciansName() {
		return getPersonName(BaseDicomTagNames.TAG_referringPhysicianName);
	}

	/**
	 * Set the name of the referring physician.
	 * 
	 * @param name
	 */
	public void setReferringPhysiciansName(PersonName name) throws InvalidDataException {
		String dicomString = null;
		if (name != null) {
			dicomString = name.getDICOMString();
		}
		insertDicomElement(new ValueRepPN(BaseDicomTagNames.TAG_referringPhysicianName, dicomString));
	}

	/**
	 * Set the name of the referring physician.
	 * 
	 * @param name
	 */
	public void setReferringPhysiciansName(String name) throws InvalidDataException {
		insertDicomElement(new ValueRepPN(BaseDicomTagNames.TAG_referringPhysicianName, name));
	}

	public void setModalitiesInStudy(String value) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_modalitiesInStudy, value));
	}

	public void createDefaultModule(String studyInstanceUID) throws InvalidDataException {
		// Study ID, accession number and referring physician are written as empty strings so that
		// the attributes exist. isValid checks only that they are present.
		setStudyID("");
		setStudyInstanceUID(studyInstanceUID);
		setStudyDate(new Date());
		setStudyTime(new Date());
		setAccessionNumber("");
		setReferringPhysiciansName("");
		setSequence(BaseDicomTagNames.TAG_referencedStudySequence);
	}

	public void setReferencedStudySequence(DicomElementList sequenceElems) {
		ValueRepSQ seq = new ValueRepSQ(BaseDicomTagNames.TAG_referencedStudySequence);
		// The sequence gets exactly one item, which is the given list.
		seq.insertNewSequenceItem(sequenceElems);
		insertDicomElement(seq);
	}

	public DicomElement getReferencedStudySequence() {
		// Returns null when the sequence element is absent.
		if (getDicomElement(BaseDicomTagNames.TAG_referencedStudySequence) != null) {
			return getDicomElement(BaseDicomTagNames.TAG_referencedStudySequence);
		} else
			return null;
	}

	public void setVisusFreeStudy(int freeField, String value) throws InvalidDataException {
		DicomTag tag = null;
		// Only fields 1 to 9 exist. Any other number throws InvalidDataException before anything
		// is inserted.
		switch (freeField) {
		case 1:
			tag = DicomTagNames.TAG_visusFreeStudy1;
			break;
		case 2:
			tag = DicomTagNames.TAG_visusFreeStudy2;
			break;
		case 3:
			tag = DicomTagNames.TAG_visusFreeStudy3;
			break;
		case 4:
			tag = DicomTagNames.TAG_visusFreeStudy4;
			break;
		case 5:
			tag = DicomTagNames.TAG_visusFreeStudy5;
			break;
		case 6:
			tag = DicomTagNames.TAG_visusFreeStudy6;
			break;
		case 7:
			tag = DicomTagNames.TAG_visusFreeStudy7;
			break;
		case 8:
			tag = DicomTagNames.TAG_visusFreeStudy8;
			break;
		case 9:
			tag = DicomTagNames.TAG_visusFreeStudy9;
			break;
		default:
			throw new InvalidDataException("Field free" + freeField + " currently not supported.");
		}
		insertDicomElement(new ValueRepLO(tag, value));
	}

	/**
	 * Generates a study instance uid if none is set and adds the other missing
	 * mandatory attributes.
	 */
	public void complementMendatoryFields() throws CommonDicomException {
		// Only null values are filled in, so an attribute that is present but empty is left as is.
		// Null reads are not cached, so each getter here reads the list afresh. A missing study
		// UID comes from generateSOPInstanceUID.
		if (getStudyInstanceUID() == null)
			setStudyInstanceUID(UniqueIdentifier.generateSOPInstanceUID());
		if (getStudyID() == null)
			addAttribute(DicomTagNames.TAG_studyID);
		if (getAccessionNumber() == null)
			addAttribute(DicomTagNames.TAG_accessionNumber);
		if (getReferringPhysiciansName() == null)
			addAttribute(DicomTagNames.TAG_referringPhysicianName);
		if (getStudyDate() == null)
			addAttribute(DicomTagNames.TAG_studyDate);
		if (getStudyTime() == null)
			addAttribute(DicomTagNames.TAG_studyTime);
	}

	public boolean isValid() {
		// Only the study instance UID must be non-empty. The other five attributes need only be
		// present, which the empty strings from createDefaultModule satisfy.
		return this.contents.hasDicomElement(BaseDicomTagNames.TAG_studyInstanceUID) && !"".equals(getStudyInstanceUID())
				&& this.contents.hasDicomElement(BaseDicomTagNames.TAG_studyID)
				&& this.contents.hasDicomElement(BaseDicomTagNames.TAG_studyDate)
				&& this.contents.hasDicomElement(BaseDicomTagNames.TAG_studyTime)
				&& this.contents.hasDicomElement(BaseDicomTagNames.TAG_referringPhysicianName)
				&& this.contents.hasDicomElement(BaseDicomTagNames.TAG_accessionNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	public StudyModule getCopy() {
		// The copy starts with empty caches and rereads every cached value from the copied list.
		return new StudyModule(DicomElementList.getCopy(getDicomElementList(), tagList));
	}
}
