/*
 * Carries a presentation state's raw data together with its creator, dates, labels, UIDs, status
 * and several numeric IDs as a serializable bean. Setters store values exactly as given, including
 * null. Array setters keep the caller's array rather than a copy. The set of annotated series is
 * created lazily by addAnnotatedSeries and stays null until then.
 */
package com.fenvonor.dicomTk.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class PresentationStateInfo implements Serializable
{
   /**
    * Holds the caller's array itself, so later edits to the array passed to setData, or to the
    * array returned by getData, show through here.
    */
   private byte[] data;

   private String creatorsName;

   private String creationsDate;

   private String instanceNumber;

   /**
    * Unlike the String instanceNumber, this is an int and defaults to 0 until set.
    */
   private int jiveInstanceNumber;

   private String label;

   private String description;

   private String creationsTime;

   /**
    * Like the other long ID fields, this is 0 until set. It is the only value toString reports.
    */
   private long jivePresentationDataID;

   private String sopInstanceUID;
   /**
    * Starts with a fixed SOP class UID unless setSopClassUID replaces it. The other UID fields
    * start as null.
    */
   private String sopClassUID = "1.2.840.10008.5.1.4.1.1.11.1";

   private long jiveStudyDataID;

   private long jiveSeriesDataID;

   private String referencedStudyInstanceUID;

   private String status;

   // set to true if this presentation state is a DICOMSTATE
   private boolean dicomState = false;

   /**
    * Kept by reference like data. This class never parses these bytes.
    */
   private byte[] referencedSeriesSequence;

   /**
    * reference to all annotated series
    */
   private Set<String> annotatedSeriesSet;

   // ### public methods

   private static final long serialVersionUID = 9122921748906999965L;

   public byte[] getData()
   {
      return data;
   }

   public void setData(byte[] _data)
   {
      this.data = _data;
   }

   public String getCreatorsName()
   {
      return creatorsName;
   }

   public void setCreatorsName(String _creatorsName)
   {
      this.creatorsName = _creatorsName;
   }

   public String getCreationsDate()
   {
      return creationsDate;
   }

   public void setCreationsDate(String _creationsDate)
   {
      this.creationsDate = _creationsDate;
   }

   public String getInstanceNumber()
   {
      return instanceNumber;
   }

   public void setInstanceNumber(String _instanceNumber)
   {
      this.instanceNumber = _instanceNumber;
   }

   public int getJiveInstanceNumber()
   {
      return jiveInstanceNumber;
   }

   public void setJiveInstanceNumber(int _jiveInstanceNumber)
   {
      this.jiveInstanceNumber = _jiveInstanceNumber;
   }

   public String getLabel()
   {
      return label;
   }

   public void setLabel(String _label)
   {
      this.label = _label;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String _description)
   {
      this.description = _description;
   }

   public String getCreationsTime()
   {
      return creationsTime;
   }

   public void setCreationsTime(String _creationsTime)
   {
      this.creationsTime = _creationsTime;
   }

   public long getJivePresentationDataID()
   {
      return jivePresentationDataID;
   }

   public void setJivePresentationDataID(long _jivePresentationDataID)
   {
      this.jivePresentationDataID = _jivePresentationDataID;
   }

   public String getSopInstanceUID()
   {
      return sopInstanceUID;
   }

   public void setSopInstanceUID(String _sopInstanceUID)
   {
      this.sopInstanceUID = _sopInstanceUID;
   }

   public String getSopClassUID()
   {
      return sopClassUID;
   }

   public void setSopClassUID(String _sopClassUID)
   {
      this.sopClassUID = _sopClassUID;
   }

   public long getJiveStudyDataID()
   {
      return jiveStudyDataID;
   }

   public void setJiveStudyDataID(long _jiveStudyDataID)
   {
      this.jiveStudyDataID = _jiveStudyDataID;
   }

   public long getJiveSeriesDataID()
   {
      return jiveSeriesDataID;
   }

   public void setJiveSeriesDataID(long _jiveSeriesDataID)
   {
      this.jiveSeriesDataID = _jiveSeriesDataID;
   }

   public String getReferencedStudyInstanceUID()
   {
      return referencedStudyInstanceUID;
   }

   public void setReferencedStudyInstanceUID(String _referencedStudyInstanceUID)
   {
      this.referencedStudyInstanceUID = _referencedStudyInstanceUID;
   }

   public String getStatus()
   {
      return status;
   }

   public void setStatus(String _status)
   {
      this.status = _status;
   }

   public byte[] getReferencedSeriesSequence()
   {
      return referencedSeriesSequence;
   }

   public void setReferencedSeriesSequence(byte[] _referencedSeriesSequence)
   {
      this.referencedSeriesSequence = _referencedSeriesSequence;
   }

   /**
    * Only the flag is stored here. Nothing else in this class reads it.
    */
   public boolean isDicomState()
   {
      return dicomState;
   }

   public void setDicomState(boolean _dicomState)
   {
      this.dicomState = _dicomState;
   }

   /**
    * The HashSet is built on the first call, so adding the same UID twice leaves a single entry.
    */
   public void addAnnotatedSeries(String seriesInstanceUID)
   {
      if (annotatedSeriesSet == null)
      {
         annotatedSeriesSet = new HashSet<String>();
      }
      annotatedSeriesSet.add(seriesInstanceUID);
   }

   /**
    * Returns null before any addAnnotatedSeries call. After that it returns the live set, so a
    * caller's changes alter this object's state.
    */
   public Set<String> getAnnotatedSeriesSet()
   {
      return annotatedSeriesSet;
   }

   @Override
   public String toString()
   {
      // Two instances with the same jivePresentationDataID print identically, whatever their other
      // fields hold.
      return "PresentationStateInfo [jivePresentationDataID=" + jivePresentationDataID + "]";
   }

}
