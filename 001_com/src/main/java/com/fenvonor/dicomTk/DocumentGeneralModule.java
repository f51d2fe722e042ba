package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.keyobject.ReferencedStudy;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepIS;

import java.util.Date;
import java.util.Vector;

/**
 * Document General module of a structured report. Each flag, date and time setter replaces the
 * single element for its tag. The five sequences are created lazily and then cached per instance.
 */
public class DocumentGeneralModule extends DicomModule
{
  /**
   * Values for the completion flag (PARTIAL, COMPLETE) and the verification flag (UNVERIFIED,
   * VERIFIED). The setters pass any string on to a code string element without checking it against
   * these constants.
   */
  public static final String STATUS_PARTIAL = "PARTIAL";
  public static final String STATUS_COMPLETE = "COMPLETE";
  public static final String STATUS_UNVERIFIED = "UNVERIFIED";
  public static final String STATUS_VERIFIED = "VERIFIED";

  /**
   * Each field stays null until its getter first runs; later calls return the same cached sequence
   * object.
   */
  private DicomSequence performedProcedureCodes;
  private DicomSequence currentRequestedProcedureEvidence;
  private DicomSequence authorObservers;
  private DicomSequence verifyingObservers;
  private DicomSequence participants;

  public DocumentGeneralModule(DicomElementList dicomElements)
  {
    super(dicomElements);
  }

  public DocumentGeneralModule(DicomModule dicomModule)
  {
    super(dicomModule);
  }


