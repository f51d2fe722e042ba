package com.fenvonor.dicomTk.util.suv;

import java.util.Date;

/**
 * Container class used to save all values needed to calculate SUV with
 * the SUV calculator to save time.
 * The values are loaded the first time SUV is calculated. For any further
 * calculations it is not necessary to reload them from the DICOM object but
 * only get them from this SUV parameter container.
 */
public class SuvParameters {
    /**
     * A <b>Date</b> that defines the date taken.
     */
    private Date seriesDate;
    /**
     * A <b>Date</b> that defines the absolute time, the selected series of
     * image was taken.
     */
    private Date seriesTime;
    /**
     * A <b>Date</b> that defines the date of the acquisition of a series of
     * images.
     */
    private Date acquisitionDate;
    /**
     * A <b>Date</b> that defines the time the acquisition of data that
     * resulted in the image started.
     */
    private Date acquisitionTime;
    /**
     * A <b>Date</b> that defines the date and time that the acquisition of
     * data that resulted in the image started.
     */
    private Date acquisitionDateTime;
    /**
     * A <b>Date</b> that defines the time the acquisition of radiopharmaceutical
     * started.
     */
    private Date radiopharmaceuticalStartTime;
    /**
     * A <b>Date</b> that defines the date and time  acquisition of
     * radiopharmaceutical started.
     */
    private Date radiopharmaceuticalStartDateTime;
	/**
	 * A <b>String array</b> that defines whether an image is ORIGINAL or
     * DERIVED and the type of image (e.g. AC, EMISSION)
	 */
	private String[] imageType;
    /**
     * A <b>String</b> that defines the name of the units of the measured
     * activity. e.g. CNTS, BQML.
     */
    private String units;
    /**
     * A <b>String</b> that defines whether decay or attenuation correction has
     * been corrected up to the acquisition of image.
     */
    private String decayCorrection;
    /**
     * A <b>double</b> that defines the radio nuclide half life time.
     */
    private double halfLife;
    /**
     * A <b>double</b> that defines the total injected dose of a radio nuclide.
     */
    private double injectedDose;
    /**
     * A <b>String</b> that defines the weight of the patient.
     */
    private String patientWeight;
    /**
     * A <b>String</b> that defines the size of the patient.
     */
    private String patientSize;
    /**
     * A <b>String</b> that defines the patient's gender.
     */
    private String patientSex;
    /**
     * A <b>double</b> that defines the rescale intercept for usage in SUV
     * calculation.
     */
    private double rescaleIntercept;
    /**
     * A <b>double</b> that defines the rescale slope for usage in SUV
     * calculation.
     */
    private double rescaleSlope;

    /* valid flags for initiation checks */
    /**
     * If all parameters needed for SUV calculation are loaded,
     * this flag is set to true.
     */
    private boolean parametersLoaded;
    /**
     * After checking if there is a patient weight, all information needed for
     * the SUV BW calculation were set.
     * When there is a patient weight, this flag is set to <b>true</b>.
     */
    private boolean bodyWeightValid;
    /**
     * After checking if there is a patient weight and patient size, all
     * information needed for the SUV BSA calculation were set.
     * When there is a patient weight and a patient size, this flag is set to
     * <b>true</b>.
     */
    private boolean bodySurfaceAreaValid;
    /**
     * After checking if there is a patient weight, patient size and patient
     * gender, all information needed for the SUV LBM calculation were set.
     * When there is a patient weight, a patient size and a patient gender,
     * this flag is set to <b>true</b>.
     */
    private boolean leanBodyMassValid;

    // ///////////////////////////////////////////////////////////////////////
    // / Standard accessors
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Gets the date taken.
     * @return Date that defines the date taken.
     */
    Date getSeriesDate() {
        // The calculator merges this with the series time into the series date-time, which is the
        // end point of the decay interval whenever a radiopharmaceutical start date-time is set.
        return seriesDate;
    }

