package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.Date;

/**
 * Describes one reported procedure as a coded concept with optional parts: modifier, laterality,
 * relative time, reason, clinical finding with its own laterality, and study date. The setters
 * documented as taking null remove that part instead of storing an empty value. The clinical
 * finding laterality is returned only when a coded value is given. getProcedureReported is the
 * only getter that does not declare InvalidDataException.
 */
public interface BreastImagingProcedureReported extends DicomSRTemplateInterface {

    /**
     * Sets procedure reported
     *
     * @param procedureReported
     * @throws InvalidDataException
     */
    public void setProcedureReported(DicomCode procedureReported) throws InvalidDataException;

    /**
     * Returns the referenced procedure
     *
     * @return
     */
    public DicomCode getProcedureReported();

    /**
     * Returns procedure modifier
     *
     * @return
     * @throws InvalidDataException
     */
    public DicomCode getProcedureModifier() throws InvalidDataException;

    /**
     * Sets procedure modifier. Use null to remove procedure modifier
     *
     * @param procedureModifier
     * @throws InvalidDataException
     */
    public void setProcedureModifier(DicomCode procedureModifier) throws InvalidDataException;

    /**
     * returns procedure laterality
     *
     * @return
     * @throws InvalidDataException
     */
    public DicomCode getProcedureLaterality() throws InvalidDataException;

    /**
     * Sets procedure laterality. Use null to remove.
     *
     * @param lateralityCode
     * @throws InvalidDataException
     */
    public void setProcedureLaterality(DicomCode lateralityCode) throws InvalidDataException;

    /**
     * returns procedure relative time
     *
     * @return
     * @throws InvalidDataException
     */
    public DicomCode getProcedureRelativeTime() throws InvalidDataException;

    /**
     * Sets procedure relative time. Use null to remove
     *
     * @param relativeTime
     * @throws InvalidDataException
     */
    public void setProcedureRelativeTime(DicomCode relativeTime) throws InvalidDataException;

    /**
     * Returns procedure reason code
     *
     * @return
     * @throws InvalidDataException
     */
    public DicomCode getProcedureReason() throws InvalidDataException;

    /**
     * Sets procedure reason. Use null to remove
     *
     * @param procedureReason
     * @throws InvalidDataException
     */
    public void setProcedureReason(DicomCode procedureReason) throws InvalidDataException;

    /**
     * Sets procedure clinical finding reason
     *
     * @param clinicalFinding
     * @throws InvalidDataException
     */
    public void setProcedureClinicalFinding(DicomCode clinicalFinding) throws InvalidDataException;

    /**
     * Returns procedure clinical finding reason
     *
     * @return
     * @throws InvalidDataException
     */
    public DicomCode  getProcedureClinicalFinding() throws InvalidDataException;

    /**
     * Set laterality for clinical finding section coded concept
     *
     * @param lateralityCode
     * @throws InvalidDataException
     */
    public void setClinicalFindingLaterality(DicomCode lateralityCode) throws InvalidDataException;

    /**
     * Returns laterality if coded value is given
     *
     * @return
     * @throws InvalidDataException
     */
    public DicomCode getClinicalFindingLaterality() throws InvalidDataException;

    /**
     * Returns study date of procedure reported. Returns null if no procedure study date was set.
     *
     * @return
     * @throws InvalidDataException
     */
    public Date getProcedureStudyDate() throws InvalidDataException;

    /**
     * Sets the study date of the procedure reported. Use null to remove
     *
     * @param studyDate
     * @throws InvalidDataException
     */
    public void setProcedureStudyDate(Date studyDate) throws InvalidDataException;



}
