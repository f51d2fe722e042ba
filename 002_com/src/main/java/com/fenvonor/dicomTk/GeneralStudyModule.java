/*
 * Reads and writes the study-level DICOM elements in the inherited element list, wrapping each
 * value in its typed value representation. The study date and study instance UID are cached on
 * first read, and only their own setters clear those caches. The referenced study sequence is
 * wrapped in a module list on first request and kept for later calls. createDefaultModule writes
 * every element that isValid checks for, and also adds an empty referenced study sequence.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.util.Date;

/**
 * DICOM GeneralStudyModule
 * 
 * Values for the GeneralStudyModule represent a whole study.
 */
public class GeneralStudyModule extends DicomModule {

  // an empty DICOM module
  public GeneralStudyModule() {
  }

  public GeneralStudyModule(DicomElementList dicomContent) {
    super(dicomContent);
  }

  public GeneralStudyModule(DicomModule dicomModule) {
    super(dicomModule);
  }

  /**
   * Null means the date has not been read yet; if the element is absent and getDate gives null,
   * the next call reads again.
   */
  private Date cachedStudyDate = null;

  public Date getStudyDate() {
    if (cachedStudyDate == null) {
      cachedStudyDate = getDate(BaseDicomTagNames.TAG_studyDate);
    }
    return cachedStudyDate;
  }

  public void setStudyDate(java.util.Date value) throws InvalidDataException {
    // Cleared before the insert, so the next getStudyDate reads the new value instead of the
    // cached one.
    cachedStudyDate = null;
    insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_studyDate, value));
  }

  /**
   * Study time is read through getDate like the date, but unlike the date it is not cached.
   */
  public Date getStudyTime() throws InvalidDataException {
    return getDate(BaseDicomTagNames.TAG_studyTime);
  }

  public void setStudyTime(java.util.Date value) throws InvalidDataException {
    insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_studyTime, value));
  }

  public String getStudyID() throws InvalidDataException {
    return getString(BaseDicomTagNames.TAG_studyID);
  }

  public void setStudyID(String value) throws InvalidDataException {
    insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_studyID, value));
  }

  /**
   * Same caching rule as the study date: null means read again on the next call.
   */
  private String cachedStudyInstanceUID = null;

  public String getStudyInstanceUID() {
    if (cachedStudyInstanceUID == null) {
      cachedStudyInstanceUID = getString(BaseDicomTagNames.TAG_studyInstanceUID);
    }
    return this.cachedStudyInstanceUID;
  }

  public void setStudyInstanceUID(String value) throws InvalidDataException {
    cachedStudyInstanceUID = null;
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_studyInstanceUID, value));
  }

  public String getStudyDescription() throws InvalidDataException {
    return getString(BaseDicomTagNames.TAG_studyDescription);
  }

  public void setStudyDescription(String value) throws InvalidDataException {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_studyDescription, value));
  }

  public String getAccessionNumber() throws InvalidDataException {
    return getString(BaseDicomTagNames.TAG_accessionNumber);
  }

  public void setAccessionNumber(String value) throws InvalidDataException {
    insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_accessionNumber, value));
  }

  public PersonName getReferringPhysiciansName() throws InvalidDataException {
    return getPersonName(BaseDicomTagNames.TAG_referringPhysicianName);
  }

  public void setReferringPhysiciansName(PersonName value) throws InvalidDataException {
    insertDicomElement(new ValueRepPN(BaseDicomTagNames.TAG_referringPhysicianName, value));
  }

  // ///////////////////////////////////////////////////////////////////////////
  // getting the referencedStudySequenceSequence module
  // ///////////////////////////////////////////////////////////////////////////

  private DicomModuleList referencedStudySequenceSequence = null;

  /**
   * Built once from the referenced study sequence element; later calls return the same list object
   * without looking at the contents again.
   */
  public DicomModuleList getReferencedStudySequence() {
    if (referencedStudySequenceSequence == null) {
      referencedStudySequenceSequence = createDicomModuleList(
        BaseDicomTagNames.TAG_referencedStudySequence);
    }
    return referencedStudySequenceSequence;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // standard methods
  // ///////////////////////////////////////////////////////////////////////////

  @Override
  public void createDefaultModule() throws InvalidDataException {
    // Empty strings still create the study ID and accession number elements, so the presence
    // checks in isValid succeed.
    setStudyID("");
    // Goes through the setter, so the cached UID is cleared and the generated value is the one
    // read back.
    setStudyInstanceUID(UniqueIdentifier.generateStudyInstanceUID());
    setStudyDate(new java.util.Date());
    setStudyTime(new java.util.Date());
    setAccessionNumber("");
    setReferringPhysiciansName(new PersonName());
    // Adds an empty referenced study sequence; isValid does not check for this element.
    setSequence(BaseDicomTagNames.TAG_referencedStudySequence);
  }

  @Override
  public boolean isValid() throws InvalidDataException {
    // Besides presence checks, the UID must pass isDefined; it is read through the cached getter,
    // so the value tested is the cached one if one is set.
    return contents.hasDicomElement(BaseDicomTagNames.TAG_studyInstanceUID)
      && isDefined(getStudyInstanceUID())
      && contents.hasDicomElement(BaseDicomTagNames.TAG_studyDate)
      && contents.hasDicomElement(BaseDicomTagNames.TAG_studyTime)
      && contents.hasDicomElement(BaseDicomTagNames.TAG_studyID)
      && contents.hasDicomElement(BaseDicomTagNames.TAG_accessionNumber)
      && contents.hasDicomElement(BaseDicomTagNames.TAG_referringPhysicianName);
  }
}
