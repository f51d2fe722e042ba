/*
 * Reads and writes series-level attributes (modality, series instance UID and series number) in
 * the element list it is given, so its writes land in the owning document. createDocumentOfKind
 * builds one over a new key object's element list and calls initSeries with a UID derived from the
 * study UID and a series number of 1.
 */
package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUI;

public class SeriesModule2 extends DicomModule
{
   public SeriesModule2(DicomElementList elements)
   {
      super(elements);
   }   
   
   public String getModality()
   {
   	return getString(BaseDicomTagNames.TAG_modality);
   }
   
   public void setModality(String modality) throws InvalidDataException
   {
   	insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_modality, modality));
   }
   
   public String getSeriesInstanceUid()
   {
   	return getString(BaseDicomTagNames.TAG_seriesInstanceUID);
   }
   
   public void setSeriesInstanceUid(String seriesInstanceUid) throws InvalidDataException
   {
      insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_seriesInstanceUID, seriesInstanceUid));
   }
   
   /**
    * Returns the stored value of type <Code>Integer</code> with no default value on <code>null</code>.
    */
   public Integer getSeriesNumber()
   {
   	// Hands back whatever getInteger yields, so callers must handle a missing value themselves.
   	return getInteger(BaseDicomTagNames.TAG_seriesNumber);
   }
   
   /**
    * Returns the stored value of type <Code>int</code> with a default value of 0 if it cannot be read.
    */
   public int getSeriesNumberValue()
   {
   	// Any exception from getInt is swallowed and 0 is returned, so a stored 0 and an unreadable
   	// value look the same.
   	try
   	{
	   	return getInt(BaseDicomTagNames.TAG_seriesNumber);
   	}
   	catch (Exception e)
   	{
   	}
   	
   	return 0;
   }
   
   public void setSeriesNumber(int number) throws InvalidDataException
   {
   	insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_seriesNumber, number));
   }
   
   public void initSeries(String seriesInstanceUid, int seriesNumber) throws InvalidDataException
	{
		setSeriesInstanceUid(seriesInstanceUid);
		// initSeries always sets the modality to KO; it takes no parameter for it.
		setModality("KO");
		setSeriesNumber(seriesNumber);
		
		setSequence(BaseDicomTagNames.TAG_referencedPerformedProcedureStepSequence);
	}
}
