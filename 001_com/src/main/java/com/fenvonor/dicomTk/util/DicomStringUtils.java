package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imageplane.ImagePlaneModule;
import com.fenvonor.tools.lang.StringTool;

import java.awt.geom.Point2D;

/**
 * This utility creates more complex string representations of DICOM data.
 */
public class DicomStringUtils
{

  /**
   * Gets the pixel spacing that is produced via the ImageModule provided.
   * @param dicomImage The image to give the pixel ratio from.
   * @return The pixel spacing with value x and y or a empty string when no pixel spacing is found.
   * @throws CommonDicomException if the pixel spacing could not be determined
   */
  public static String getPixelSpacingString(ImageModule dicomImage) throws CommonDicomException
  {
    Point2D.Double pixelSpacing;
    // 1. 	Ermitteln, ob ImagerPixelSpacing gesetzt
    // - falls ja -> PixelSpacingString auf Basis von ImagerPixelSpacing
    pixelSpacing = dicomImage.getRealModalityDependentPixelSpacing();
    // A missing spacing yields an empty string rather than an exception.
    if (pixelSpacing == null)
    {
      // - falls nein -> PixelSpacingString ist leer
      return "";
    }
    // Uses Double.toString, e.g. x=0.5, y=0.25 gives "0.5,0.25". A small value such as 0.0001
    // appears as "1.0E-4".
    return "" + pixelSpacing.x + "," + pixelSpacing.y;
  }

  /**
   * Creates a string from the image orientation, the image position and, if present, the slice location.
   * The syntax of the string is as follows:
   * 
   * iox,ioy,ioz,ioxx,ioxy,ioxz_ipx,ipy,ipz_slicelocation
   * where iox,ioy,ioz,ioxx,ioxy,ioxz are the values of the image orientation and ipx,ipy,ipz are the values of the image
   * position.
   * The orientation values are shortened to 25 chars. The position values and the slice location are truncated to three
   * digits after the floating point and shortened to 10 chars.
   * If the image plane module is not valid the return string is zero-length.
   * 
   * @param dicomObject The dicom object to get the values from.
   * @return The string with the information on image orientation, image position and/or slice location.
   * @throws CommonDicomException in case of errors while creating the image plane module.
   * 
   */
  public static String getImageGeometryString(DicomObject dicomObject) throws CommonDicomException
  {
    // An invalid module returns "" instead of throwing, so callers must treat "" as no geometry.
    ImagePlaneModule ipm = new ImagePlaneModule(dicomObject);
    if (!ipm.isValid())
    {
      return "";
    }
    else
    {
      // Indexes 0-5 and 0-2 are read directly, so a valid module is relied on to supply six
      // orientation and three position values.
      double[] imageOrientation = ipm.getImageOrientation();
      double[] imagePosition = ipm.getImagePosition();
      Float sliceLocation = ipm.getSliceLocation();

      StringBuilder sb = new StringBuilder(64);
      sb.append(StringTool.optimizeDoubleString(Double.toString(imageOrientation[0]), 25));
      sb.append(",");
      sb.append(StringTool.optimizeDoubleString(Double.toString(imageOrientation[1]), 25));
      sb.append(",");
      sb.append(StringTool.optimizeDoubleString(Double.toString(imageOrientation[2]), 25));
      sb.append(",");
      sb.append(StringTool.optimizeDoubleString(Double.toString(imageOrientation[3]), 25));
      sb.append(",");
      sb.append(StringTool.optimizeDoubleString(Double.toString(imageOrientation[4]), 25));
      sb.append(",");
      sb.append(StringTool.optimizeDoubleString(Double.toString(imageOrientation[5]), 25));
      sb.append("_");
      // Truncation happens before shortening and goes toward zero: 12.34567 becomes 12.345, and
      // -12.34567 becomes -12.345.
      sb.append(StringTool.optimizeDoubleString(Double.toString(truncateDecimal(imagePosition[0], 3)), 10));
      sb.append(",");
      sb.append(StringTool.optimizeDoubleString(Double.toString(truncateDecimal(imagePosition[1], 3)), 10));
      sb.append(",");
      sb.append(StringTool.optimizeDoubleString(Double.toString(truncateDecimal(imagePosition[2], 3)), 10));
      // Without a slice location, both the trailing "_" and the value are left out.
      if (sliceLocation != null)
      {
        sb.append("_");
        sb.append(StringTool.optimizeDoubleString(Double.toString(truncateDecimal(sliceLocation.doubleValue(), 3)), 10));
      }
      return sb.toString();
    }
  }

