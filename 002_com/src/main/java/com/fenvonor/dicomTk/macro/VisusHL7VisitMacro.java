package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;

import java.util.Date;

/**
 * This class defines only getters; it reads visit attributes from the element list it was built on
 * and never writes them.
 */
public class VisusHL7VisitMacro extends DicomModule {

	public VisusHL7VisitMacro() {

	}

	public VisusHL7VisitMacro(DicomElementList dicomContent) {
		super(dicomContent);
	}

	public VisusHL7VisitMacro(DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * Accession number
	 * 
	 * @return string
	 */
	public String getAccessionNumber() {
		// Unlike the other getters here, the accession number tag comes from BaseDicomTagNames,
		// not from DicomTagNames.
		return getString(BaseDicomTagNames.TAG_accessionNumber);
	}

	/**
	 * Visus HL7 VisusHL7VisitNumber
	 * 
	 * @return String
	 */
	public String getVisusHL7VisitNumber() {
		String temp = getString(DicomTagNames.TAG_visusHL7VisitNumber);

		return temp;
	}

	/**
	 * Visus HL7 VisusHL7VisitNumberAuthority
	 * 
	 * @return String
	 */
	public String getVisusHL7VisitNumberAuthority() {
		return getString(DicomTagNames.TAG_visusHL7VisitNumberAuthority);
	}

	/**
	 * Gets the visusHL7AdmitDateTime
	 * 
	 * @return visusHL7AdmitDateTime
	 */
	public Date getVisusHL7AdmitDateTime() {
		return getDate(DicomTagNames.TAG_visusHL7AdmitDateTime);
	}

	/**
	 * Gets the visusHL7AdmitDateTime
	 * 
	 * @return visusHL7AdmitDateTime
	 */
	public String getVisusHL7AdmitDateTimeAsString() {
		// Same tag as getVisusHL7AdmitDateTime, returned as the stored text instead of a parsed
		// Date, for callers that need the value unchanged.
		return getString(DicomTagNames.TAG_visusHL7AdmitDateTime);
	}

	/**
	 * Gets the visusHL7DischargeDateTime
	 * 
	 * @return visusHL7DischargeDateTime
	 */
	public Date getVisusHL7DischargeDateTime() {
		return getDate(DicomTagNames.TAG_visusHL7DischargeDateTime);
	}

	/**
	 * Gets the visusHL7DischargeDateTime
	 * 
	 * @return visusHL7DischargeDateTime
	 */
	public String getVisusHL7DischargeDateTimeAsString() {
		// Text form of the discharge tag; pairs with the Date getter above.
		return getString(DicomTagNames.TAG_visusHL7DischargeDateTime);
	}

	/**
	 * Gets the visusHL7CurrentPatientClass
	 * 
	 * @return string
	 */
	public String getVisusHL7CurrentPatientClass() {
		return getString(DicomTagNames.TAG_visusHL7CurrentPatientClass);
	}

	/**
	 * Gets the visusHL7ReferringDoctor
	 * 
	 * @return string
	 */
	public String getVisusHL7ReferingDoctor() {
		return getString(DicomTagNames.TAG_visusHL7ReferringDoctor);
	}

	/**
	 * Gets the visusHL7AdmittingDoctor
	 * 
	 * @return string
	 */
	public String getVisusHL7AdmittingDoctor() {
		return getString(DicomTagNames.TAG_visusHL7AdmittingDoctor);
	}

	/**
	 * Gets the visusHL7CurrentAttendingDoctor
	 * 
	 * @return string
	 */
	public String getVisusHL7CurrentAttendingDoctor() {
		return getString(DicomTagNames.TAG_visusHL7CurrentAttendingDoctor);
	}

	/**
	 * Gets the visusHL7CurrentPatientLocation
	 * 
	 * @return string
	 */
	public String getVisusHL7CurrentPatientLocation() {
		return getString(DicomTagNames.TAG_visusHL7CurrentPatientLocation);
	}

}
