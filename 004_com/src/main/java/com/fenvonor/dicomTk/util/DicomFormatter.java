/*
 * Turns image attributes of a DICOM object into compact strings. Pixel spacing becomes "x,y".
 * Geometry becomes six orientation values, an underscore, three position values, and optionally
 * another underscore and the slice spacing. Pixel aspect ratio is reduced by its greatest common
 * divisor. Each method returns an empty string when the needed data is absent and lets parsing or
 * toolkit exceptions propagate.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imageplane.ImageGeometry;
import com.fenvonor.tools.lang.StringTool;

import java.awt.geom.Point2D;

public class DicomFormatter {

    public static String formatPixelSpacing(ImageModule iModule) throws CommonDicomException {

        String pixelSpacingString = "";

        Point2D.Double pixelSpacing = iModule.getRealModalityDependentPixelSpacing();

        // Without a spacing value the result stays "", not null.
        if (pixelSpacing != null) {
            pixelSpacingString = pixelSpacing.x + "," + pixelSpacing.y;
        }
        return pixelSpacingString;
    }

    public static String formatImageGeometry(DicomObject iDicomObject) throws CommonDicomException {
        // Orientation values are passed 25 as the second argument of optimizeDoubleString, while
        // position and slice spacing are passed 25 - 15 = 10.
        final int threshold = 25;
        String imageGeometry = "";
        ImageGeometry geometry = new ImageGeometry(iDicomObject);

        // Without geometry the method returns "", so callers cannot tell missing geometry apart
        // from a failed build.
        if (geometry.hasGeometry()) {
            // The orientation array must hold at least six values and the position array at least
            // three, or indexing throws.
            double[] resIC = geometry.getImageOrientation();
            double[] resIPP = geometry.getImagePosition();
            Float resSB = geometry.getSliceSpacing();

            StringBuilder builder = new StringBuilder(64);

            // IOP
            builder.append(StringTool.optimizeDoubleString(Double.toString(resIC[0]), threshold));
            builder.append(",");
            builder.append(StringTool.optimizeDoubleString(Double.toString(resIC[1]), threshold));
            builder.append(",");
            builder.append(StringTool.optimizeDoubleString(Double.toString(resIC[2]), threshold));
            builder.append(",");
            builder.append(StringTool.optimizeDoubleString(Double.toString(resIC[3]), threshold));
            builder.append(",");
            builder.append(StringTool.optimizeDoubleString(Double.toString(resIC[4]), threshold));
            builder.append(",");
            builder.append(StringTool.optimizeDoubleString(Double.toString(resIC[5]), threshold));

            builder.append("_"); // IPP separator
            // Each position value is cut to three decimals before it is formatted.
            builder.append(StringTool.optimizeDoubleString(Double.toString(roundTo(resIPP[0], 3)), (threshold - 15)));
            builder.append(",");
            builder.append(StringTool.optimizeDoubleString(Double.toString(roundTo(resIPP[1], 3)), (threshold - 15)));
            builder.append(",");
            builder.append(StringTool.optimizeDoubleString(Double.toString(roundTo(resIPP[2], 3)), (threshold - 15)));

            // The slice spacing part is added only when a spacing is known, so the result has
            // either two or three underscore-separated parts.
            if (resSB != null) {
                builder.append("_"); // SB separator
                builder.append(StringTool.optimizeDoubleString(Double.toString(roundTo(resSB.floatValue(), 3)), (threshold - 15)));
            }

            imageGeometry = builder.toString();
        }

        return imageGeometry;

    } // end formatImageGeometry

    /**
     * Cuts toward zero instead of rounding, because the cast to long drops the fraction:
     * roundTo(-12.34567, 3) gives -12345.67, then -12345, then -12.345, and roundTo(1.2349, 3)
     * gives 1.234.
     */
    private static double roundTo(double iVal, int iRoundFactor) {
        long factor = (long) Math.pow(10, iRoundFactor);
        return (double) (long) (iVal * factor) / factor;
    }

    /**
     * Both values must be Strings holding integers; other text throws NumberFormatException. Any
     * count other than exactly two values yields "".
     */
    public static String formatPixelAspectRatio(DicomModule iModule) throws NullPointerException, NumberFormatException {

        String pixelAspectRatio = "";

        DicomElement aspectRatio = iModule.getDicomElement(DicomTagNames.TAG_pixelAspectRatio);
        if (aspectRatio != null) {
            Object[] aspectRatioValues = aspectRatio.getElementValues();

            if (aspectRatioValues != null && aspectRatioValues.length == 2) {

                StringBuffer bufferAspectRatio = new StringBuffer();

                int horizontal = Integer.valueOf(((String) aspectRatioValues[0]).trim());
                int vertikal = Integer.valueOf(((String) aspectRatioValues[1]).trim());

                // Signs are dropped before reduction so gcd only sees non-negative numbers.
                int hor = horizontal < 0 ? horizontal * (-1) : horizontal;
                int ver = vertikal < 0 ? vertikal * (-1) : vertikal;

                // For 8 and 6, gcd(8,6) calls gcd(6,2), then gcd(2,0), which returns 2, giving 4
                // and 3 and the output "-4,-3". If both are 0, gcd returns 0 and the output is
                // "-0,-0".
                int nbr = gcd(hor, ver);
                if (nbr > 1) {
                    hor /= nbr;
                    ver /= nbr;
                }
                // Each number is written with a leading '-', whatever its original sign.
                bufferAspectRatio.append("-");
                bufferAspectRatio.append(hor);
                bufferAspectRatio.append(",");
                bufferAspectRatio.append("-");
                bufferAspectRatio.append(ver);
                pixelAspectRatio = bufferAspectRatio.toString();
            }
        }
        return pixelAspectRatio;
    }

    /**
     * Euclid's algorithm by recursion; p == q returns at once, and q == 0 ends the chain with p as
     * the divisor.
     */
    private static int gcd(int p, int q) {
        if ((p == q) || (q == 0)) {
            return p;
        }
        return gcd(q, p % q);
    }
}
