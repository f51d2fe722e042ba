/*
 * Static helpers for turning SR values into strings and simple geometry. A person name is joined
 * into one space-separated string. The long and float arrays are turned into string arrays and
 * joined by concat, which puts the separator only between elements. A float pair becomes a
 * Point2D. A float array is widened to doubles. The three shared date formatters use fixed
 * patterns for date, hour:minute, and date plus hour:minute.
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.PersonName;

import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;

/**
 * Helper functions for creating and processing SR files and objects.
 * 
 * 
 */
public class SRUtils {

	public static final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Each non-null, non-empty part is appended with a trailing space, in the order prefix, given,
	 * middle, family, suffix. The final trim removes the leading space the buffer starts with and
	 * the last trailing space. For example, prefix "Dr", given "A" and family "B" give "Dr A B". A
	 * null name, or one with all parts empty, gives "".
	 */
	public static final String getPersonName(PersonName name) {
		StringBuffer sb = new StringBuffer(" ");

		if (name != null) {
			if (name.getNamePrefix() != null && name.getNamePrefix().length() > 0) {
				sb.append(name.getNamePrefix() + " ");
			}

			if (name.getGivenName() != null && name.getGivenName().length() > 0) {
				sb.append(name.getGivenName() + " ");
			}

			if (name.getMiddleName() != null && name.getMiddleName().length() > 0) {
				sb.append(name.getMiddleName() + " ");
			}

			if (name.getFamilyName() != null && name.getFamilyName().length() > 0) {
				sb.append(name.getFamilyName() + " ");
			}

			if (name.getNameSuffix() != null && name.getNameSuffix().length() > 0) {
				sb.append(name.getNameSuffix() + " ");
			}
		}

		return sb.toString().trim();
	}

	/**
	 * A null array gives "", while an empty array reaches concat and also gives "". Each element
	 * is formatted with String.valueOf.
	 */
	public static final String concatLongs(long[] array, String sep) {
		if (array == null) {
			return "";
		} else {
			String strings[] = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				strings[i] = String.valueOf(array[i]);
			}
			return concat(strings, sep);
		}
	}

	public static final String concatFloats(float[] array, String sep) {
		if (array == null) {
			return "";
		} else {
			String strings[] = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				strings[i] = String.valueOf(array[i]);
			}
			return concat(strings, sep);
		}
	}

	/**
	 * Because the elements are boxed, a null element is written as the text "null", not skipped.
	 */
	public static final String concatLongs(Long[] array, String sep) {
		if (array == null) {
			return "";
		} else {
			String strings[] = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				strings[i] = String.valueOf(array[i]);
			}
			return concat(strings, sep);
		}
	}

	/**
	 * Joins the elements of array, each followed by sep.
	 * Attention: last delimiter will be removed to keep a valid DICOM string.
	 */
	public static final String concat(String[] array, String sep) {
		// A null array or a null separator throws IllegalArgumentException instead of returning a
		// value.
		String result = "";
		
		if(array == null || sep == null) {
			throw new IllegalArgumentException("String array and separator could not be null.");
		}

		StringBuffer buffer = new StringBuffer();

		for (int k = 0; k < array.length; k++) {
			// Every element is followed by sep, including the last one, and the check below
			// removes that last separator.
			buffer.append(array[k] + sep);
		}
		
		result = buffer.toString();
		
		// For example, {"1","2"} with "\\" becomes "1\\2\\" and then "1\\2". An empty array gives
		// "", which does not end with a non-empty sep and is returned as is. With an empty sep,
		// nothing is removed.
		if(result.endsWith(sep)) {
			result = result.substring(0,result.length()-sep.length());
		}

		return result;

	}
	
	
	/**
	 * @param f containing x,y-coordinates
	 * @return x,y {@link Point2D}
	 */
	public static final Point2D.Double getPoint(float[] f) {
		// A null array or one with fewer than two values gives null. Values after the first two
		// are ignored.
		if(f == null || f.length < 2) {
			return null;
		}
		
		return new Point2D.Double(f[0], f[1]);
	}
	
	
	public static final double[] convertFloatToDouble(float[] convert) {
		// A null or empty input gives a new zero-length array, so callers never receive null.
		if(convert == null || convert.length == 0) {
			return new double[0];
		}
		
		double[] d = new double[convert.length];
		
		for(int i = 0; i < d.length; i++) {
			d[i] = (double) convert[i];
		}
		
		return d;
	}	
	
	
}
