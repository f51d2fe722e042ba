/*
 * Wraps one item of the requested procedure evidence sequence, holding a study instance UID and a
 * lazily created, cached referenced series sequence. DocumentContentModule creates these per
 * study, and addReferencedSeries then adds series items whose SOP references are filled in through
 * the returned ReferencedSeries.
 */
package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.sequence.DicomSequence;

@Deprecated
public class ReferencedStudy extends DicomModule
{
   private DicomSequence referencedSeriesList;
   
   public ReferencedStudy(DicomElementList elements)
   {
      super(elements);
   }
   
   public String getStudyInstanceUid()
   {
      return getString(BaseDicomTagNames.TAG_studyInstanceUID);
   }
   
   public void setStudyInstanceUid(String studyInstanceUid) throws InvalidDataException
   {
      insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_studyInstanceUID, studyInstanceUid));
   }
   
   public DicomSequence getReferencedSeriesList()
   {
      if (referencedSeriesList == null)
         referencedSeriesList = new DicomSequence(this.createDicomModuleList(BaseDicomTagNames.TAG_referencedSeriesSequence).getModuleDicomElement());
      
      return referencedSeriesList;
   }
   
   /**
    * Returns the new series rather than the sequence so the caller can go on adding SOP references
    * to it, as KeyObjectDocument.addReferencedInstances does.
    */
   public ReferencedSeries addReferencedSeries(String seriesInstanceUid) throws InvalidDataException
   {
      ReferencedSeries referencedSeries = new ReferencedSeries();
      referencedSeries.setSeriesInstanceUid(seriesInstanceUid);
      getReferencedSeriesList().setItems(referencedSeries.getDicomElementList());
      
      return referencedSeries;
   }
}
