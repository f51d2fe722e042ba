package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.imaging.DicomImage;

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
}
