package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.templates.impl.LinearMeasurementImpl;
import com.fenvonor.dicomTk.sr.templates.impl.ReferencesToSupportingEvidence;

import java.util.Vector;

/**
 * One finding: a finding code, optional quadrant and clock-face locations, an indexed list of
 * linear measurements, and nested assessment and supporting-evidence templates. Calling
 * setFindingCode again replaces the code instead of adding one. addLinearMeasurement takes the
 * implementation class, while getLinearMeasurement returns the interface. This interface does not
 * extend DicomSRTemplateInterface.
 */
public interface BreastImagingReportFinding {

    /**
     * Sets the finding code concept. If this method is called twice the old value will be replaced.
     *
     * @param findingCode
     * @throws InvalidDataException
     */
    void setFindingCode(DicomCode findingCode) throws InvalidDataException;

    /**
     * Returns the finding code
     *
     * @return
     */
    DicomCode getFindingCode();

    /**
     * Returns the nested breast imaging assessment template. Returns
     * null if no assessment template exists.
     *
     * @return
     * @throws InvalidDataException
     */
    BreastImagingAssessment getBreastImagingAssessment() throws InvalidDataException;

    /**
     * Returns quadrant location code
     *
     * @return
     * @throws InvalidDataException
     */
    DicomCode getQuadrantLocationCode() throws InvalidDataException;

    /**
     * Sets the quadrant location code
     *
     * @param quadrantLocationCode
     * @throws InvalidDataException
     */
    void setQuadrantLocationCode(DicomCode quadrantLocationCode) throws InvalidDataException;

    /**
     * Returns clock face or region code
     *
     * @return
     * @throws InvalidDataException
     */
    DicomCode getClockFaceOrRegionCode() throws InvalidDataException;

    /**
     * Sets the clock face or region code
     *
     * @param clockFaceOrRegionCode
     * @throws InvalidDataException
     */
    void setClockFaceOrRegionCode(DicomCode clockFaceOrRegionCode) throws InvalidDataException;

    /**
     * Adds a new Linear Measurement object
     *
     * @param linearMeasurement
     * @throws InvalidDataException
     */
    void addLinearMeasurement(LinearMeasurementImpl linearMeasurement) throws InvalidDataException;

    /**
     * Removes linear measurement at the given position
     *
     * @param index
     * @throws InvalidDataException
     */
    void removeLinearMeasurement(int index) throws InvalidDataException;

    /**
     * Returns the linear measurement at the given position
     *
     * @param index
     * @return
     * @throws InvalidDataException
     */
    LinearMeasurement getLinearMeasurement(int index) throws InvalidDataException;

    /**
     * Returns all linear measurements
     *
     * @return
     */
    Vector getAllLinearMeasurements();

    /**
     * Returns how many linear measurement items exist
     *
     * @return
     * @throws InvalidDataException
     */
    int getLinearMeasurementsCount() throws InvalidDataException;

    /**
     * Returns the nested References to Supporting Evidence Template.
     *
     * @return
     * @throws InvalidDataException
     */
    ReferencesToSupportingEvidence getReferencesToSupportingEvidence() throws InvalidDataException;
}
