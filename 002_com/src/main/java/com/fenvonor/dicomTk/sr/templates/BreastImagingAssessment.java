package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

/**
 * Holds a single assessment category code and an indexed list of recommended follow-ups. Removing
 * a follow-up shifts the positions of the later ones.
 */
public interface BreastImagingAssessment extends DicomSRTemplateInterface {

    /**
     * Sets assessment category code
     *
     * @param code
     * @throws InvalidDataException
     */
    public void setAssessmentCategoryCode(DicomCode code) throws InvalidDataException;

    /**
     * Returns assessment category code
     *
     * @return
     * @throws InvalidDataException
     */
    public DicomCode getAssessmentCategoryCode() throws InvalidDataException;

    /**
     * Sets the relationship type of the assessment category content item. It is passed as a plain
     * string.
     */
    public void setAssessmentCategoryRelType(String relType) throws InvalidDataException;

    /**
     * Adds a new recommended follow up observation value term
     *
     * @param followUp
     * @throws InvalidDataException
     */
    public void addRecommendedFollowUp(RecommendedFollowUp followUp) throws InvalidDataException;

    /**
     * Removes recommended follow up observation value term at the given position
     *
     * @param index
     * @throws InvalidDataException
     */
    public void removeRecommendedFollowUp(int index) throws InvalidDataException;

    /**
     * Returns recommended follow up observation value term at the given position
     *
     * @param index
     * @return
     * @throws InvalidDataException
     */
    public RecommendedFollowUp getRecommendedFollowUp(int index) throws InvalidDataException;

    /**
     * Returns the number of recommended follow up items
     * @return
     * @throws InvalidDataException
     */
    public int getRecommendedFollowUpCount() throws InvalidDataException;

}
