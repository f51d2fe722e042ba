package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

/**
 * A titled report section with optional nested observer context. Call existsObserverContext before
 * relying on getObserverContext. setReportText takes a title along with the text, but
 * getReportText returns only the text.
 */
public interface BreastImagingReportSection extends DicomSRTemplateInterface {

    /**
     * Sets the report section title
     *
     * @param title
     * @throws InvalidDataException
     */
    void setReportSectionTitle(DicomCode title) throws InvalidDataException;

    /**
     * Returns the report section title
     *
     * @return
     */
    DicomCode getReportSectionTitle();

    /**
     * Returns the nested observer context template if it exists
     *
     * @return
     * @throws InvalidDataException
     */
    ObserverContext getObserverContext() throws InvalidDataException;

    /**
     * Returns true if a nested observer context section exists
     *
     * @return
     * @throws InvalidDataException
     */
    boolean existsObserverContext() throws InvalidDataException;

    /**
     * Adds the report text to the report section
     *
     * @param title
     * @param text
     * @throws InvalidDataException
     */
    void setReportText(DicomCode title, String text) throws InvalidDataException;

    /**
     * Returns the report text
     *
     * @return
     * @throws InvalidDataException
     */
    String getReportText() throws InvalidDataException;


}
