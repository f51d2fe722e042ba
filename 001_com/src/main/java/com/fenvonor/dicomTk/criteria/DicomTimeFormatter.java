package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.control.log.Logger;

/**
 * The user entered times are not always in the Dicom time format. They can be
 * "hh:mm:ss" or "hh:mm:ss.frc". The times are normalized accordingly the Dicom
 * VR time "HHMMSS.FRAC". The problem is, that there can be 2 to 6 characters in
 * the dicom variable. <br>
 * <br>
 * Rules:
 * <ul>
 * <li>Hours are mandatory, and minutes are optional.</li>
 * <li>If minutes are omitted, the second and fraction components shall also be
 * omitted.</li>
 * <li>The seconds and fraction of a second component are optional but the
 * fraction component shall not be present without the seconds component.</li>
 * </ul>
 */
public class DicomTimeFormatter {

	private static final String NOT_CONFORM_MESSAGE = "Value is not Dicom conform for value representation time: ";

	/**
	 * Use this as an bad value constant.
	 */
	private static final int INVALID_HOUR = -1;

	/** The logger to print log messages to. */
	private Logger logger;

	public DicomTimeFormatter(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Spaces become '0' and colons are removed first. Any value of two or more characters needs an hour from 00 to 23.
	 * Four or more characters give the first four, e.g. "143015.25" gives "1430". Exactly two give
	 * HH + "00", e.g. "09" gives "0900". Lengths 0, 1 and 3 give "".
	 */
	public String normalizeTime(String value) {
		if (value == null) {
			return invalidTime(value);
		}

		String time = value.replace(' ', '0').replace(":", "");
		int length = time.length();
		if (length > 1) { // containing a hour value
			int hour = parseHour(time);
			if (hour < 0 || hour > 23) {
				return invalidTime(time);
			}
		}
		if (length > 3) { // time is hour minute something
			return time.substring(0, 4);
		} else if (length == 2) { // only hours
			return time + "00";
		} else {
			return invalidTime(time); // error

		}
	}

	/**
	 * Only called when the value has at least two characters. A non-numeric hour gives
	 * INVALID_HOUR, which the range check rejects.
	 */
	private int parseHour(String time) {
		String h = time.substring(0, 2);
		try {
			return Integer.parseInt(h);
		} catch (NumberFormatException e) {
			return INVALID_HOUR;
		}
	}

	/**
	 * Always returns "", which normalizeTimeValues treats as a value to drop. The rejected value
	 * is logged only at debug level.
	 */
	String invalidTime(String value) {
		if (logger.debugIsEnabled())
			logger.debug(NOT_CONFORM_MESSAGE + value);
		return "";
	}
}
