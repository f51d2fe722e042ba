package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sr.templates.impl.BreastImagingReportFindingImpl;

import java.util.Vector;

/**
 * One finding section holds an observer context, exactly one procedure reported, and an indexed
 * list of findings. Setting the procedure again replaces the previous one. That setter declares
 * NoValidValueIndexException instead of InvalidDataException. The prior-exam flag can be set to
 * false, which records that no comparison was done. A null comment removes the comment.
 */
public interface BreastImagingReportFindingSection {

    /**
     * Returns the nested observer context template
     * @return
     * @throws InvalidDataException
     */
    ObserverContext getObserverContext() throws InvalidDataException;

    /**
     * sets procedure reported if not set, otherwise it replaces the old setting
     *
     * @param procedureReported
     * @throws NoValidValueIndexException
     */
    void setProcedureReported(BreastImagingProcedureReported procedureReported) throws NoValidValueIndexException;

    /**
     * Returns procedure reported
     *
     * @return
     * @throws InvalidDataException
     */
    BreastImagingProcedureReported getProcedureReported() throws InvalidDataException;

    /**
     * Adds a finding
     *
     * @param finding
     * @throws InvalidDataException
     */
    void addFinding(BreastImagingReportFindingImpl finding) throws InvalidDataException;

    /**
     * Removes the finding at the given position
     *
     * @param index
     * @throws InvalidDataException
     */
    void removeFinding(int index) throws InvalidDataException;

    /**
     * Returns the finding at the given index
     *
     * @param index
     * @return
     * @throws InvalidDataException
     */
    BreastImagingReportFinding getFinding(int index) throws InvalidDataException;

    /**
     * Returns all findings
     *
     * @return
     */
    Vector getAllFindings();

    /**
     * Returns the count of findings
     *
     * @return
     * @throws InvalidDataException
     */
    int getFindingsCount() throws InvalidDataException;

    /**
     * Returns the comparison with prior exam done flag
     *
     * @return
     * @throws InvalidDataException
     */
    boolean isComparisonWithPriorExamDone() throws InvalidDataException;

    /**
     * Sets the comparison with prior exam done flag. Use false to set that comparison with prior exams was not done
     *
     * @param comparisonWithPriorExamDone
     * @throws InvalidDataException
     */
    void setComparisonWithPriorExamDone(boolean comparisonWithPriorExamDone) throws InvalidDataException;

    /**
     * Returns free text comment about the observation
     *
     * @return
     * @throws InvalidDataException
     */
    String getComment() throws InvalidDataException;

    /**
     * Sets free text comment about observation. Use null to remove comment
     *
     * @param comment
     * @throws InvalidDataException
     */
    void setComment(String comment) throws InvalidDataException;

}
