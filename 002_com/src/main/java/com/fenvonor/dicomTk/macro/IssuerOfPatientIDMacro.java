/*
 * Adds the patient ID, stored as a LO element, to the issuer macro, and removes the issuer
 * elements on request.
 */
package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;

public class IssuerOfPatientIDMacro extends BaseIssuerOfPatientIDMacro {

	public IssuerOfPatientIDMacro() {
	}

	public IssuerOfPatientIDMacro(DicomElementList dicomContent) {
		super(dicomContent);
	}
	
	public IssuerOfPatientIDMacro(DicomModule dicomModule) {
		super(dicomModule);
	}
	
	public String getPatientsID() {
		return getString(BaseDicomTagNames.TAG_patientsID);
	}
	
	public void setPatientsID(final String id) throws InvalidDataException {
		insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_patientsID, id));
	}
	/**
	 * @see com.fenvonor.dicomTk.macro.BaseIssuerOfPatientIDMacro#removeRelatedTags()
	 */
	public void removeRelatedTags() {
		// Removes the issuer ID and its qualifiers sequence together but keeps the patient ID
		// element in place.
		removeDicomElement(BaseDicomTagNames.TAG_issuerOfPatientID);
		removeDicomElement(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence);
	}
}
