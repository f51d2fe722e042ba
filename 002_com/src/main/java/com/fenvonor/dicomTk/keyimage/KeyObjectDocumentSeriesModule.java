package com.fenvonor.dicomTk.keyimage;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * @description
 * <p>
 * This class represents the Key Object Document Series Module.
 * This is part of the DICOM Header of any KeyObjectDocumentIOD.
 */

public class KeyObjectDocumentSeriesModule extends DicomModule {

    /**
     * Constructor.
     * @param dicomContent
     */
		public KeyObjectDocumentSeriesModule( DicomElementList dicomContent) 
    {
    	// Works on the caller's element list. KeyObjectDocumentIOD.create passes its own list, so
    	// the setters write straight into that document.
    	super(dicomContent);
    }

    /**
     * Returns modality.
     * @return
     */
    public String getModality() 
    {
      return getString(BaseDicomTagNames.TAG_modality);
    }

    /**
     * Sets the modality.
     * @param modality
     */
    public void setModality(String modality) throws InvalidDataException 
    {
      insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_modality, modality));
    }

    /**
     * Returns series instance UID.
     * @return
     */
    public String getSeriesInstanceUID() 
    {
      return getString(BaseDicomTagNames.TAG_seriesInstanceUID);
    }

    /**
     * Sets the series instance UID.
     * @param seriesInstanceUID
     */
    public void setSeriesInstanceUID(String seriesInstanceUID) throws InvalidDataException 
    {
      insertDicomElement(new ValueRepUI(
          BaseDicomTagNames.TAG_seriesInstanceUID, seriesInstanceUID));
    }
    
    /**
     * Returns series number.
     * @return
     */
    public Integer getSeriesNumberAsInteger() 
    {
      return getInteger(BaseDicomTagNames.TAG_seriesNumber);
    }

    /**
     * Returns series number.
     * @return
     */
    public int getSeriesNumber() 
    {
      try 
      {
        // A missing or unreadable series number gives 0, which cannot be told apart from a stored
        // 0.
        return getInt(BaseDicomTagNames.TAG_seriesNumber);
      } 
      catch (Exception e) 
      {
        return 0;
      }
    }
    
    /**
     * Set series number. 
     * @param number
     */
    public void setSeriesNumber(int number) throws InvalidDataException 
    {
      insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_seriesNumber, number));
    }

    /**
     * Creates a valid standard module with setting the series instance UID, the modality,
     * the series number and the referenced performed procedure step sequence.
     * @param seriesInstanceUID
     * @param seriesNumber
     */
    public void createStandardModule(String seriesInstanceUID, int seriesNumber) 
    throws InvalidDataException 
    {
      setSeriesInstanceUID(seriesInstanceUID);
      // Modality is always "KO" for a key object series.
      setModality("KO");
      setSeriesNumber(seriesNumber);
      // Only the tag is passed here; no items are added to this sequence by this method.
      setSequence(BaseDicomTagNames.TAG_referencedPerformedProcedureStepSequence);
    }
}
