/*
 * Wraps one item of the scheduled procedure step sequence as a DicomModule. Each attribute has a
 * getter that reads by tag, and a setter that builds a typed value-representation element and
 * passes it to insertDicomElement. Text attributes come back through getString. Dates and times
 * also have AsDate readers that go through getDate, and the performing physician's name can be
 * read as a PersonName or as a string. The protocol code and physician identification sequences
 * are read and written as whole macro objects rather than as single elements.
 */
package com.fenvonor.dicomTk.modalityworklist;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepLT;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.PersonIdentificationMacro;

import java.util.Date;

/**
 * Class represent Scheduled Procedure Step Item module.<br>
 */
public class ScheduledProcedureStepModuleItem extends DicomModule {

	/**
	 * Starts with no elements; ModalityWorklistInformationModel creates its item this way before
	 * attaching it with setSequence.
	 */
	public ScheduledProcedureStepModuleItem() {
		super();
	}

	/**
	 * Wraps an already built element list, so the getters read whatever that list holds.
	 */
	public ScheduledProcedureStepModuleItem(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	public String getPreMedication() {
		return getString(DicomTagNames.TAG_preMedication);
	}

	public void setPreMedication(final String preMedication)
			throws InvalidDataException {
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_preMedication,
				preMedication));
	}

	public String getRequestContrastAgent() {
		return getString(DicomTagNames.TAG_requestedContrastAgent);
	}

	public void setRequestContrastAgent(final String requestContrastAgent)
			throws InvalidDataException {
		insertDicomElement(new ValueRepLO(
				DicomTagNames.TAG_requestedContrastAgent, requestContrastAgent));
	}

	public String getModality() {
		return getString(DicomTagNames.TAG_modality);
	}

	public void setModality(final String modality) throws InvalidDataException {
		// Modality is stored as a CS element, unlike the free-text LO attributes above it.
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_modality, modality));
	}

	public String getCommentsOnScheduledProcedureStep() {
		return getString(DicomTagNames.TAG_commentsOnTheScheduledProcedureStep);
	}

	public void setCommentsOnScheduledProcedureStep(
			final String commentsOnScheduledProcedureStep)
			throws InvalidDataException {
		// Comments use LT, the long-text representation, rather than the LO used for the other
		// free-text fields.
		insertDicomElement(new ValueRepLT(
				DicomTagNames.TAG_commentsOnTheScheduledProcedureStep,
				commentsOnScheduledProcedureStep));
	}

	public String getScheduledProcedureStepStatus() {
		return getString(DicomTagNames.TAG_scheduledProcedureStepStatus);
	}

	public void setScheduledProcedureStepStatus(
			final String scheduledProcedureStepStatus)
			throws InvalidDataException {
		// Status is a CS element, like modality, so it holds a coded term rather than free text.
		insertDicomElement(new ValueRepCS(
				DicomTagNames.TAG_scheduledProcedureStepStatus,
				scheduledProcedureStepStatus));
	}

	public String getScheduledProcedureStepID() {
		return getString(DicomTagNames.TAG_scheduledProcedureStepID);
	}

	public void setScheduledProcedureStepID(
			final String scheduledProcedureStepID)
			throws InvalidDataException {
		insertDicomElement(new ValueRepSH(
				DicomTagNames.TAG_scheduledProcedureStepID,
				scheduledProcedureStepID));
	}

	// public item of scheduled protocol code sequence
	public CodeSequenceMacroTable getScheduledProtocolCodeSequence() {
		// Returns the nested sequence as a CodeSequenceMacroTable through the inherited helper
		// keyed on this tag, not as a string.
		return getCodeSequenceMacroTable(DicomTagNames.TAG_scheduledProtocolCodeSequence);
	}

	// public item of scheduled protocol code sequence
	public void setScheduledProtocolCodeSequence(
			final CodeSequenceMacroTable scheduledProtocolCodeSequence)
			throws InvalidDataException {
		// The whole table goes through setCodeSequenceMacroTable instead of insertDicomElement,
		// because the attribute is a sequence of items rather than a single value.
		setCodeSequenceMacroTable(
				DicomTagNames.TAG_scheduledProtocolCodeSequence,
				scheduledProtocolCodeSequence);
	}

	public String getScheduledProcedureStepLocation() {
		return getString(DicomTagNames.TAG_scheduledProcedureStepLocation);
	}

	public void setScheduledProcedureStepLocation(
			final String scheduledProcedureStepLocation)
			throws InvalidDataException {
		// Location is kept as SH, the same representation as the step ID and the station name.
		insertDicomElement(new ValueRepSH(
				DicomTagNames.TAG_scheduledProcedureStepLocation,
				scheduledProcedureStepLocation));
	}

	public String getScheduledStationName() {
		return getString(DicomTagNames.TAG_scheduledStationName);
	}

	public void setScheduledStationName(final String scheduledStationName)
			throws InvalidDataException {
		insertDicomElement(new ValueRepSH(
				DicomTagNames.TAG_scheduledStationName, scheduledStationName));
	}

	public void setScheduledStationName(final String[] scheduledStationName)
			throws InvalidDataException {
		// Overload for several station names: the whole array goes into one SH element under the
		// same tag as the single-name setter.
		insertDicomElement(new ValueRepSH(
				DicomTagNames.TAG_scheduledStationName, scheduledStationName));
	}

	public String getScheduledProcedureStepDescription() {
		return getString(DicomTagNames.TAG_scheduledProcedureStepDescription);
	}

	public void setScheduledProcedureStepDescription(
			final String scheduledProcedureStepDescription)
			throws InvalidDataException {
		insertDicomElement(new ValueRepLO(
				DicomTagNames.TAG_scheduledProcedureStepDescription,
				scheduledProcedureStepDescription));
	}

	/**
	 * Macro - Physician identification
	 */
	public PersonIdentificationMacro getScheduledPerformingPhysicianIdentificationSequence() {
		// Read back as a PersonIdentificationMacro built from the sequence stored under this tag.
		return getPersonIdentificationMacro(DicomTagNames.TAG_scheduledPerformingPhysicianIdentificationSequence);
	}

	public void setScheduledPerformingPhysicianIdentificationSequence(
			final PersonIdentificationMacro scheduledPerformingPhysicianIdentificationSequence)
			throws InvalidDataException {
		// Written with setSequence, the same call the worklist model uses to attach this item to
		// its parent.
		setSequence(
				DicomTagNames.TAG_scheduledPerformingPhysicianIdentificationSequence,
				scheduledPerformingPhysicianIdentificationSequence);
	}

	public PersonName getScheduledPerformingPhysiciansName() {
		// Two readers share one name element: this one yields a structured PersonName, the next
		// one a string. The setter below takes only the string form and wraps it as PN.
		return getPersonName(DicomTagNames.TAG_scheduledPerformingPhysicianName);
	}

	public String getScheduledPerformingPhysiciansNameAsString() {
		return getPersonNameAsString(DicomTagNames.TAG_scheduledPerformingPhysicianName);
	}

	public void setScheduledPerformingPhysiciansName(
			final String scheduledPerformingPhysiciansName)
			throws InvalidDataException {
		insertDicomElement(new ValueRepPN(
				DicomTagNames.TAG_scheduledPerformingPhysicianName,
				scheduledPerformingPhysiciansName));
	}

	public Date getScheduledProcedureStepEndTimeAsDate() {
		// Times have a Date reader and a String reader but only a Date setter, which builds a TM
		// element from the Date.
		return getDate(DicomTagNames.TAG_scheduledProcedureStepEndTime);
	}

	public String getScheduledProcedureStepEndTime() {
		return getString(DicomTagNames.TAG_scheduledProcedureStepEndTime);
	}

	public void setScheduledProcedureStepEndTime(
			final Date scheduledProcedureStepEndTime)
			throws InvalidDataException {
		// The Date passed in is turned into a TM element by ValueRepTM; the start time below
		// follows the same path.
		insertDicomElement(new ValueRepTM(
				DicomTagNames.TAG_scheduledProcedureStepEndTime,
				scheduledProcedureStepEndTime));
	}

	public Date getScheduledProcedureStepStartTimeAsDate() {
		return getDate(DicomTagNames.TAG_scheduledProcedureStepStartTime);
	}

	public String getScheduledProcedureStepStartTime() {
		return getString(DicomTagNames.TAG_scheduledProcedureStepStartTime);
	}

	public void setScheduledProcedureStepStartTime(
			final Date scheduledProcedureStepStartTime)
			throws InvalidDataException {
		insertDicomElement(new ValueRepTM(
				DicomTagNames.TAG_scheduledProcedureStepStartTime,
				scheduledProcedureStepStartTime));
	}

	public String getScheduledProcedureStepEndDate() {
		return getString(DicomTagNames.TAG_scheduledProcedureStepEndDate);
	}

	public Date getScheduledProcedureStepEndDateAsDate() {
		return getDate(DicomTagNames.TAG_scheduledProcedureStepEndDate);
	}

	public void setScheduledProcedureStepEndDate(
			final Date scheduledProcedureStepEndDate)
			throws InvalidDataException {
		// Dates accept either a Date or a String; both overloads build a DA element under the same
		// tag, so callers can pass a value already formatted as text.
		insertDicomElement(new ValueRepDA(
				DicomTagNames.TAG_scheduledProcedureStepEndDate,
				scheduledProcedureStepEndDate));
	}

	public void setScheduledProcedureStepEndDate(
			final String scheduledProcedureStepEndDate)
			throws InvalidDataException {
		insertDicomElement(new ValueRepDA(
				DicomTagNames.TAG_scheduledProcedureStepEndDate,
				scheduledProcedureStepEndDate));
	}

	public String getScheduledProcedureStepStartDate() {
		return getString(DicomTagNames.TAG_scheduledProcedureStepStartDate);
	}
	
	/**
	 * Parses the stored start date through getDate, while the String reader above returns the
	 * element's text as getString gives it.
	 */
	public Date getScheduledProcedureStepStartDateAsDate() {
		return getDate(DicomTagNames.TAG_scheduledProcedureStepStartDate);
	}

	public void setScheduledProcedureStepStartDate(
			final String scheduledProcedureStepStartDate)
			throws InvalidDataException {
		insertDicomElement(new ValueRepDA(
				DicomTagNames.TAG_scheduledProcedureStepStartDate,
				scheduledProcedureStepStartDate));
	}

	public void setScheduledProcedureStepStartDate(
			final Date scheduledProcedureStepStartDate)
			throws InvalidDataException {
		insertDicomElement(new ValueRepDA(
				DicomTagNames.TAG_scheduledProcedureStepStartDate,
				scheduledProcedureStepStartDate));
	}

	// public item of scheduled station AE title
	public String getScheduledStationAETitle() {
		// Both accessors use the same AE title tag: the getter reads it as text, and the setter
		// wraps the value as an AE element.
		return getString(DicomTagNames.TAG_scheduledStationAETitle);
	}

	// public item of scheduled station AE title
	public void setScheduledStationAETitle(final String scheduledStationAETitle)
			throws InvalidDataException {
		insertDicomElement(new ValueRepAE(
				DicomTagNames.TAG_scheduledStationAETitle, scheduledStationAETitle));
	}

}
