/*
 * Holds the DICOM values an SUV calculation needs, filled by SUVExtractor and read by
 * SUVCalculator through package-private accessors. Besides the raw values it carries four flags:
 * validated, and one per SUV type that each calculate method checks before computing.
 * SUVCalculator extracts again only while validated is false, so invalidate, which clears all four
 * flags but none of the values, is the way to force a fresh read. Patient weight, size and sex
 * stay strings and are parsed with Double.parseDouble when a calculation runs; numeric fields read
 * 0.0 until set.
 */
package com.fenvonor.dicomTk.util.suv;

import java.util.Date;

/**
 * Container class to hold all values which are needed to calculate the SUV. Extracted and validated only when needed.
 *
 */
public class SUVCalculationState {

	// Following tags are needed to calculate the SUV:

	// All (mandatory):
	private Date seriesDate;
	/**
	 * Time-of-day part merged with seriesDate by DateUtils.setTime; it is also compared directly
	 * with radioStartTime when no radiopharmaceutical start date-time is present.
	 */
	private Date seriesTime;

	private Date acquisitionDate;
	private Date acquisitionTime;
	/**
	 * Preferred over the separate date and time pair; the calculator uses acquisition time only to
	 * reject series times that lie after it.
	 */
	private Date acquisitionDateTime;

	private Date radioStartTime; // (TM, mandatory, patient modality PT)
	/**
	 * When set, decay time is measured from this value to the series date-time; otherwise the
	 * time-only radioStartTime is used.
	 */
	private Date radioStartDateTime; // (DT, mandatory, patient modality PT)

	private String[] correctedImage; // (CS, mandatory, image modality PT)

	private String decayCorrection; // (CS, mandatory, image modality PT)

	private String units; // (CS, mandatory, image modality PT)

	/**
	 * In seconds, from the isotope module; divides the decay time in the exponent of the decay
	 * formula.
	 */
	private double halfLife; // (DS, mandatory, image modality PT)

	/**
	 * In becquerels; the calculator logs it divided by 1e6 as MBq.
	 */
	private double totalDose; // (DS, mandatory, image modality PT)

	// (DS, mandatory, patient) Example: 61.6000
	private String patientWeight;

	// (DS, optional, patient) Example: 1.7150
	private String patientSize;

	// (CS, mandatory, patient) Example: F, M
	private String patientSex;

	/**
	 * Applied as slope * pixel + intercept before any SUV formula.
	 */
	private double rescaleIntercept;
	private double rescaleSlope;

	// Validation:
	private boolean validated;
	/**
	 * Each flag gates one calculate method in SUVCalculator, which throws
	 * UnsupportedOperationException when it is false.
	 */
	private boolean validForSUVbw;
	private boolean validForSUVbsa;
	private boolean validForSUVlbm;

	Date getSeriesDate() {
		return this.seriesDate;
	}

	void setSeriesDate(final Date seriesDate) {
		this.seriesDate = seriesDate;
	}

	Date getSeriesTime() {
		return this.seriesTime;
	}

	void setSeriesTime(final Date seriesTime) {
		this.seriesTime = seriesTime;
	}

	Date getAcquisitionDate() {
		return this.acquisitionDate;
	}

	void setAcquisitionDate(final Date acquisitionDate) {
		this.acquisitionDate = acquisitionDate;
	}

	Date getAcquisitionTime() {
		return this.acquisitionTime;
	}

	void setAcquisitionTime(final Date acquisitionTime) {
		this.acquisitionTime = acquisitionTime;
	}

	Date getAcquisitionDateTime() {
		return this.acquisitionDateTime;
	}

	void setAcquisitionDateTime(final Date acquisitionDateTime) {
		this.acquisitionDateTime = acquisitionDateTime;
	}

	Date getRadioStartTime() {
		return this.radioStartTime;
	}

	void setRadioStartTime(final Date radioStartTime) {
		this.radioStartTime = radioStartTime;
	}

	Date getRadioStartDateTime() {
		return this.radioStartDateTime;
	}

	void setRadioStartDateTime(final Date radioStartDateTime) {
		this.radioStartDateTime = radioStartDateTime;
	}

	String[] getCorrectedImage() {
		return this.correctedImage;
	}

	void setCorrectedImage(final String[] correctedImage) {
		this.correctedImage = correctedImage;
	}

	String getDecayCorrection() {
		return this.decayCorrection;
	}

	void setDecayCorrection(final String decayCorrection) {
		this.decayCorrection = decayCorrection;
	}

	String getUnits() {
		return this.units;
	}

	void setUnits(final String units) {
		this.units = units;
	}

	double getHalfLife() {
		return this.halfLife;
	}

	void setHalfLife(final double halfLife) {
		this.halfLife = halfLife;
	}

	double getTotalDose() {
		return this.totalDose;
	}

	void setTotalDose(final double totalDose) {
		this.totalDose = totalDose;
	}

	String getPatientWeight() {
		return this.patientWeight;
	}

	void setPatientWeight(final String patientWeight) {
		this.patientWeight = patientWeight;
	}

	String getPatientSize() {
		return this.patientSize;
	}

	void setPatientSize(final String patientSize) {
		this.patientSize = patientSize;
	}

	String getPatientSex() {
		return this.patientSex;
	}

	void setPatientSex(final String patientSex) {
		this.patientSex = patientSex;
	}

	double getRescaleIntercept() {
		return this.rescaleIntercept;
	}

	void setRescaleIntercept(final double rescaleIntercept) {
		this.rescaleIntercept = rescaleIntercept;
	}

	double getRescaleSlope() {
		return this.rescaleSlope;
	}

	void setRescaleSlope(final double rescaleSlope) {
		this.rescaleSlope = rescaleSlope;
	}

	boolean isValidated() {
		return this.validated;
	}

	void setValidated(final boolean validated) {
		this.validated = validated;
	}

	boolean isValidForSUVbw() {
		return this.validForSUVbw;
	}

	void setValidForSUVbw(final boolean validForSUVbw) {
		this.validForSUVbw = validForSUVbw;
	}

	boolean isValidForSUVbsa() {
		return this.validForSUVbsa;
	}

	void setValidForSUVbsa(final boolean validForSUVbsa) {
		this.validForSUVbsa = validForSUVbsa;
	}

	boolean isValidForSUVlbm() {
		return this.validForSUVlbm;
	}

	void setValidForSUVlbm(final boolean validForSUVlbm) {
		this.validForSUVlbm = validForSUVlbm;
	}

	/**
	 * Clears the flags only; the extracted values remain, and a later calculateSUV call extracts
	 * and validates again because validated is false.
	 */
	public void invalidate() {
		this.validated = false;
		this.validForSUVbw = false;
		this.validForSUVbsa = false;
		this.validForSUVlbm = false;
	}
}
