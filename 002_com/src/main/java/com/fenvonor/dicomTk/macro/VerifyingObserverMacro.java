package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSQ;

import java.util.Date;

/**
 * The Class VERIFYING OBSERVER MACRO.
 */
public class VerifyingObserverMacro extends DicomModule {

	/**
	 * Instantiates a new VERIFYING OBSERVER MACRO.
	 */
	public VerifyingObserverMacro() {
	}

	/**
	 * Instantiates a new VERIFYING OBSERVER MACRO.
	 * 
	 * @param dicomElementList
	 *            the dicom content
	 */
	public VerifyingObserverMacro(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	/**
	 * Instantiates a new VERIFYING OBSERVER MACRO.
	 * 
	 * @param dicomModule
	 *            the dicom module
	 */
	public VerifyingObserverMacro(DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * Gets the verifying observer name.
	 * 
	 * @return the verifying observer name
	 */
	public PersonName getVerifyingObserverName() {
		return getPersonName(DicomTagNames.TAG_verifyingObserverName);
	}

	/**
	 * Sets the verifying observer name.
	 * 
	 * @param personName
	 *            the new verifying observer name
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void setVerifyingObserverName(PersonName personName) throws InvalidDataException {
		// Null removes the element rather than writing an empty name, so the attribute disappears
		// from the list.
		if (personName == null) {
			removeDicomElement(DicomTagNames.TAG_verifyingObserverName);
		} else {
			insertDicomElement(new ValueRepPN(DicomTagNames.TAG_verifyingObserverName, personName));
		}
	}

	/**
	 * Gets the verifying observer identification code sequence.
	 * 
	 * @return the verifying observer identification code sequence
	 */
	public CodeSequenceMacroTable getVerifyingObserverIdentificationCodeSequence() {
		return getCodeSequenceMacroTable(DicomTagNames.TAG_verifyingObserverIdentificationCodeSequence);
	}

	/**
	 * Sets the verifying observer identification code sequence.
	 * 
	 * @param sequence
	 *            the new verifying observer identification code sequence
	 */
	public void setVerifyingObserverIdentificationCodeSequence(CodeSequenceMacroTable sequence) {
		// Null removes the sequence; use insertEmptyVerifyingObserverIdentificationCodeSequence
		// when the attribute must stay present with no items.
		if (sequence == null) {
			removeDicomElement(DicomTagNames.TAG_verifyingObserverIdentificationCodeSequence);
		} else {
			insertDicomElement(new ValueRepSQ(DicomTagNames.TAG_verifyingObserverIdentificationCodeSequence,
					sequence.getDicomElementList()));
		}
	}

	/**
	 * Insert empty verifying observer identification code sequence.
	 */
	public void insertEmptyVerifyingObserverIdentificationCodeSequence() {
		// Writes the sequence with no items, which differs from removing it: the tag stays in the
		// element list.
		insertDicomElement(new ValueRepSQ(DicomTagNames.TAG_verifyingObserverIdentificationCodeSequence));
	}

	/**
	 * Gets the verifying organization.
	 * 
	 * @return the verifying organization
	 */
	public String getVerifyingOrganization() {
		return getString(DicomTagNames.TAG_verifyingOrganization);
	}

	/**
	 * Sets the verifying organization.
	 * 
	 * @param organization
	 *            the new verifying organization
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void setVerifyingOrganization(String organization) throws InvalidDataException {
		// Same null rule as the other setters here: null deletes the organization element, any
		// other value is written as LO.
		if (organization == null) {
			removeDicomElement(DicomTagNames.TAG_verifyingOrganization);
		} else {
			insertDicomElement(new ValueRepLO(DicomTagNames.TAG_verifyingOrganization, organization));
		}
	}

	/**
	 * Gets the verification date time.
	 * 
	 * @return the verification date time
	 */
	public Date getVerificationDateTime() {
		return getDate(DicomTagNames.TAG_verificationDateTime);
	}

	/**
	 * Sets the verification date time.
	 * 
	 * @param dateTime
	 *            the new verification date time
	 */
	public void setVerificationDateTime(Date dateTime) {
		// Null removes the element; otherwise the Date is written as DT, so callers clear the
		// attribute by passing null rather than a placeholder date.
		if (dateTime == null) {
			removeDicomElement(DicomTagNames.TAG_verificationDateTime);
		} else {
			insertDicomElement(new ValueRepDT(DicomTagNames.TAG_verificationDateTime, dateTime));
		}
	}
}
