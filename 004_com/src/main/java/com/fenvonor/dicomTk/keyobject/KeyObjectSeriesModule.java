package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * @DICOM Module:Key Object Documents Module
 * 
 * 
 */
public class KeyObjectSeriesModule extends DicomModule {

	 /**
     * Creates an KeyObjectSeriesModule using the given DicomElementlist.
     * 
     * @param dicomElementList
     *            the dicom element list which represents the sequence
     */
    public KeyObjectSeriesModule(final DicomElementList dicomElementList) {
        super(dicomElementList);
    }
    
    /**
     * @return the modality of this series
     */
    public String getModality() {
        return getString(BaseDicomTagNames.TAG_modality);
    }
    
    /**
     * Sets the modality of this series to the provided modality. If the
     * modality is not valid, an InvalidDataException will be thrown.
     * 
     * @param modality
     *            the modaltiy of this document
     * @throws InvalidDataException
     *             if the modality is not valid
     */
    public void setModality(final String modality)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepCS(
                BaseDicomTagNames.TAG_modality, modality));
    }
    
    /**
     * @return the series instance UID of this series
     */
    public String getSeriesInstanceUid() {
        return getString(BaseDicomTagNames.TAG_seriesInstanceUID);
    }
    
    /**
     * Sets the series instance UID of this series to the one provided. If the
     * provided series instance UID is not valid, an InvalidDataException
     * will be thrown.
     * 
     * @param seriesInstanceUid
     *            the series instance UID of this series
     * @throws InvalidDataException
     *             if the series instance UID is not valid
     */
    public void setSeriesInstanceUid(final String seriesInstanceUid)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepUI(
                BaseDicomTagNames.TAG_seriesInstanceUID, seriesInstanceUid));
    }
    
    /**
     * @return the series number of this series
     */
    public Integer getSeriesNumberValue() {
        // Boxed variant of the series number; getSeriesNumberInt gives a primitive instead.
        return getInteger(BaseDicomTagNames.TAG_seriesNumber);
    }
    
    /**
     * Gets the series number value as int.
     * 
     * @return the int representing the series number, or 0 if it cannot be read
     */
    public int getSeriesNumberInt() {
        try {
            // Any read failure returns 0, which cannot be told apart from a stored series number
            // of 0.
            return getInt(BaseDicomTagNames.TAG_seriesNumber);
        } catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Sets the series number of this series to the one provided. If the
     * provided series number is not valid, an InvalidDataException
     * will be thrown.
     * 
     * @param seriesNumber
     *            the series number of this series
     * @throws InvalidDataException
     *             if the series number is not valid
     */
    public void setSeriesNumber(final int seriesNumber)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepIS(
                BaseDicomTagNames.TAG_seriesNumber, seriesNumber));
    }
    

    /**
     * Initializes this module by setting the series instance UID, the modality
     * "KO", the series number and the referenced performed procedure step
     * sequence.
     * 
     * @param seriesInstanceUid
     *            the series instance UID to set for this document
     * @param seriesNumber
     *            the series number to set for this document
     * @throws InvalidDataException
     *             if either the series instance UID or the series number is not
     *             valid
     */
    public void initialize(final String seriesInstanceUid, 
    		final int seriesNumber)
    		throws InvalidDataException {
        // Steps run in order; if a later setter throws, the values already set stay in the element
        // list.
        setSeriesInstanceUid(seriesInstanceUid);
        // Modality is fixed to "KO" here; setModality can overwrite it afterwards.
        setModality("KO");
        setSeriesNumber(seriesNumber);
        // Set last, after the validated values, so a rejected UID or number never reaches this
        // step.
        this.setSequence(BaseDicomTagNames.
        		TAG_referencedPerformedProcedureStepSequence);
    }
    
    
}
