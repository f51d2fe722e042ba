/*
 * Gathers the inputs for building a time series: the candidate images, a filter and a sort
 * criterion, and the index of the selected series. Setters fill it step by step, and isValid
 * reports whether every part is present, so a default-constructed instance is invalid.
 */
package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.imaging.DicomImage;

import java.util.List;

/**
 * Holds the images, criteria and selected index used to set up a time series.
 */
public class TimeSeriesSetup {

   private List<DicomImage> images;

   private Criterion         filterCriterion;
   private Criterion         sortCriterion;

   /**
    * The value -1 marks the index as unset, and isValid rejects it.
    */
   private int               selectedIndex = -1;

   public TimeSeriesSetup() {}

   public List<DicomImage> getImages() {
      return images;
   }
   public void setImages(List<DicomImage> images) {
      this.images = images;
   }
   public Criterion getFilterCriterion() {
      return filterCriterion;
   }
   public void setFilterCriterion(Criterion filterCriterion) {
      this.filterCriterion = filterCriterion;
   }
   public Criterion getSortCriterion() {
      return sortCriterion;
   }
   public void setSortCriterion(Criterion sortCriterion) {
      this.sortCriterion = sortCriterion;
   }

   public int getSelectedIndex() {
      return selectedIndex;
   }

   public void setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
   }

   public boolean isValid() {
      if (selectedIndex == -1) {
         return false;
      }
      if (getSortCriterion() == null) {
         return false;
      }
      if (getFilterCriterion() == null) {
         return false;
      }
      // Reached only when the index and both criteria are set; images must then have been
      // assigned, since getImages is dereferenced here.
      if (getImages().isEmpty()) {
         return false;
      }

      return true;
   }
}
