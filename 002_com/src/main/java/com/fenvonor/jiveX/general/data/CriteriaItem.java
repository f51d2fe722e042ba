package com.fenvonor.jiveX.general.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.collection.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Container class to store criteria for a study in multiple maps
 */
public final class CriteriaItem implements Serializable {
   private static final long serialVersionUID =  7649541719575013754L;
   private final Map<DicomTag, Object> criteriaMap;
   /**
    * Getters return these maps themselves, so callers can change the item's contents through them.
    */
   private final Map<DicomTag, List<Object>>  customStudyMap = Maps.newLinkedHashMap();
   private final Map<DicomTag, List<Object>>  customSeriesMap = Maps.newLinkedHashMap();
   private String jiveServer;
   private int numberOfStudyRelatedImages;

   private boolean mainStudy;
   private double serverPriority;

   public CriteriaItem() {
      criteriaMap = Maps.newLinkedHashMap();
   }

   /**
    * Gets a criteria value by key
    * 
    * @param key
    *           The key to look for
    * @return The value, null if not set
    */
   public final Object getCriteria(DicomTag key) {
      return criteriaMap.get(key);
   }

   /**
    * Puts a criteria value in the internal Map
    * 
    * @param key
    *           The key to set
    * @param value
    *           The value
    */
   public final void putCriteria(DicomTag key, Object value) {
      // A later put for the same key replaces the earlier value. getCriteria returns null both for
      // an unset key and for a key stored with a null value.
      criteriaMap.put(key, value);
   }

   public final Map<DicomTag, List<Object>> getCustomStudy() {
      return customStudyMap;
   }

   public final void putAllCustomStudy(Map<DicomTag, List<Object>> customStudy) {
      // Adds to existing entries, replacing the list of any key already present. A null argument
      // throws NullPointerException.
      customStudyMap.putAll(customStudy);
   }

   public final Map<DicomTag, List<Object>> getCustomSeries() {
      return customSeriesMap;
   }

   public final void putAllCustomSeries(Map<DicomTag, List<Object>> customSeries) {
      customSeriesMap.putAll(customSeries);
   }

   public final String getJiveServer() {
      return jiveServer;
   }

   public final void setJiveServer(String jiveServer) {
      this.jiveServer = jiveServer;
   }

   public final int getStudyRelatedImages() {
      return numberOfStudyRelatedImages;
   }

   /**
    * The accessor names differ from the field name numberOfStudyRelatedImages.
    */
   public final void setStudyRelatedImages(int studyRelatedImages) {
      this.numberOfStudyRelatedImages = studyRelatedImages;
   }

   public final boolean isMainStudy() {
		return mainStudy;
   }
   
   public final void setMainStudy(boolean mainStudy) {
		this.mainStudy = mainStudy;
   }

   public void setServerPriority(double serverPriority) {
      this.serverPriority = serverPriority;
   }
   
   public double getServerPriority() {
      return serverPriority;
   }
}