  /**
   * Sets the instance number (unique positive integer).
   *
   * @param instanceNumber positive integer
   */
  public void setInstanceNumber(String instanceNumber) throws com.fenvonor.dicomTk.InvalidDataException {
    // The number is passed on as a string, so any format check happens in ValueRepIS, which
    // may throw InvalidDataException.
    insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber, instanceNumber));
  }

  /**
   * Returns the instance number of the document (positive integer).
   *
   * @return String containing the instance number
   */
  public String getInstanceNumber() {
    String instanceNumber;
    instanceNumber = getString(BaseDicomTagNames.TAG_instanceNumber);
    return instanceNumber;
  }

  /**
   * Sets the preliminary flag to the given value.
   *
   * @param preliminaryFlag see {@link #setCompletionFlag(String) setCompletionFlag}
   */
  public void setPreliminaryFlag(String preliminaryFlag) throws InvalidDataException
  {
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_preliminaryFlag, preliminaryFlag));
  }

  /**
   * Returns the preliminary flag.
   *
   * @return preliminary flag
   */
  public String getPreliminaryFlag()
  {
    return getString(BaseDicomTagNames.TAG_preliminaryFlag);
  }

  /**
   * Sets the verification flag to the given value.
   *
   * @param verificationFlag {@link DocumentGeneralModule#STATUS_UNVERIFIED}, {@link DocumentGeneralModule#STATUS_VERIFIED}
   */
  public void setVerificationFlag(String verificationFlag) throws InvalidDataException {
    // Nothing here checks that verifying observers are listed when the flag is set to VERIFIED.
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_verificationFlag, verificationFlag));
  }

  /**
   * Returns the verification flag.
   *
   * @return verification flag
   * @see #setVerificationFlag(String)
   */
  public String getVerificationFlag() {
    return getString(BaseDicomTagNames.TAG_verificationFlag);
  }

  /**
   * Sets the completion flag to the given value.
   *
   * @param completionFlag {@link DocumentGeneralModule#STATUS_PARTIAL}, {@link DocumentGeneralModule#STATUS_COMPLETE}
   */
  public void setCompletionFlag(String completionFlag) throws InvalidDataException {
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_completionFlag, completionFlag));
  }

  /**
   * Returns the completion flag.
   *
   * @return completion flag
   * @see #setCompletionFlag(String)
   */
  public String getCompletionFlag() {
    return getString(BaseDicomTagNames.TAG_completionFlag);
  }

  /**
   * Sets the date the content creation started (defines for each use with which form it shall be entered). The point
   * in time of the content creation can be defined using the methods setContentTime(String)/setContentTime(Date).
   *
   * @param contentDate date of content creation
   * @see #setContentTime(String)
   * @see #setContentTime(java.util.Date)
   */
  public void setContentDate(String contentDate) throws InvalidDataException {
    // The string form may throw InvalidDataException, while the Date overload declares no
    // exception.
    insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_contentDate, contentDate));
  }

  /**
   * Sets the date the content creation started. The point in time of the content creation can be defined using the
   * methods setContentTime(String)/setContentTime(Date).
   *
   * @param contentDate date of content creation
   * @see #setContentTime(String)
   * @see #setContentTime(java.util.Date)
   */
  public void setContentDate(Date contentDate) {
    insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_contentDate, contentDate));
  }

  /**
   * Returns the date the content creation started.
   *
   * @return date as string of content creation
   */
  public String getContentDate() {
    String contentDate;
    contentDate = getString(BaseDicomTagNames.TAG_contentDate);
    return contentDate;
  }

  /**
   * Returns the date the content creation started.
   *
   * @return date of content creation
   */
  public Date getContentDateAsDate() {
    Date contentDate;
    contentDate = getDate(BaseDicomTagNames.TAG_contentDate);
    return contentDate;
  }

  /**
   * Sets the time the content creation started (defines for each use with which form it shall be entered). The date of
   * the content creation can be defined using the methods setContentDate(String)/setContentDate(Date).
   *
   * @param contentTime time of content creation
   * @see #setContentDate(String)
   * @see #setContentDate(java.util.Date)
   */
  public void setContentTime(Date contentTime) {
    insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_contentTime, contentTime));
  }

  /**
   * Sets the time the content creation started (defines for each use with which form it shall be entered). The date of
   * the content creation can be defined using the methods setContentDate(String)/ setContentDate(Date).
   *
   * @param contentTime times of content creation
   * @see #setContentDate(String)
   * @see #setContentDate(java.util.Date)
   */
  public void setContentTime(String contentTime) throws InvalidDataException {
    insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_contentTime, contentTime));
  }

  /**
   * Returns the time the content creation started.
   *
   * @return time of content creation as string
   */
  public String getContentTime() {
    String contentTime;
    contentTime = getString(BaseDicomTagNames.TAG_contentTime);
    return contentTime;
  }

  /**
   * Returns the time the content creation started.
   *
   * @return time of content creation
   */
  public Date getContentTimeAsDate() {
    Date contentTime;
    contentTime = getDate(BaseDicomTagNames.TAG_contentTime);
    return contentTime;
  }

  /**
   * Every adder and reader of procedure codes goes through here, so they all share one lazily
   * created sequence.
   */
  private DicomSequence getPerformedProcedureCodeList()
  {
    if (performedProcedureCodes == null)
      performedProcedureCodes = new DicomSequence(createDicomModuleList(BaseDicomTagNames.TAG_performedProcedureCodeSequence).getModuleDicomElement());
    return performedProcedureCodes;
  }

  /**
   * Adds a procedure code to this document. Defines a coded description of the procedures performed to create the
   * document content. These are the procedures actually performed which may be different from the procedure(s)
   * requested, if any were specified in the Imaging Service Request. This Attribute may be present even in the absence
   * of any requested procedure.
   *
   * @param code the procedure DicomCode to add.
   */
  public void addPerformedProcedureCode(DicomCode code) throws InvalidDataException
  {
    // A null code is ignored silently instead of adding an empty item.
    if (code == null)
      return;
    getPerformedProcedureCodeList().setModule(new CodedConcept(code));
  }

  /**
   * Returns all DicomCodes for the performed procedures.
   *
   * @return procedure codes
   */
  public Vector<DicomCode> getPerformedProcedureCodes() throws NoValidValueIndexException
  {
    DicomSequence codeSequence = getPerformedProcedureCodeList();
    CodedConcept code;
    Vector<DicomCode> codes = new Vector<DicomCode>();
    // Items whose coded concept yields no DicomCode are skipped, so the result can be shorter than
    // the item count. An empty sequence gives an empty vector, never null.
    for (int i = 0; i < codeSequence.getItemCount(); i++) {
      code = new CodedConcept(codeSequence.getItem(i));
      if (code.toDicomCode() != null)
        codes.add(code.toDicomCode());
    }
    return codes;
  }

  /**
   * Sets the module Data with default values.
   */
  public void setDefaults() throws InvalidDataException
  {
    // Defaults are instance number "1", the current clock for content date and time, and the flags
    // PARTIAL and UNVERIFIED.
    setInstanceNumber("1");
    setContentDate(new Date());
    setContentTime(new Date());
    setCompletionFlag(DocumentGeneralModule.STATUS_PARTIAL);
    setVerificationFlag(DocumentGeneralModule.STATUS_UNVERIFIED);
    // Called only for its side effect: it creates the performed procedure code sequence, which
    // stays empty until codes are added.
    getPerformedProcedureCodeList();
  }

  /**
   * Returns the current requested procedure evidence sequence.
   * Sequence containing any Evidence used to create this document. These are Attributes of Studies evidencing the
   * reason for the act or referenced by observations used to derive the report from which this document was or is to be
   * created.
   */
  public DicomSequence getCurrentRequestedProcedureEvidence() {
    if (currentRequestedProcedureEvidence == null)
      currentRequestedProcedureEvidence = new DicomSequence(createDicomModuleList(BaseDicomTagNames.TAG_currentRequestedProcedureEvidenceSequence).getModuleDicomElement());
    return currentRequestedProcedureEvidence;
  }

  /**
   * Returns the author observer sequence.
   * Identifies the author of the report observations contained in this report.
   */
  public DicomSequence getAuthorObservers() {
    if (authorObservers == null)
      authorObservers = new DicomSequence(createDicomModuleList(BaseDicomTagNames.TAG_authorObserverSequence).getModuleDicomElement());
    return authorObservers;
  }


  /**
   * Returns the verifying observer sequence.
   * Represents a participant, that is a person who verified or authenticated content. The sequence may include one or
   * more participants. One or more observers shall be listed if the document is verified or authenticated.
   */
  public DicomSequence getVerifyingObservers() {
    if (verifyingObservers == null)
      verifyingObservers = new DicomSequence(createDicomModuleList(BaseDicomTagNames.TAG_verifyingObserverSequence).getModuleDicomElement());
    return verifyingObservers;
  }

  /**
   * Returns the participant sequence.
   * Sequence of participants other than authors associated with this document.
   */
  public DicomSequence getParticipants() {
    if (participants == null)
      participants = new DicomSequence(createDicomModuleList(BaseDicomTagNames.TAG_participantSequence).getModuleDicomElement());
    return participants;
  }

  /**
   * Adds a referenced study with the given study instance UID to the current requested procedure evidence sequence.
   *
   * @param studyUid study instance UID of the referenced study
   * @return the added referenced study
   */
  public ReferencedStudy addEvidence(String studyUid) throws InvalidDataException
  {
    ReferencedStudy referencedStudy = null;
    // The study starts from a fresh empty module, so the study instance UID is the only attribute
    // set on it.
    referencedStudy = new ReferencedStudy(new DicomElementList());
    referencedStudy.setStudyInstanceUid(studyUid);
    // Its element list becomes an item of the evidence sequence, which is created on first use.
    getCurrentRequestedProcedureEvidence().setItems(referencedStudy.getDicomElementList());
    return referencedStudy;
  }
}
