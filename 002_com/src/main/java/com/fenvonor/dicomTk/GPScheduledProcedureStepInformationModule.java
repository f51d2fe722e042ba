/*
 * Reads and writes the attributes of a general purpose scheduled procedure step held in the
 * DicomElementList that DicomModule wraps. Each setter wraps its value in a ValueRep of the
 * matching type and passes it to insertDicomElement. Each getter looks the tag up again through
 * the inherited getString, getValueAsString, getDate or getDicomElement. Three sequence getters
 * return the raw ValueRepSQ element or null. The workitem code sequence is instead wrapped in a
 * DicomModuleList that is built once and cached in a field. Code items are built through
 * CodeSequenceMacroTable before they are appended.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;

import java.util.Date;

/**
 * <h3>DICOM Model for the General Purpose Scheduled Procedure Step
 * Information module</h3> Gives access to the attributes of this module
 * within a DicomElementList.
 */
public class GPScheduledProcedureStepInformationModule extends DicomModule {

	/**
	 * cache for the variable's
	 */
	private DicomModuleList scheduledWorkitemCodeSequence;

	/**
	 * Constructor
	 * 
	 * @param dicomContent
	 */
	public GPScheduledProcedureStepInformationModule(
			final DicomElementList dicomContent)
	{
		super(dicomContent);
	}

	/**
	 * @param dicomModule
	 */
	public GPScheduledProcedureStepInformationModule(
			final DicomModule dicomModule)
	{
		super(dicomModule);
	}

	/**
	 * No element list is passed here, so the implicit call to the superclass no-argument
	 * constructor decides what this module starts with.
	 */
	public GPScheduledProcedureStepInformationModule()
	{
	}

	/**
	 * get the scheduled procedure step status
	 * 
	 * @return
	 */
	public String[] getScheduledProcedureStepStatus() {
		// A missing status and a status stored under another VR both give an empty array rather
		// than null, so callers can loop without a null check.
		final DicomElement de =
			getDicomElement(BaseDicomTagNames.TAG_generalPurposeScheduledProcedureStepStatus);
		if (de instanceof ValueRepCS) {
			return ((ValueRepCS) de).getValues();
		}
		return new String[] {};
	}

	/**
	 * set's the scheduled procedure step status
	 * 
	 * @param status
	 * @throws InvalidDataException
	 */
	public void setScheduledProcedureStepStatus(final String status) throws InvalidDataException
	{
		// Wraps the single value in a one-element array, so both overloads store the same
		// multi-valued CS element; reading it back gives an array of length 1.
		setScheduledProcedureStepStatus(new String[] { status });
	}

