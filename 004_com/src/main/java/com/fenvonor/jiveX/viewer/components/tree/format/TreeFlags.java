/*
 * Static helpers that answer yes/no questions about a DICOM image or series, mostly by reading a
 * single field or method of it. Where a series-level flag is meant, the DicomImage overloads
 * delegate to the image's series.
 */
package com.fenvonor.jiveX.viewer.components.tree.format;

import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesManager;

/**
 * File: TreeFlags.java
 */
class TreeFlags {

  /**
   * Throws so that the class is used only through its static methods.
   */
  private TreeFlags() {
    throw new UnsupportedOperationException("Not instantiable class.");
  }

  public static boolean isImageInfoEnabled(DicomImage anImage) {
    return isImageInfoEnabled(anImage.getSeries());
  }

  public static boolean isImageInfoEnabled(Series aSeries) {
    return aSeries.isImageInfoEnabled();
  }

  public static boolean isMultiFrameEnabled(DicomImage anImage) {
    return isMultiFrameEnabled(anImage.getSeries());
  }

  /**
   * A series counts as multi-frame here only while the memory manager's debug flag is on.
   */
  public static boolean isMultiFrameEnabled(Series aSeries) {
    return MemoryManager.isDebugTnT() && aSeries.isMultiFrame();
  }

  /**
   * True if either plane is set and marked valid; for example, an invalid primary plane with a
   * valid secondary plane still gives true.
   */
  public static boolean hasPlanarOrientation(DicomImage anImage) {
    var planarFlag = anImage.primaryPlane && anImage.primaryPlaneValid;
    planarFlag |= anImage.secondaryPlane && anImage.secondaryPlaneValid;
    return planarFlag;
  }

  public static boolean isReferenceLineVisible(DicomImage anImage) {
    return anImage.isReferenceLineVisible();
  }

  public static boolean isOverlayEnabled(DicomImage anImage) {
    return anImage.hasVolumeData();
  }

  public static boolean isVolumeSeriesVisible(Series aSeries) {
    return aSeries.isLoaded() && aSeries.getMainImage().hasVolumeData();
  }

  public static boolean isSelected(DicomImage anImage) {
    return anImage.selected;
  }

  public static boolean isCineEnabled(Series aSeries) {
    return aSeries.isCineEnabled();
  }

  public static boolean isThumbnail(DicomImage anImage) {
    return anImage.thumbnail;
  }

  public static boolean hasAnnotations(DicomImage anImage) {
    return anImage.hasAnnotations();
  }

  public static boolean isMprCapable(DicomImage anImage) {
    return TimeSeriesManager.getInstance().isTracked(anImage);
  }

  /**
   * Requires a loaded series whose main image the time-series manager tracks.
   */
  public static boolean isDisplayableSeries(Series series) {
    return series.isLoaded() && isMprCapable(series.getMainImage());
  }
}
