/*
 * Wraps one referenced series item: it reads and writes the series instance UID and builds the
 * nested referenced SOP sequence, with one item per SOP instance added. KeyObjectDocument reads
 * these items when it walks evidence from study to series to SOP to collect instance UIDs.
 * ReferencedStudy.addReferencedSeries returns a new one so callers can add SOP references to it.
 * The SOP sequence wrapper is created lazily and cached, so every add call writes through the same
 * object.
 */
package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.sequence.DicomSequence;

@Deprecated
public class ReferencedSeries extends DicomModule
{
   /**
    * Cached wrapper around the referenced SOP sequence; it stays null until getReferencedSopList
    * first runs.
    */
   private DicomSequence referencedSopList;
   
   public ReferencedSeries(DicomElementList elements)
   {
      super(elements);
   }
   
   public ReferencedSeries()
   {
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
    * Returns the referenced SOP sequence of this series, which may be an empty list
    */
   @Deprecated
   public DicomSequence getReferencedSopList()
   {
      if (referencedSopList == null)
         referencedSopList = new DicomSequence(this.createDicomModuleList(BaseDicomTagNames.TAG_referencedSOPSequence).getModuleDicomElement());
      
      return referencedSopList;
   }
   
   /**
    * Builds the SOP item on its own fresh element list, sets the class UID and then the instance
    * UID, and passes that list to the cached SOP sequence. Nothing here checks for an existing
    * item with the same UIDs.
    */
   public void addReferencedSop(String sopClassUid, String sopInstanceUid) throws InvalidDataException
   {
      ReferencedInstance referencedSop = new ReferencedInstance(new DicomElementList());
      referencedSop.setSopClassUid(sopClassUid);
      referencedSop.setSopInstanceUid(sopInstanceUid);
      getReferencedSopList().setItems(referencedSop.getDicomElementList());
   }
   
   /**
    * Adds a ReferencedSop to the Sop List, including retrieve AE title and instance availability.
    * @param sopClassUid
    * @param sopInstanceUid
    * @param retrieveAeTitle
    * @param instanceAvailability
    * @throws InvalidDataException
    */
   public void addReferencedSopFull(String sopClassUid, String sopInstanceUid, String retrieveAeTitle, String instanceAvailability) throws InvalidDataException
   {
      ReferencedInstance referencedSop = new ReferencedInstance(new DicomElementList());
      referencedSop.setSopClassUid(sopClassUid);
      referencedSop.setSopInstanceUid(sopInstanceUid);
      referencedSop.setRetrieveAeTitle(retrieveAeTitle);
      referencedSop.setInstanceAvailability(instanceAvailability);
      getReferencedSopList().setItems(referencedSop.getDicomElementList());
   }
}
