/*
 * Turns add and remove requests for the other patient IDs sequence into a replacement sequence
 * built from the module's current one. The requests arrive as sequence elements inside a change's
 * new values. Each method removes its request element from the new values, works on a clone of the
 * module's sequence, and inserts the result into the new values only when something changed; the
 * module itself stays untouched for the later merge. Items match on issuer of patient ID,
 * universal entity ID and its type, and only then is the patient ID compared.
 */
package com.fenvonor.jiveX.tools.changedata;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.macro.IssuerOfPatientIDMacro;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.util.Objects;

/**
 * 
 * Helper to handle changes to patient id
 *
 */
public class OtherPatientsIdSequenceUtil {

	private Logger logger;
	/**
	 * DICOM object whose current patient identity and other patient IDs sequence are read; no
	 * method here writes to it.
	 */
	private DicomObject module;

	public OtherPatientsIdSequenceUtil(DicomObject module, Logger logger) {
		this.module = module;
		this.logger = logger;
	}

	/**
	 * 
	 * Helper to remove items from sequence
	 * 
	 * @param newValues
	 * @throws NoValidValueIndexException
	 */
	protected boolean removeItemsFromOtherPatientsIdSequence(DicomElementList newValues) throws NoValidValueIndexException {
		// Returns true only when an item matching the request's issuer fields was found and the
		// shortened sequence was put into newValues. A missing request, a missing sequence or no
		// match gives false.
		DicomElement otherPatientIdSupportRemove = newValues.getDicomElement(DicomTagNames.TAG_visusOtherPatientsIdSequenceRemove);
		if (otherPatientIdSupportRemove != null) {
			newValues.removeDicomElement(DicomTagNames.TAG_visusOtherPatientsIdSequenceRemove);

			ValueRepSQ sq = (ValueRepSQ) otherPatientIdSupportRemove;
			// Only the first item of the request sequence is read.
			SequenceItem item = sq.getSequenceItemAt(0);
			IssuerOfPatientIDMacro removeIssuerOfPatientIdMacro = new IssuerOfPatientIDMacro(item.getDicomElementList());

			if (module.existsSequence(BaseDicomTagNames.TAG_otherPatientIDsSequence)) {
				logger.debug("Check if patient ID is in OtherPatientIDs Sequence.");

				ValueRepSQ sequence = module.getSequence(BaseDicomTagNames.TAG_otherPatientIDsSequence);
				// Working on a clone keeps the module's own sequence unchanged until the merge.
				sequence = (ValueRepSQ) sequence.clone();

				for (int i = 0; i < sequence.getNumberOfItems(); i++) {
					try {
						SequenceItem seqItem = sequence.getSequenceItemAt(i);
						IssuerOfPatientIDMacro macro = new IssuerOfPatientIDMacro(seqItem.getDicomElementList());
						
						String seqIssuerOfPatientID = removeIssuerOfPatientIdMacro.getIssuerOfPatientID();
						String seqUniversalEntityID = removeIssuerOfPatientIdMacro.getUniversalEntityID();
						String seqUniversalEntityIDType = removeIssuerOfPatientIdMacro.getUniversalEntityIDType();
						// The patient ID is not compared. An item is removed whatever ID it holds,
						// as long as all three issuer fields equal the request's, with null
						// matching null.
						if (  Objects.equals(seqIssuerOfPatientID, macro.getIssuerOfPatientID())
						   && Objects.equals(seqUniversalEntityID, macro.getUniversalEntityID())
						   && Objects.equals(seqUniversalEntityIDType, macro.getUniversalEntityIDType()))
						{
							sequence.removeSequenceItem(seqItem);
							// The remaining items are copied into a fresh sequence with the same
							// tag, so only the first matching item is removed.
							ValueRepSQ valueRepSQ = new ValueRepSQ(BaseDicomTagNames.TAG_otherPatientIDsSequence);
							sequence.getSequenceItems().forEach( remainingItem -> valueRepSQ.insertNewSequenceItem(remainingItem.getDicomElementList()));
							newValues.insertDicomElement(valueRepSQ);
							return true;
						}
					} catch (InvalidDataException e) {
						// An unreadable item is logged and skipped, and the search continues with
						// the next one.
						logger.error("Unable to resolve patient ID from DICOM Object.", e);
					}
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * Helper to add items to sequence
	 * 
	 * @param newValues
	 * @throws InvalidDataException
	 */
	protected void addItemToOtherPatientsIdSequence(DicomElementList newValues) throws InvalidDataException {
		// Records the module's current patient identity first, then adds or updates the requested
		// one, so both are listed in the resulting sequence.
		DicomElement otherPatientIdSupportAdd = newValues.getDicomElement(DicomTagNames.TAG_visusOtherPatientsIdSequenceAdd);
		if (otherPatientIdSupportAdd != null) {
			newValues.removeDicomElement(DicomTagNames.TAG_visusOtherPatientsIdSequenceAdd);

			ValueRepSQ sq = (ValueRepSQ) otherPatientIdSupportAdd;
			SequenceItem item = sq.getSequenceItemAt(0);
			IssuerOfPatientIDMacro changePatientMacro = new IssuerOfPatientIDMacro(item.getDicomElementList());


			ValueRepSQ sequence = null;
			if (module.existsSequence(BaseDicomTagNames.TAG_otherPatientIDsSequence)) {
				logger.debug("Check if patient ID is in OtherPatientIDs Sequence.");

				sequence = module.getSequence(BaseDicomTagNames.TAG_otherPatientIDsSequence);
				sequence = (ValueRepSQ) sequence.clone();
			} else {
				sequence = new ValueRepSQ(BaseDicomTagNames.TAG_otherPatientIDsSequence);
			}

			IssuerOfPatientIDMacro currentPatientIDMacro = new IssuerOfPatientIDMacro(module.getDicomElementList());
			String issuerOfPatientID = currentPatientIDMacro.getIssuerOfPatientID();
			String universalEntityID = currentPatientIDMacro.getUniversalEntityID();
			String universalEntityIDType = currentPatientIDMacro.getUniversalEntityIDType();


			boolean hasChanges = hasChangesCurrentPatientOnly(sequence, currentPatientIDMacro, issuerOfPatientID, universalEntityID, universalEntityIDType);
			hasChanges = insertIntoOtherPatientIDsSequence(sequence, changePatientMacro, hasChanges);


			// When both identities were already listed with equal IDs, nothing is inserted and the
			// merge keeps the module's sequence.
			if (hasChanges) {
				newValues.insertDicomElement(sequence);
			}
		}
	}

	protected boolean hasChangesCurrentPatientOnly(ValueRepSQ sequence, IssuerOfPatientIDMacro currentPatientIDMacro,
			String issuerOfPatientID, String universalEntityID, String universalEntityIDType) throws InvalidDataException {
		boolean hasChanges = false;
		// The current identity is recorded only when it has an issuer of patient ID, or both a
		// universal entity ID and its type.
		if (StringTool.isDefined(issuerOfPatientID)
		  || (StringTool.isDefined(universalEntityID) && StringTool.isDefined(universalEntityIDType)))
		{
			IssuerOfPatientIDMacro currentPatientOnlyIDs = new IssuerOfPatientIDMacro();
			currentPatientOnlyIDs.setPatientsID(currentPatientIDMacro.getPatientsID());
			currentPatientOnlyIDs.setIssuerOfPatientID(issuerOfPatientID);
			currentPatientOnlyIDs.setUniversalEntityID(universalEntityID);
			currentPatientOnlyIDs.setUniversalEntityIDType(universalEntityIDType);
			hasChanges = insertIntoOtherPatientIDsSequence(sequence, currentPatientOnlyIDs, hasChanges);
		}
		return hasChanges;
	}

	/**
	 * Finds the first item whose three issuer fields equal those of issuerOfPatient. On a match it
	 * returns true if the patient ID had to be adjusted, otherwise the hasChanges passed in; with
	 * no match the identity is appended and true is returned. For example, with items {A, 1},
	 * inserting {A, 2} adjusts the ID and gives true, inserting {A, 1} gives hasChanges, and
	 * inserting {B, 3} appends.
	 */
	protected boolean insertIntoOtherPatientIDsSequence(ValueRepSQ sq, IssuerOfPatientIDMacro issuerOfPatient,
			boolean hasChanges) {
		for (int i = 0; i < sq.getNumberOfItems(); i++) {
			try {
				SequenceItem item = sq.getSequenceItemAt(i);
				IssuerOfPatientIDMacro macro = new IssuerOfPatientIDMacro(item.getDicomElementList());
				
				String seqPatientsID = issuerOfPatient.getPatientsID();
				String seqIssuerOfPatientID = issuerOfPatient.getIssuerOfPatientID();
				String seqUniversalEntityID = issuerOfPatient.getUniversalEntityID();
				String seqUniversalEntityIDType = issuerOfPatient.getUniversalEntityIDType();
				if (  Objects.equals(seqIssuerOfPatientID, macro.getIssuerOfPatientID())
				   && Objects.equals(seqUniversalEntityID, macro.getUniversalEntityID())
				   && Objects.equals(seqUniversalEntityIDType, macro.getUniversalEntityIDType()))
				{
					// Passing hasChanges through lets an update made by an earlier call survive a
					// later call that finds nothing new.
					return !isPatientIdEqualOrSet(seqPatientsID, macro) || hasChanges;
				}
			} catch (InvalidDataException e) {
				logger.error("Unable to resolve patient ID from DICOM Object.", e);
			}
		}

		sq.insertNewSequenceItem(issuerOfPatient.getDicomElementList());
		return true;
	}

	/**
	 * Returns true when the macro already holds patientsID. Otherwise it writes patientsID into
	 * the macro built over the matched item's elements and returns false.
	 */
	protected boolean isPatientIdEqualOrSet(String patientsID, IssuerOfPatientIDMacro macro) throws InvalidDataException {
		if (Objects.equals(macro.getPatientsID(), patientsID)) {
			logger.debug("  Found Authority match.");
			return true;
		} else {
			macro.setPatientsID(patientsID);
			logger.debug("  Adjusting patient id in otherPatientIDsSequence to " + patientsID);
			return false;
		}
	}

}
