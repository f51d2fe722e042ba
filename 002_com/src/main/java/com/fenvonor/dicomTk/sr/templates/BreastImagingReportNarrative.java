package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;

import java.util.Vector;

/**
 * An ordered, indexed list of report sections. Removing an item shifts the positions of the later
 * ones.
 */
public interface BreastImagingReportNarrative extends DicomSRTemplateInterface {

    /**
     * Adds a Report Section item
     *
     * @param reportSection
     * @throws InvalidDataException
     */
    void addReportSectionItem(BreastImagingReportSection reportSection) throws InvalidDataException;

    /**
     * Removes a Report Section item at the given position
     *
     * @param index
     * @throws InvalidDataException
     */
    void removeReportSectionItem(int index) throws InvalidDataException;

    /**
     * Returns all Reportsection items
     *
     * @return
     */
    Vector getAllReportSectionItems();

    /**
     * Return the report section item at the given index
     *
     * @param index
     * @return
     * @throws InvalidDataException
     */
    BreastImagingReportSection getReportSectionItem(int index) throws InvalidDataException;

    /**
     * Returns the count of report section items
     *
     * @return
     * @throws InvalidDataException
     */
    int getReportSectionItemCount() throws InvalidDataException;
}