    /**
     * Sets the date taken.
     * @param seriesDate1 Date that defines the date taken
     */
    void setSeriesDate(Date seriesDate1) {
        seriesDate = seriesDate1;
    }

    /**
     * Gets the absolute time, the selected series of image was taken.
     * @return Date that defines the time, the selected series of image was taken
     */
    Date getSeriesTime() {
        // When no radiopharmaceutical start date-time is set, this is the end of the decay
        // interval on its own. A null here makes the calculation fail, and calculateSuv then
        // returns the raw pixel value.
        return seriesTime;
    }

    /**
     * Sets the absolute time, the selected series of image was taken.
     * @param seriesTime1 Date that defines the time, the selected series of image was taken.
     */
    void setSeriesTime(Date seriesTime1) {
        seriesTime = seriesTime1;
    }

    /**
     * Gets the date of the acquisition of a series of images.
     * @return date of the acquisition of a series of images
     */
    Date getAcquisitionDate() {
        // Read only when the acquisition date-time is null. It is then merged with the acquisition
        // time.
        return acquisitionDate;
    }

    /**
     * Sets the date of the acquisition of a series of images.
     * @param seriesDate date of the acquisition of a series of images.
     */
    void setAcquisitionDate(Date seriesDate) {
        acquisitionDate = seriesDate;
    }

    /**
     * Gets the time the acquisition of data that resulted in the image
     * started.
     * @return time the acquisition of data that resulted in the image
     * started
     */
    Date getAcquisitionTime() {
        // Read only when the acquisition date-time is null.
        return acquisitionTime;
    }

    /**
     * Sets the time the acquisition of data that resulted in the image
     * started.
     * @param seriesTime time the acquisition of data that resulted in the image
     * started
     */
    void setAcquisitionTime(Date seriesTime) {
        acquisitionTime = seriesTime;
    }

    /**
     * Gets the date and time that the acquisition of data that resulted in the
     * image started.
     * @return date and time that the acquisition of data that resulted
     * in the image started
     */
    Date getAcquisitionDateTime() {
        // When non-null this wins over the separate date and time. The result only serves to
        // reject a series date-time that lies after it; it does not enter the decay time.
        return acquisitionDateTime;
    }

    /**
     * Sets the date and time that the acquisition of data that resulted in the
     * image started.
     * @param acquisitionDateTime date and time that the acquisition of data that resulted
     * in the image started
     */
    void setAcquisitionDateTime(Date acquisitionDateTime) {
        this.acquisitionDateTime = acquisitionDateTime;
    }

    /**
     * Gets the time the acquisition of radiopharmaceutical started.
     * @return time the acquisition of radiopharmaceutical started
     */
    Date getRadiopharmaceuticalStartTime() {
        // This is the fallback start of the decay interval. If it is later than the series time,
        // one day is added to the series time, so 23:59 to 00:01 gives 120000 ms.
        return radiopharmaceuticalStartTime;
    }

    /**
     * Sets the time the acquisition of radiopharmaceutical started.
     * @param radiopharmaceuticalStartTime time the acquisition of radiopharmaceutical
     * started
     */
    void setRadiopharmaceuticalStartTime(Date radiopharmaceuticalStartTime) {
        this.radiopharmaceuticalStartTime = radiopharmaceuticalStartTime;
    }

    /**
     * Gets the date and time acquisition of radiopharmaceutical started.
     * @return date and time acquisition of radiopharmaceutical started
     */
    Date getRadiopharmaceuticalStartDateTime() {
        // When set, decay time is the series date-time minus this, with no midnight correction. A
        // start after the series gives a negative decay time and so a decayed dose above the
        // injected dose.
        return radiopharmaceuticalStartDateTime;
    }

    /**
     * Sets the date and time acquisition of radiopharmaceutical started.
     * @param radiopharmaceuticalStartDateTime date and time acquisition of radiopharmaceutical started.
     */
    void setRadiopharmaceuticalStartDateTime(Date radiopharmaceuticalStartDateTime) {
        this.radiopharmaceuticalStartDateTime = radiopharmaceuticalStartDateTime;
    }