  /**
   * Truncates a decimal value by changing it to a long and back again.
   * 
   * @param decimal The value to truncate.
   * @param round The number of digits kept after the floating point.
   * @return The truncated value.
   */
  private static double truncateDecimal(double decimal, int round)
  {
    // With round 3 the multiplier is 1000: 2.71828 becomes 2718, then 2.718. Magnitudes beyond the
    // long range saturate at the cast.
    long multiplier = (long) Math.pow(10, round);
    return (double) (long) (decimal * multiplier) / multiplier;
  }

  /**
   * Returns a string representation of a pixelAspectRatio element.
   * 
   * The string has a length of < ... ',' ... > and might look like "-566,-343".
   * 
   * @param dicomModule The source-module.
   * @return The string representation.
   * @throws NullPointerException   The argument was null.
   * @throws NumberFormatException  The pixelAspectRatio element has unexpected values.
   */
  public static String getPixelAspectRatioString(DicomModule dicomModule)
      throws NullPointerException, NumberFormatException
  {
    DicomElement pixelAspectRatioElement = dicomModule.getDicomElement(DicomTagNames.TAG_pixelAspectRatio);
    String     str                       = "";

    if (pixelAspectRatioElement != null)
    {
      Object[] values = pixelAspectRatioElement.getElementValues();

      if (   (values == null)
          || (values.length != 2) )
      {
        // A null value list or a count other than two also yields an empty string.
        return  str;
      }

      StringBuffer strBuffer = new StringBuffer();
      // Values must be String; other types throw ClassCastException, and non-numeric text throws
      // NumberFormatException.
      int horizontal   = Integer.valueOf(((String)values[0]).trim());
      int vertical     = Integer.valueOf(((String)values[1]).trim());
      int absHorizontal;
      int absVertical;

      // Calculate the absolute value of 'horizontal' and 'vertical'
      if (horizontal < 0)
      {
        // Input signs are dropped. The output always carries "-" prefixes, whatever the stored
        // signs were.
        absHorizontal = horizontal * -1;
      }
      else
      {
        absHorizontal = horizontal;
      }

      if (vertical < 0)
      {
        absVertical = vertical * -1;
      }
      else
      {
        absVertical = vertical;
      }

      // Calculate greatest common divisor
      int greatestCommonDivisor = gcd(absHorizontal, absVertical);

      // Normalize values
      if (greatestCommonDivisor > 1)
      {
        // Example: 4 and 6 have divisor 2 and give "-2,-3". With 0 and 5 the divisor is 5, giving
        // "-0,-1". With 0 and 0 the divisor is 0, so no division happens and the result is
        // "-0,-0".
        absHorizontal = absHorizontal / greatestCommonDivisor;
        absVertical   = absVertical / greatestCommonDivisor;
      }

      // A '-' as prefix of each value is added to ensure that
      // the string's comparable, even if its length differs
      // (e.g. "-14,-2" < "-3,-7")
      strBuffer.append("-")
               .append(absHorizontal)
               .append(",-")
               .append(absVertical);
      str = strBuffer.toString();
    }

    return  str;
  }

  /**
   * Calculates the greatest common divisor of two integers.
   * 
   * @param number1 Number 1.
   * @param number2 Number 2.
   * @return The greatest common divisor.
   */
  private static int gcd(int number1, int number2)
  {
    // Equal values and a zero second value end the recursion. Example: gcd(12,18) goes to
    // gcd(18,12), then gcd(12,6), then gcd(6,0), which is 6.
    if (   (number1 == number2)
        || (number2 == 0))
    {
      return number1;
    }
    else
    {
      return gcd(number2, number1 % number2);
    }
  }
}
