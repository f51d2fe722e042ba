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

public class DicomStringUtils {

	/**
	 * Returns a "real" pixel spacing string as comma separated values. The
	 * string may be empty if no "real" pixel spacing is available.
	 * 
	 * @param im
	 *            Image module to get the spacing values from
	 */
	public static String getPixelSpacingString(final ImageModule im)
			throws CommonDicomException {
		Point2D.Double p = im.getRealModalityDependentPixelSpacing();
		if (p == null) {
			return "";
		} else {
			return p.x + "," + p.y;
		}
	}

	/**
	 * Returns a String thats stores the orientation, the position and, if
	 * available, the slice location of the image plane. The string is empty
	 * if no image plane is available.
	 * 
	 * @param dicomObject
	 * @return
	 * @throws CommonDicomException
	 */
	public static String getOrientationString(final DicomObject dicomObject) throws CommonDicomException {
		ImagePlaneModule ipm = new ImagePlaneModule(dicomObject);
		if (ipm.hasImagePlane()) {
			double[] orientation = ipm.getImageOrientation();
			double[] position = ipm.getImagePosition();
			Float sliceLocation = ipm.getSliceLocation();
			StringBuilder out = new StringBuilder(64);
		    out.append(StringTool.optimizeDoubleString(Double.toString(orientation[0]),25));
			out.append(",");
			out.append(StringTool.optimizeDoubleString(Double.toString(orientation[1]),25));
			out.append(",");
			out.append(StringTool.optimizeDoubleString(Double.toString(orientation[2]),25));
			out.append(",");
			out.append(StringTool.optimizeDoubleString(Double.toString(orientation[3]),25));
			out.append(",");
			out.append(StringTool.optimizeDoubleString(Double.toString(orientation[4]),25));
			out.append(",");
			out.append(StringTool.optimizeDoubleString(Double.toString(orientation[5]),25));
			out.append("_");
			out.append(StringTool.optimizeDoubleString(Double.toString(cutDecimalPlace(position[0], 3)),10));
			out.append(",");
			out.append(StringTool.optimizeDoubleString(Double.toString(cutDecimalPlace(position[1], 3)),10));
			out.append(",");
			out.append(StringTool.optimizeDoubleString(Double.toString(cutDecimalPlace(position[2], 3)),10));
			if (sliceLocation != null) {
				out.append("_");
				out.append(StringTool.optimizeDoubleString(Double.toString(cutDecimalPlace(sliceLocation.doubleValue(), 3)),10));
			}
			return out.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Truncates a double value to num decimal places.
	 * @param d
	 * @return
	 */
	private static double cutDecimalPlace(double d, int num) {
		long factor = (long) Math.pow(10,num);
		long tmp = (long) (d*factor);
		return (double)tmp/factor;
	}

	/**
	 * Returns the pixel aspect ratio reduced by the greatest common factor as
	 * a string. The string is empty if no valid pixel aspect ratio is
	 * available.
	 * 
	 * @param dicomObject
	 *            Object to get the pixel aspect ratio from
	 */
	public static String getPixelAspectRatioString(final DicomModule dicomObject)
			throws NullPointerException, NumberFormatException {
		DicomElement pixelAspectRatio = dicomObject
				.getDicomElement(DicomTagNames.TAG_pixelAspectRatio);

		if (pixelAspectRatio != null) {
			Object[] values = pixelAspectRatio.getElementValues();
			if ((values != null) && (values.length == 2)) {
				StringBuffer sb = new StringBuffer();

				int vertical = Integer.valueOf(((String) values[0]).trim()).intValue();
				int horizontal = Integer.valueOf(((String) values[1]).trim()).intValue();

				// Use absolute values for the greatest common factor
				vertical = (vertical < 0) ? (vertical * -1) : vertical;
				horizontal = (horizontal < 0) ? (horizontal * -1) : horizontal;

				int gcf = getGCF(vertical, horizontal);
				if (gcf > 1) {
					vertical /= gcf;
					horizontal /= gcf;
				}

				sb.append("-");
				sb.append(vertical);
				sb.append(",-");
				sb.append(horizontal);

				return sb.toString();
			}
		}
		return "";
	}

	private static int getGCF(final int a, final int b) {
		return ((a == b) || (b == 0)) ? a : getGCF(b, a % b);
	}

}
