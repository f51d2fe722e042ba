package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.imaging.lut.WindowLut;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;

/**
 * Helper class to compute series-based windows.
 */
public class WindowCalculator {

   /**
    * Starting from MAX_VALUE/MIN_VALUE lets the first image replace every bound. Each of the four
    * bounds is widened independently, and with no images the sentinels come back unchanged.
    */
   public PixelRange computePixelRange(ImageCollection imagesCollection) {

      // prepare get the range of pixel values for the loaded images
      PixelRange pixelRange = new PixelRange(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
         Integer.MIN_VALUE);

      // The setters do not normalize, so the result keeps nonDegenerate false from the sentinel
      // construction.
      for (DicomImage dicomImage : imagesCollection.asList()) {

         PixelRange dicomImagePixelRange = pixelRangeOfImage(dicomImage);

         if (dicomImagePixelRange.getSmallest() < pixelRange.getSmallest()) {
            pixelRange.setSmallest(dicomImagePixelRange.getSmallest());
         }
         if (dicomImagePixelRange.getAfterSmallest() < pixelRange.getAfterSmallest()) {
            pixelRange.setAfterSmallest(dicomImagePixelRange.getAfterSmallest());
         }
         if (dicomImagePixelRange.getLargest() > pixelRange.getLargest()) {
            pixelRange.setLargest(dicomImagePixelRange.getLargest());
         }
         if (dicomImagePixelRange.getBeforeLargest() > pixelRange.getBeforeLargest()) {
            pixelRange.setBeforeLargest(dicomImagePixelRange.getBeforeLargest());
         }
      }
      return pixelRange;
   }

   /**
    * Computes a window from the pixel range of the images that have been loaded for this series.
    *
    * @param range lower and upper bound in percent of the pixel range
    */
   public DicomWindow computeSeriesWindow(ImageCollection imagesCollection, Range range) {

      // prepare get the range of pixel values for the loaded images
      PixelRange pixelRange = computePixelRange(imagesCollection);

      final double selectionRange = 100D;

      // Converts percent to a fraction, e.g. lower 5 and upper 95 give 0.05 and 0.95.
      double lowSelection = (range.getLower()) / selectionRange;
      double highSelection = (range.getUpper()) / selectionRange;

      // Casting before subtracting avoids int overflow for wide ranges.
      double straySpan = (double) pixelRange.getLargest() - pixelRange.getSmallest();

      // Example: smallest 0 and largest 4000 with 5 to 95 percent give min 200 and max 3800.
      double min = pixelRange.getSmallest() + lowSelection * straySpan;
      double max = pixelRange.getSmallest() + highSelection * straySpan;
      DicomWindow window = new DicomWindow(WindowLut.rangeMidpoint(min, max), WindowLut.rangeWidth(min, max),
         "Series-based Window");

      // Lets callers pick out series-based windows through hasAttribute().
      window.setAttribute(DicomWindow.ATTR_DICOMWINDOW_FROM_SERIES);

      return window;
   }

   private PixelRange pixelRangeOf(ImageState imageState) {
      return imageState.getDicomImage().getPixelRange();
   }

   private PixelRange pixelRangeOfImage(DicomImage dicomImage) {
      return pixelRangeOf(dicomImage.getImageState());
   }
}