	/**
	 * set's the scheduled procedure step status
	 * 
	 * @param status
	 * @throws InvalidDataException
	 */
	public void setScheduledProcedureStepStatus(final String[] status) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(
			BaseDicomTagNames.TAG_generalPurposeScheduledProcedureStepStatus,
			status));
	}

	public String getScheduledProcedureStepPriority() {
		return getValueAsString(BaseDicomTagNames.TAG_generalPurposeScheduledProcedureStepPriority);
	}

	public void setScheduledProcedureStepPriority(final String priority) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(
			BaseDicomTagNames.TAG_generalPurposeScheduledProcedureStepPriority,
			priority));
	}

	public String getScheduledProcedureStepID() {
		return getValueAsString(BaseDicomTagNames.TAG_scheduledProcedureStepID);
	}

	/**
	 * This Attribute is the identifier of an scheduled procedure step.
	 * @param id
	 *            the id
	 * @throws InvalidDataException
	 */
	public void setScheduledProcedureStepID(final String id) throws InvalidDataException
	{
		insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_scheduledProcedureStepID,
			id));
	}

	public Date getScheduledProcedureModificationDateandTime() {
		return getDate(BaseDicomTagNames.TAG_scheduledProcedureStepModificationDateTime);
	}

	public void setScheduledProcedureModificationDateandTime(
			final Date date)
	{
		insertDicomElement(new ValueRepDT(
			BaseDicomTagNames.TAG_scheduledProcedureStepModificationDateTime,
			date));
	}

	public ValueRepSQ getScheduledProcessingApplicationsCodeSequence() {
		// The cast assumes that whatever is stored under this tag is a ValueRepSQ. An absent
		// element gives null, which the add method below uses to decide whether to create the
		// sequence.
		if (getDicomElement(BaseDicomTagNames.TAG_scheduledProcessingApplicationsCodeSequence) != null) {
			return (ValueRepSQ) getDicomElement(BaseDicomTagNames.TAG_scheduledProcessingApplicationsCodeSequence);
		}
		return null;
	}

	public void setScheduledProcessingApplicationsCodeSequence(
			final ValueRepSQ sequence)
	{
		// No tag is passed and none is checked: the sequence goes in as given, so it must carry
		// the scheduled processing applications tag for the getter to find it.
		insertDicomElement(sequence);
	}

	/**
	 * Adds one Application code to the sequence
	 * 
	 * @param application
	 * @throws InvalidDataException
	 */
	public void addScheduledProcessingApplicationsCodeSequence(final DicomCode application
			)
			throws InvalidDataException {
		// Creates an empty sequence on first use and then fetches it back through the getter, so
		// the append below relies on the setter having stored it under that tag. Each call appends
		// one new item, and a code that is already present is not detected.
		if (getScheduledProcessingApplicationsCodeSequence() == null) {
			setScheduledProcessingApplicationsCodeSequence(new ValueRepSQ(
					BaseDicomTagNames.TAG_scheduledProcessingApplicationsCodeSequence));
		}
		getScheduledProcessingApplicationsCodeSequence().insertNewSequenceItem(
				new CodeSequenceMacroTable(application).getDicomElementList());
	}

	public Date getScheduledProcedureStepStartDateAndTime() {

		return getDate(BaseDicomTagNames.TAG_scheduledProcedureStepStartDateTime);
	}

	public void setScheduledProcedureStepStartDateAndTime(
			final Date date)
	{
		insertDicomElement(new ValueRepDT(
			BaseDicomTagNames.TAG_scheduledProcedureStepStartDateTime, date));
	}

	public DicomModuleList getScheduledWorkitemCodeSequence() {
		// Built from the scheduled workitem code sequence tag on first access and kept in the
		// field. Later calls return the same DicomModuleList, so items added through it are seen
		// by the next caller.
		if (scheduledWorkitemCodeSequence == null) {
			scheduledWorkitemCodeSequence =
				createDicomModuleList(BaseDicomTagNames.TAG_scheduledWorkitemCodeSequence);
		}
		return scheduledWorkitemCodeSequence;
	}

	/**
	 * @param code
	 * @throws InvalidDataException
	 */
	public void addScheduledWorkitemCode(final DicomCode code) throws InvalidDataException {
		// A null code is skipped silently instead of adding an empty item.
		if (code == null) {
			return;
		}
		getScheduledWorkitemCodeSequence()
				.insertItem(new CodeSequenceMacroTable(code).getDicomElementList());
	}

	public ValueRepSQ getScheduledHumanPerformersSequence() {
		if (getDicomElement(BaseDicomTagNames.TAG_scheduledHumanPerformersSequence) != null) {
			return (ValueRepSQ) getDicomElement(BaseDicomTagNames.TAG_scheduledHumanPerformersSequence);
		}
		return null;
	}

	public void setScheduledHumanPerformersSequence(
			final ValueRepSQ sequence)
	{
		// As with the other sequence setters, the tag carried by the given sequence is not
		// checked.
		insertDicomElement(sequence);
	}

	public String getInputAvailabilityFlag() {
		return getValueAsString(BaseDicomTagNames.TAG_inputAvailabilityFlag);
	}

	/**
	 * @param string
	 * @throws InvalidDataException 
	 */
	public void setInputAvailabilityFlag(final String string) throws InvalidDataException{
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_inputAvailabilityFlag,
			string));
	}

	public ValueRepSQ getInputInformationSequence() {
		if (getDicomElement(BaseDicomTagNames.TAG_inputInformationSequence) != null) {
			return (ValueRepSQ) getDicomElement(BaseDicomTagNames.TAG_inputInformationSequence);
		}
		return null;
	}

	public void setInputInformationSequence(
			final ValueRepSQ sequence)
	{
		insertDicomElement(sequence);
	}

	public Date getExpectedCompletionDateAndTime() {
		return getDate(BaseDicomTagNames.TAG_expectedCompletionDateTime);
	}

	public void setExpectedCompletionDateAndTime(final Date date) {
		insertDicomElement(new ValueRepDT(
			BaseDicomTagNames.TAG_expectedCompletionDateTime, date));
	}

	/**
	 * Multiple Copies Flag
	 * 
	 * @param value
	 * @throws InvalidDataException
	 */
	public void setMultipleCopiesFlag(final String value) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(
			BaseDicomTagNames.TAG_multipleCopiesFlag, value));
	}

	/**
	 * Multiple Copies Flag
	 * 
	 * @throws InvalidDataException
	 */
	public String getMultipleCopiesFlag() throws InvalidDataException {
		// Returns the stored text as it is; nothing here checks it against particular flag values.
		return getString(BaseDicomTagNames.TAG_multipleCopiesFlag);
	}

}
