package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentNode;

import java.util.Vector;

/**
 * Supplementary data holds an optional composition section and overall assessment, two flags, and
 * indexed lists of procedures reported and finding sections. Setting either flag to false removes
 * its item instead of storing a negative value. The is-methods and the *Item methods reflect
 * whether that item exists. The *Item methods return the underlying content node, or null when the
 * flag is not set.
 */
public interface BreastImagingReportSupplementaryData extends DicomSRTemplateInterface {

    /**
     * Returns breast composition section if exists
     *
     * @return
     * @throws InvalidDataException
     */
    BreastCompositionSection getBreastCompositionSection() throws InvalidDataException;

    /**
     * Returns the overall assessment if set
     *
     * @return
     * @throws InvalidDataException
     */
    BreastImagingAssessment getOverallAssessment() throws InvalidDataException;

    /**
     * Returns if flag baseLineMammogram is set
     *
     * @return
     * @throws InvalidDataException
     */
    boolean isBaseLineMammogram() throws InvalidDataException;

    /**
     * Sets baseline mammogram flag. If false it removes the flag.
     *
     * @param baseLineMammogram
     * @throws InvalidDataException
     * @see #isBaseLineMammogram()
     */
    void setBaseLineMammogram(boolean baseLineMammogram) throws InvalidDataException;

    /**
     * provides code for baseline mammogram flag
     *
     * @return
     * @throws InvalidDataException
     */
    DicomCode getBaseLineMammogramCode() throws InvalidDataException;

    /**
     * Returns true if flag first mammogram ever is set, otherwise false
     *
     * @return
     * @throws InvalidDataException
     */
    boolean isFirstMammogramEver() throws InvalidDataException;

    /**
     * Sets first mammogram ever flag. If false it removes the flag
     *
     * @param firstMammogramEver
     * @throws InvalidDataException
     */
    void setFirstMammogramEver(boolean firstMammogramEver) throws InvalidDataException;

    /**
     * Returns first Mammogram ever code
     *
     * @return
     * @throws InvalidDataException
     */
    DicomCode getFirstMammogramEverCode() throws InvalidDataException;

    /**
     * Adds a procedure reported item
     *
     * @param procedureReported
     * @throws InvalidDataException
     */
    void addProcedureReported(BreastImagingProcedureReported procedureReported) throws InvalidDataException;

    /**
     * removes a procedure reported item, at the given position
     *
     * @param index
     * @throws InvalidDataException
     */
    void removeProcedureReported(int index) throws InvalidDataException;

    /**
     * Returns the procedure reported item at the given position
     *
     * @param index
     * @return
     * @throws InvalidDataException
     */
    BreastImagingProcedureReported getProcedureReported(int index) throws InvalidDataException;

    /**
     * returns all ProcedureReported
     *
     * @return
     */
    Vector getAllProcedureReported();

    /**
     * returns the count of procedure reported
     *
     * @return
     * @throws InvalidDataException
     */
    int getProcedureReportedCount() throws InvalidDataException;

    /**
     * Adds a report finding section
     *
     * @param finding
     * @throws InvalidDataException
     */
    void addReportFindingSection(BreastImagingReportFindingSection finding) throws InvalidDataException;

    /**
     * Removes a finding section at the given position
     *
     * @param index
     * @throws InvalidDataException
     */
    void removeReportFindingSection(int index) throws InvalidDataException;

    /**
     * Returns a finding section at the given position
     *
     * @param index
     * @return
     * @throws InvalidDataException
     */
    BreastImagingReportFindingSection getReportFindingSection(int index) throws InvalidDataException;

    /**
     * Returns all findings
     *
     * @return
     */
    Vector getAllReportFindingSections();

    /**
     * returns the count of findings
     *
     * @return
     * @throws InvalidDataException
     */
    int getReportFindingSectionCount() throws InvalidDataException;

    /**
     * *Internal use* Returns the DOM SR Node for the Baseline mammogram or null if not set
     *
     * @return
     * @throws InvalidDataException
     */
    SRContentNode getBaselineMammogramItem() throws InvalidDataException;

    /**
     * *Internal use* Returns the First mammogram ever Node or null if not set
     *
     * @return
     * @throws InvalidDataException
     */
    SRContentNode getFirstMammogramEverItem() throws InvalidDataException;
}