    /**
     * Gets the type of image (e.g. AC, EMISSION).
     * @return the type of image (e.g. AC, EMISSION)
     */
    String[] getImageType() {
        // This hands out the stored array itself, so a caller that changes it changes the
        // container.
        return imageType;
    }

    /**
     * Sets the type of image (e.g. original, derived...).
     * @param imageType type of image (e.g. original, derived...)
     */
    void setImageType(String[] imageType) {
        // The array is kept by reference, not copied.
        this.imageType = imageType;
    }

    /**
     * Gets the name of the units of the measured activity. e.g. CNTS, BQML.
     * @return name of the unit of the measured activity
     */
    String getUnits() {
        return units;
    }

    /**
     * Sets the name of the units of the measured activity. e.g. CNTS, BQML
     * @param units name of units the measured activity
     */
    void setUnits(String units) {
        this.units = units;
    }

    /**
     * Gets whether decay or attenuation correction has been corrected up to
     * the acquisition of image.
     * @return whether decay or attenuation correction has been corrected up to
     * the acquisition of image.
     */
    String getDecayCorrection() {
        return decayCorrection;
    }

    /**
     * Sets whether decay or attenuation correction has been corrected up to
     * the acquisition of image.
     * @param decayCorrection whether decay or attenuation correction
     * has been corrected up to the acquisition of image
     */
    void setDecayCorrection(String decayCorrection) {
        this.decayCorrection = decayCorrection;
    }

    /**
     * Gets the radio nuclide half life time.
     * @return radio nuclide half life time
     */
    double getHalfLife() {
        // Must be in the same unit as the decay time, which the calculator passes in seconds. On a
        // fresh container with no radiopharmaceutical module it stays 0, which drives the decayed
        // dose to 0 and the SUV to infinity.
        return halfLife;
    }

    /**
     * Sets the radio nuclide half life time.
     * @param halfLife1 radio nuclide half life time
     */
    void setHalfLife(double halfLife1) {
        halfLife = halfLife1;
    }

    /**
     * Gets the total injected dose of a radio nuclide.
     * @return total injected dose of a radio nuclide
     */
    double getInjectedDose() {
        // The calculator logs this divided by 1000000 as MBq, so it is expected in Bq.
        return injectedDose;
    }

    /**
     * Sets the total injected dose of a radio nuclide.
     * @param injectedDose total injected dose of radio nuclide
     */
    void setInjectedDose(double injectedDose) {
        this.injectedDose = injectedDose;
    }

    /**
     * Gets the weight of the patient.
     * @return weight of the patient
     */
    String getPatientWeight() {
        // Kept as text and parsed with Double.parseDouble on every calculation. A null or
        // non-numeric value throws there, and calculateSuv then returns the raw pixel value. Read
        // as kilograms.
        return patientWeight;
    }

    /**
     * Sets the weight of the patient.
     * @param patientWeight patient weight
     */
    void setPatientWeight(String patientWeight) {
        this.patientWeight = patientWeight;
    }

    /**
     * Gets the size of the patient.
     * @return size of the patient
     */
    String getPatientSize() {
        // Parsed like the weight and read as metres. The BSA and LBM formulas multiply it by 100
        // to get centimetres.
        return patientSize;
    }

    /**
     * Sets the size of the patient.
     * @param patientSize patient size.
     */
    void setPatientSize(String patientSize) {
        this.patientSize = patientSize;
    }

    /**
     * Gets the gender of the patient.
     * @return gender of the patient.
     */
    String getPatientSex() {
        // Only the exact values "M" and "F" select an LBM formula. Anything else, including lower
        // case, leaves the LBM at 0.
        return patientSex;
    }

