package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;

public class OffsetCalculator
{
   private static final Logger logger = LoggerFactory
         .getInstance("com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab");

   public double calibrateLabelOffsetX(double imageOffsetX, final double deltaX,
         PixelDataState pixelDataState)
   {
      double result = imageOffsetX;

      // A null state counts the same as no zoom. Both fall back to the passed offset. When zoom is
      // present, imageOffsetX plays no part.
      if (pixelDataState != null && pixelDataState.hasZoom())
      {
         // For example, a deltaX of 30 at zoomX 2 gives a label offset of 15.
         double calibratedOffsetX = deltaX / pixelDataState.getZoomX();
         result = calibratedOffsetX;
      }
      else
      {
         logger.debug(
               "CalibratedOffsetCalculator.getCalibratedLabelOffsetX(): "
                     + "No pixelspacing available. Returned offset in pixel that "
                     + "was passed as parameter: {} ",
               imageOffsetX);
      }

      return result;
   }

   /**
    * Retrieve the updated offset position point for the
    * {@code MeasurementLabel} calibrated in respect to the
    * {@code PixelDataState} passed as input parameter
    * 
    * deltaX and deltaY will be changed with new calibrated values if the
    * pixelSpacing is available, otherwise, the original values for
    * imageOffsetX and imageOffsetY will be returned
    * 
    * @param imageOffsetX
    * @param imageOffsetY
    * @param deltaX
    * @param deltaY
    * @param pixelDataState pixel data state to get the calibration from
    * @return a {@code Point} instance containing all calibrated coordinates
    *         of a annotation label
    */
   public Point2D.Double calibrateLabelOffset(double imageOffsetX,
         double imageOffsetY, double deltaX, double deltaY,
         PixelDataState pixelDataState)
   {
      // We might also receive null pointer
      Point2D.Double result = null;
      // Both axes are divided by their own zoom, so a non-uniform zoom scales x and y differently.
      if (pixelDataState != null && pixelDataState.hasZoom())
      {
         double calibratedOffsetX = deltaX / pixelDataState.getZoomX();
         double calibratedOffsetY = deltaY / pixelDataState.getZoomY();
         result = new Point2D.Double(calibratedOffsetX, calibratedOffsetY);
      }
      else
      {
         logger.debug(
            "CalibratedOffsetCalculator.getCalibratedLabelOffset(): "
               + "No pixelspacing available. Returned offset in pixel that "
               + "was passed as parameter: {} ", imageOffsetX, imageOffsetY);
         // Without zoom, the deltas are ignored and the image offsets come back as they were
         // passed.
         result = new Point2D.Double(imageOffsetX, imageOffsetY);
      }
      return result;
   }
}
