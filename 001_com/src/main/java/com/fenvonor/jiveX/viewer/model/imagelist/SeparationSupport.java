package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;

/**
 * Series UIDs of the sub-series that a user-defined series separation splits a series into:
 * sub-series n has the series UID followed by ":" and n in three digits (e.g. "1.2.3:002").
 */
public class SeparationSupport
{
   /**
    * @return the series UID of the image's sub-series with the given suffix, e.g. "1.2.3:001" for 1
    */
   public static String getSeparatedSeriesUid(DicomImage image, int suffix)
   {
      return image.seriesInstanceUid + ":" + String.format("%03d", suffix);
   }

   /**
    * Gives the image the separation index of its sub-series: the separation suffix ends in "_" and the
    * index (e.g. "_2"), in place of an index it had before.
    */
   public static void applySeparationIndex(DicomImage image, int index)
   {
      String suffix = image.separationSuffix == null ? "" : image.separationSuffix;
      int mark = suffix.lastIndexOf('_');
      if (mark >= 0 && mark < suffix.length() - 1 && suffix.substring(mark + 1).chars().allMatch(Character::isDigit))
      {
         suffix = suffix.substring(0, mark);
      }
      image.separationSuffix = suffix + "_" + index;
   }

   /**
    * Sets the series' still and multi-frame flags from the images it holds after a separation moved
    * images between series (the image collection sets them only as images are added).
    */
   public static void updateSeries(Series series)
   {
      boolean multiFrame = false;
      boolean still = false;
      for (int i = 0; i < series.getNumberOfDicomImages(); i++)
      {
         if (series.getImage(i).multiFrame)
         {
            multiFrame = true;
         }
         else
         {
            still = true;
         }
      }
      series.setHasMultiframeImages(multiFrame);
      series.setHasStillImages(still);
   }
}
