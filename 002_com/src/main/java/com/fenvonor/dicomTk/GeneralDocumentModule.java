/*
 * Maps the general document attributes of a DicomElementList to typed getters and setters. Flags,
 * instance number and content date and time are stored as CS, IS, DA and TM elements through
 * insertDicomElement and read back through getString or getDate. Four public sequence lists and
 * the private performed procedure code list are created lazily by createDicomModuleList and cached
 * in fields, so each getter returns the same object for the life of the instance.
 * createDefaultModule fills a minimal set: instance number 1, the current date and time, partial
 * and unverified flags, and an initialised performed procedure list.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.HierarchicalSOPInstanceReferenceMacro;

import java.util.Date;
import java.util.Vector;

public class GeneralDocumentModule extends DicomModule {
	/**
	 * Flag strings grouped by prefix. createDefaultModule passes COMPLETION_PARTIAL and
	 * VERIFICATION_UNVERIFIED to the completion and verification setters; callers pass the others
	 * to the matching setters.
	 */
	public static final String COMPLETION_PARTIAL = "PARTIAL";
	public static final String COMPLETION_COMPLETED = "COMPLETE";
	public static final String VERIFICATION_UNVERIFIED = "UNVERIFIED";
	public static final String VERIFICATION_VERIFIED = "VERIFIED";
	public static final String PRELIMINARY_PRELIMINARY = "PRELIMINARY";
	public static final String PRELIMINARY_FINAL = "FINAL";

	// cache variables
	private DicomModuleList performedProcedureCodeSequence;

	/**
	 * Stays null until its getter first runs. The getter then creates the list and keeps it, which
	 * is the same pattern the other DicomModuleList fields follow.
	 */
	private DicomModuleList currentRequestedProcedureEvidenceSequence; // 0040
																		// ,
																		// A375,
																		// 1

	private DicomModuleList authorObserverSequence; // (0040,A078) 1

	private DicomModuleList verifyingObserverSequence;

	private DicomModuleList participantSequence; // (0040,A07A) 1

	/**
	 * Constructor
	 * 
	 * @param dicomElementList
	 */
	public GeneralDocumentModule(final DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	/**
	 * Constructor
	 * 
	 * @param dicomModule
	 */
	public GeneralDocumentModule(final DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * Instance Number (0020 0013)
	 * 
	 * @param num
	 * @throws InvalidDataException
	 */
	public void setInstanceNumber(final String num) throws InvalidDataException {
		insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber,
				num));
	}

	/**
	 * Instance Number (0020 0013)
	 * 
	 * @return String
	 */
	public String getInstanceNumber() {
		return getString(BaseDicomTagNames.TAG_instanceNumber);
	}

	/**
	 * Preliminary Flag (0040 A496)
	 */
	public void setPreliminaryFlag(final String flag) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(
				BaseDicomTagNames.TAG_preliminaryFlag, flag));
	}

	public String getPreliminaryFlag() {
		return getString(BaseDicomTagNames.TAG_preliminaryFlag);
	}

	/**
	 * Verification Flag (0040 A493)
	 */
	public void setVerificationFlag(final String flag) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(
				BaseDicomTagNames.TAG_verificationFlag, flag));
	}

	public String getVerificationFlag() {
		return getString(BaseDicomTagNames.TAG_verificationFlag);
	}

	/**
	 * Completion Flag (0040 A491)
	 */
	public void setCompletionFlag(final String flag) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(
				BaseDicomTagNames.TAG_completionFlag, flag));
	}

	public String getCompletionFlag() {
		return getString(BaseDicomTagNames.TAG_completionFlag);
	}

	/**
	 * Content Date (0008 0023)
	 * 
	 * @param date
	 */
	public void setContentDate(final String date) throws InvalidDataException {
		// The String overload can throw InvalidDataException when the DA element is built; the
		// Date overload below declares no checked exception.
		insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_contentDate,
				date));
	}

	/**
	 * Content Date (0008 0023)
	 * 
	 * @param date
	 */
	public void setContentDate(final Date date) {
		insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_contentDate,
				date));
	}

	/**
	 * Content Date (0008 0023)
	 * 
	 * @return String
	 */
	public String getContentDate() {
		return getString(BaseDicomTagNames.TAG_contentDate);
	}

	/**
	 * Reads the same element as getContentDate, but converts it through the inherited getDate
	 * instead of returning the raw text.
	 */
	public Date getContentDateAsDate() {
		return getDate(BaseDicomTagNames.TAG_contentDate);
	}

	/**
	 * Content Time (0008 0033)
	 * 
	 * @param time
	 */
	public void setContentTime(final Date time) {
		insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_contentTime,
				time));
	}

	/**
	 * Content Time (0008 0033)
	 * 
	 * @param time
	 */
	public void setContentTime(final String time) throws InvalidDataException {
		insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_contentTime,
				time));
	}

	/**
	 * Content Time (0008 0033)
	 * 
	 * @return String
	 */
	public String getContentTime() {
		return getString(BaseDicomTagNames.TAG_contentTime);
	}

	/**
	 * Content Time (0008 0033)
	 * 
	 * @return Date
	 */
	public Date getContentTimeAsDate() {
		// Reads the same TM element as getContentTime, converted through getDate.
		return getDate(BaseDicomTagNames.TAG_contentTime);
	}

	/**
	 * This sequence is a list of the procedures performed to create the content
	 * for this document.
	 * 
	 * @return
	 */
	private DicomModuleList getPerformedProcedureCodeSequence() {
		if (performedProcedureCodeSequence == null) {
			// Created on first use and reused afterwards. Because of this, even a read through
			// getAllPerformedProcedureCodes sets the list up.
			performedProcedureCodeSequence = createDicomModuleList(BaseDicomTagNames.TAG_performedProcedureCodeSequence);
		}
		return performedProcedureCodeSequence;
	}

	/**
	 * Points to a procedure performed to create the content for this document.
	 * 
	 * @param code
	 * @throws InvalidDataException
	 */
	public void addPerformedProcedureCode(final DicomCode code)
			throws InvalidDataException {
		// A null code is ignored, so no empty item is appended.
		if (code == null) {
			return;
		}
		final DicomModuleList sequence = getPerformedProcedureCodeSequence();
		final CodeSequenceMacroTable macro = new CodeSequenceMacroTable(code);
		// Passes the macro object itself, not its element list as the other add methods do, so
		// this relies on the insertItem overload that takes a CodeSequenceMacroTable.
		sequence.insertItem(macro);
	}

	/**
	 * Get All DicomCodes of PerformedPorcedureCodeSequence
	 * 
	 * @return
	 * @throws NoValidValueIndexException
	 */
	public Vector<DicomCode> getAllPerformedProcedureCodes()
			throws NoValidValueIndexException {
		final DicomModuleList sequence = getPerformedProcedureCodeSequence();
		final Vector<DicomCode> result = new Vector<DicomCode>();
		CodeSequenceMacroTable macro = null;
		// Order is kept, and items without a code are dropped. For example, three items where the
		// second has no code give a Vector of size 2 holding the first and third codes.
		for (int i = 0; i < sequence.getNumberOfItems(); i++) {
			macro = new CodeSequenceMacroTable(sequence.getItemAt(i));
			// getDicomCode is called twice per item: once to test for null and once to add the
			// result.
			if (macro.getDicomCode() != null) {
				result.add(macro.getDicomCode());
			}
		}
		return result;
	}

	/**
	 * Creates default values for general document modul
	 * 
	 * @throws InvalidDataException
	 */
	public void createDefaultModule() throws InvalidDataException {
		setInstanceNumber("1");
		// Date and time each come from a separate new Date(), that is, the clock at the moment of
		// the call.
		setContentDate(new Date());
		setContentTime(new Date());
		setCompletionFlag(COMPLETION_PARTIAL);
		setVerificationFlag(VERIFICATION_UNVERIFIED);
		// Called only for its side effect of creating and caching the performed procedure list;
		// the return value is discarded.
		getPerformedProcedureCodeSequence();
	}

	/**
	 * 
	 * (0040,A375) 1
	 * 
	 * @return
	 */
	public DicomModuleList getCurrentRequestedProcedureEvidenceSequence() {
		if (currentRequestedProcedureEvidenceSequence == null) {
			currentRequestedProcedureEvidenceSequence = createDicomModuleList(BaseDicomTagNames.TAG_currentRequestedProcedureEvidenceSequence);
		}
		return currentRequestedProcedureEvidenceSequence;
	}

	public DicomModuleList getAuthorObserverSequence() {
		if (authorObserverSequence == null) {
			authorObserverSequence = createDicomModuleList(BaseDicomTagNames.TAG_authorObserverSequence);
		}
		return authorObserverSequence;
	}

	public DicomModuleList getVerifyingObserverSequence() {
		if (verifyingObserverSequence == null) {
			verifyingObserverSequence = createDicomModuleList(BaseDicomTagNames.TAG_verifyingObserverSequence);
		}
		return verifyingObserverSequence;
	}

	public DicomModuleList getParticipantSequence() {
		if (participantSequence == null) {
			participantSequence = createDicomModuleList(BaseDicomTagNames.TAG_participantSequence);
		}
		return participantSequence;
	}

	/**
	 * Appends a new item to the currentRequestedProcedureEvidenceSequence and
	 * returns the hierarchicalSOPInstanceReferenceMacro of the new item.
	 * 
	 * @param studyInstanceUID
	 * @return
	 * @throws InvalidDataException
	 */
	public HierarchicalSOPInstanceReferenceMacro addCurrentRequestedProcedureEvidenceSequenceItem(
			final String studyInstanceUID) throws InvalidDataException {
		HierarchicalSOPInstanceReferenceMacro macro = null;
		// Each item starts from a fresh, empty DicomModule, so nothing carries over from earlier
		// items.
		macro = new HierarchicalSOPInstanceReferenceMacro(new DicomModule());
		macro.setStudyInstanceUID(studyInstanceUID);
		// The study instance UID is set before the item's element list is appended, so the new
		// item already holds it when inserted.
		getCurrentRequestedProcedureEvidenceSequence().insertItem(
				macro.getDicomElementList());
		// Returns the macro so the caller can fill in further references for this study item.
		return macro;
	}

}