    /**
     * Sets the gender of the patient.
     * @param patientSex gender of the patient.
     */
    void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    /**
     * Gets the rescale intercept for usage in SUV calculation.
     * @return rescale intercept for usage in SUV calculation.
     */
    double getRescaleIntercept() {
        // Used as rescaled = pixel * slope + intercept.
        return rescaleIntercept;
    }

    /**
     * Sets the rescale intercept for usage in SUV calculation.
     * @param rescaleIntercept rescale intercept for usage in SUV calculation
     */
    void setRescaleIntercept(double rescaleIntercept) {
        this.rescaleIntercept = rescaleIntercept;
    }

    /**
     * Gets the rescale slope for usage in SUV calculation.
     * @return rescale slope for usage in SUV calculation.
     */
    double getRescaleSlope() {
        // A slope left at its default 0 makes every rescaled value equal to the intercept.
        return rescaleSlope;
    }

    /**
     * Sets the rescale slope for usage in SUV calculation.
     * @param rescaleSlope property rescale slope
     */
    void setRescaleSlope(double rescaleSlope) {
        this.rescaleSlope = rescaleSlope;
    }

    /**
     * When all parameters needed for SUV calculation are loaded, this flag is
     * set to <b>true</b>.
     * @return parameter loaded flag
     */
    boolean isParametersLoaded() {
        // calculateSuv reads this once on entry. While it is false, every call reloads the values
        // from the DICOM object and validates them again.
        return parametersLoaded;
    }

    /**
     * Sets the parameter loaded flag.
     * @param parametersLoaded flag
     */
    void setParametersLoaded(boolean parametersLoaded) {
        this.parametersLoaded = parametersLoaded;
    }

    /**
     * When there is a patient weight, this flag is set to <b>true</b>.
     * @return body weight valid flag
     */
    boolean isBodyWeightValid() {
        // suvBodyWeight throws UnsupportedOperationException while this is false, and calculateSuv
        // then returns the raw pixel value.
        return bodyWeightValid;
    }

    /**
     * Sets the body weight valid flag.
     * @param bodyWeightValid flag
     */
    void setBodyWeightValid(boolean bodyWeightValid) {
        this.bodyWeightValid = bodyWeightValid;
    }

    /**
     * When there is a patient weight and a patient size
     * (height), this flag is set to <b>true</b>.
     * @return body surface area valid flag
     */
    boolean isBodySurfaceAreaValid() {
        // suvBodySurfaceArea throws UnsupportedOperationException while this is false.
        return bodySurfaceAreaValid;
    }

    /**
     * Sets the body surface area valid flag.
     * @param bodySurfaceAreaValid flag
     */
    void setBodySurfaceAreaValid(boolean bodySurfaceAreaValid) {
        this.bodySurfaceAreaValid = bodySurfaceAreaValid;
    }

    /**
     * When there is a patient weight, a patient size (height) and
     * a patient gender,
     * this flag is set to <b>true</b>.
     * @return lean body mass valid flag
     */
    boolean isLeanBodyMassValid() {
        // suvLeanBodyMass throws UnsupportedOperationException while this is false.
        return leanBodyMassValid;
    }

    /**
     * Sets the lean body mass valid flag.
     * @param leanBodyMassValid flag
     */
    void setLeanBodyMassValid(boolean leanBodyMassValid) {
        this.leanBodyMassValid = leanBodyMassValid;
    }

    // ///////////////////////////////////////////////////////////////////////
    // / Interface
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Resets the complete container. After setting all flags to
     * <b>false</b>, parameters will be updated the
     * next time a SUV calculation is started and the checks for the
     * "parameter loaded" flag, and the three "calculation valid" flags will
     * be processed.
     */
    public void reset() {
        // Only the flags are cleared; stored values stay until the next load overwrites them.
        this.parametersLoaded = false;
        this.bodyWeightValid = false;
        this.bodySurfaceAreaValid = false;
        this.leanBodyMassValid = false;
    }

}
