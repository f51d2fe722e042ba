/*
 * Reads and writes the study-level attributes of a DICOM element list: UIDs, IDs, date and time,
 * referring physician, description, sequences and numbered free fields. Four getters cache their
 * strings or dates in fields that only the matching setters clear. createDefaultModule and
 * complementMendatoryFields fill the attributes that isValid checks, and getCopy builds a new
 * module from the element list together with the static tagList.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.ShortStringValue;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.util.UidGenerator;

import java.util.Date;
import java.util.Vector;

public class StudyModule extends DicomModule {
	/**
	 * These cached fields are cleared only by this class's setters. While a cached value is null,
	 * each getter call reads the element again.
	 */
	private String cachedAccessionNumber = null;
	private String cachedStudyInstanceUID = null;
	private String cachedStudyDate = null;
	private Date cachedStudyDateDate = null;

	public StudyModule(DicomElementList contents) {
		super(contents);
	}

	public StudyModule(DicomModule copyModule) {
		super(copyModule);
	}

	public String getStudyID() {
		return getString(BaseDicomTagNames.TAG_studyID);
	}

	public void setStudyID(String id) throws InvalidDataException {
		insertDicomElement(new ShortStringValue(BaseDicomTagNames.TAG_studyID, id));
	}

	public String getStudyDate() {
		// The first non-null read is reused until setStudyDate runs again, even if the element
		// list is changed some other way.
		if (cachedStudyDate == null) {
			cachedStudyDate = getString(BaseDicomTagNames.TAG_studyDate);
		}
		return cachedStudyDate;
	}

	public Date getStudyDateAsDate() {
		if (cachedStudyDateDate == null) {
			cachedStudyDateDate = getDate(BaseDicomTagNames.TAG_studyDate);
		}
		return cachedStudyDateDate;
	}

	/**
	 * Both date caches are cleared because the string form and the Date form come from the same
	 * element.
	 */
	public void setStudyDate(Date date) {
		cachedStudyDate = null;
		cachedStudyDateDate = null;
		insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_studyDate, date));
	}

	public void setStudyDate(String date) throws InvalidDataException {
		cachedStudyDate = null;
		cachedStudyDateDate = null;
		insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_studyDate, date));
	}

	public String getStudyTime() {
		return getString(BaseDicomTagNames.TAG_studyTime);
	}

	public Date getStudyTimeAsDate() {
		return getDate(BaseDicomTagNames.TAG_studyTime);
	}

	public void setStudyTime(Date date) {
		insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_studyTime, date));
	}

	public void setStudyTime(String t) throws InvalidDataException {
		insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_studyTime, t));
	}

	public String getStudyInstanceUID() {
		if (cachedStudyInstanceUID == null) {
			cachedStudyInstanceUID = getString(BaseDicomTagNames.TAG_studyInstanceUID);
		}
		return cachedStudyInstanceUID;
	}

	public void setStudyInstanceUID(String uid) throws InvalidDataException {
		cachedStudyInstanceUID = null;
		insertDicomElement(new UniqueIdentifierElement(BaseDicomTagNames.TAG_studyInstanceUID, uid));
	}

	public String getStudyDescription() {
		return getString(BaseDicomTagNames.TAG_studyDescription);
	}

	public void setStudyDescription(String d) throws InvalidDataException {
		insertDicomElement(new LongString(BaseDicomTagNames.TAG_studyDescription, d));
	}

	public String getAccessionNumber() {
		if (cachedAccessionNumber == null) {
			cachedAccessionNumber = getString(BaseDicomTagNames.TAG_accessionNumber);
		}
		return cachedAccessionNumber;
	}

	public void setAccessionNumber(String accesNo) throws InvalidDataException {
		cachedAccessionNumber = null;
		insertDicomElement(new ShortStringValue(BaseDicomTagNames.TAG_accessionNumber, accesNo));
	}

	public String getAdmissionID() {
		return getString(BaseDicomTagNames.TAG_admissionID);
	}

	public void setAdmissionID(String id) throws InvalidDataException {
		insertDicomElement(new LongString(BaseDicomTagNames.TAG_admissionID, id));
	}

	public PersonName getReferringPhysiciansName() {
		return getPersonName(BaseDicomTagNames.TAG_referringPhysicianName);
	}

	public void setReferringPhysiciansName(PersonName name) throws InvalidDataException {
		// A null name still inserts the element, with a null string.
		String dicomString = null;
		if (name != null) {
			dicomString = name.getDICOMString();
		}
		insertDicomElement(new PersonNameValue(BaseDicomTagNames.TAG_referringPhysicianName, dicomString));
	}

	public void setReferringPhysiciansName(String old) throws InvalidDataException {
		insertDicomElement(new PersonNameValue(BaseDicomTagNames.TAG_referringPhysicianName, old));
	}

	public void setModalitiesInStudy(String modality) throws InvalidDataException {
		insertDicomElement(new CodeStringValue(DicomTagNames.TAG_modalitiesInStudy, modality));
	}

	/**
	 * Leaves the study ID, accession number and referring physician name as empty strings. These
	 * pass isValid, which only requires the elements to be present, while the study instance UID
	 * must also be non-empty. The date and time both come from the moment of the call.
	 */
	public void createDefaultModule(String studyInstanceUID) throws InvalidDataException {
		setStudyID("");
		setStudyInstanceUID(studyInstanceUID);
		setStudyDate(new Date());
		setStudyTime(new Date());
		setAccessionNumber("");
		setReferringPhysiciansName("");
		setSequence(BaseDicomTagNames.TAG_referencedStudySequence);
	}

	public void setReferencedStudySequence(DicomElementList referencedStudy) {
		SequenceElement seq = new SequenceElement(BaseDicomTagNames.TAG_referencedStudySequence);
		seq.addItem(referencedStudy);
		insertDicomElement(seq);
	}

	public DicomElement getReferencedStudySequence() {
		// Returns the element when present, otherwise null.
		if (getDicomElement(BaseDicomTagNames.TAG_referencedStudySequence) != null) {
			return getDicomElement(BaseDicomTagNames.TAG_referencedStudySequence);
		}
		else {
			return null;
		}
	}

	/**
	 * Maps lfdNr 1 to 9 to the matching visusFreeStudy tag, for example 3 to TAG_visusFreeStudy3.
	 * Any other number, such as 0 or 10, throws InvalidDataException before anything is inserted.
	 */
	public void setVisusFreeStudy(int lfdNr, String value) throws InvalidDataException {
		DicomTag freeTag = null;
		switch (lfdNr) {
			case 1:
				freeTag = DicomTagNames.TAG_visusFreeStudy1;
				break;
			case 2:
				freeTag = DicomTagNames.TAG_visusFreeStudy2;
				break;
			case 3:
				freeTag = DicomTagNames.TAG_visusFreeStudy3;
				break;
			case 4:
				freeTag = DicomTagNames.TAG_visusFreeStudy4;
				break;
			case 5:
				freeTag = DicomTagNames.TAG_visusFreeStudy5;
				break;
			case 6:
				freeTag = DicomTagNames.TAG_visusFreeStudy6;
				break;
			case 7:
				freeTag = DicomTagNames.TAG_visusFreeStudy7;
				break;
			case 8:
				freeTag = DicomTagNames.TAG_visusFreeStudy8;
				break;
			case 9:
				freeTag = DicomTagNames.TAG_visusFreeStudy9;
				break;
			default:
				throw new InvalidDataException("Field free" + lfdNr + " currently not supported.");
		}
		insertDicomElement(new LongString(freeTag, value));
	}

	/**
	 * A missing study instance UID gets a freshly generated one. The other five attributes are
	 * only added through addAttribute when their getter returns null. Each catch rethrows the same
	 * exception unchanged through passThrough.
	 */
	public void complementMendatoryFields() throws CommonDicomException {
		try {
			if (getStudyInstanceUID() == null) setStudyInstanceUID(UidGenerator.generateUid());
		}
		catch (CommonDicomException e) {
			throw passThrough(e);
		}
		try {
			if (getStudyID() == null) addAttribute(DicomTagNames.TAG_studyID);
		}
		catch (CommonDicomException e) {
			throw passThrough(e);
		}
		try {
			if (getAccessionNumber() == null) addAttribute(DicomTagNames.TAG_accessionNumber);
		}
		catch (CommonDicomException e) {
			throw passThrough(e);
		}
		try {
			if (getReferringPhysiciansName() == null) addAttribute(DicomTagNames.TAG_referringPhysicianName);
		}
		catch (CommonDicomException e) {
			throw passThrough(e);
		}
		try {
			if (getStudyDate() == null) addAttribute(DicomTagNames.TAG_studyDate);
		}
		catch (CommonDicomException e) {
			throw passThrough(e);
		}
		try {
			if (getStudyTime() == null) addAttribute(DicomTagNames.TAG_studyTime);
		}
		catch (CommonDicomException e) {
			throw passThrough(e);
		}
	}

	/**
	 * Requires all six attributes to be present and the study instance UID to be non-empty. The
	 * other values may be empty strings.
	 */
	public boolean isValid() {
		return (contents.hasDicomElement(BaseDicomTagNames.TAG_studyInstanceUID) && !("".equals(getStudyInstanceUID())))
		       && (contents.hasDicomElement(BaseDicomTagNames.TAG_studyID))
		       && (contents.hasDicomElement(BaseDicomTagNames.TAG_studyDate))
		       && (contents.hasDicomElement(BaseDicomTagNames.TAG_studyTime))
		       && (contents.hasDicomElement(BaseDicomTagNames.TAG_referringPhysicianName))
		       && (contents.hasDicomElement(BaseDicomTagNames.TAG_accessionNumber));
	}

	/**
	 * The ten tags passed to DicomElementList.getCopy by getCopy; it is filled once in the static
	 * block.
	 */
	private static final Vector<DicomTag> tagList = new Vector<DicomTag>();
	static {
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


	public StudyModule getCopy() {
		return new StudyModule(DicomElementList.getCopy(getDicomElementList(), tagList));
	}
  
  /**
   * Identity helper, so each `throw passThrough(e)` rethrows the original CommonDicomException.
   */
  private static CommonDicomException passThrough(CommonDicomException e) {
    return e;
  }
}
