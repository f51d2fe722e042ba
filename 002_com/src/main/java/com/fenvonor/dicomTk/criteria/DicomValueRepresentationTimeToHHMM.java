package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.control.log.Logger;

public class DicomValueRepresentationTimeToHHMM {

	private static final String NOT_DICOM_CONFORM_MSG = "Value is not Dicom conform for value representation time: ";

	private static final int INVALID = -1;

	private Logger logger;

	public DicomValueRepresentationTimeToHHMM(Logger logger) {
		this.logger = logger;
	}

	/**
	 * <p>
	 * Replaces white-spaces with zeros and returns the HHMM formatted time
	 * string. The hour range is [00-23]. A value of only two characters gets
	 * "00" appended. If the parsing fails, or the value is not dicom conform,
	 * the empty string is returned.
	 * </p>
	 */
	public String getHHMMFormat(String value) {

		if (value == null) {
			return logNotDicomConformReturnEmptyString(value);
		}

		int length = value.length();

		// The length is taken before the spaces are replaced. Spaces count as zeros, e.g. " 930"
		// becomes "0930".
		value = value.replace(' ', '0');

		if (length > 1) { // the input may contain only the hours, e.g. (0040,0245) = "15" which is 15:00
			int hours = tryParseToInt(value);

			if (hours < 0 || hours > 23) {
				return logNotDicomConformReturnEmptyString(value);
			}
		}

		// Minutes and seconds are not checked. "235959.5" gives "2359", while one or three
		// characters give "".
		if (length > 3) {
			return value.substring(0, 4);
		} else if (length == 2) {
			return value + "00";
		} else {
			return logNotDicomConformReturnEmptyString(value);
		}
	}

	/**
	 * A non-numeric hour returns INVALID (-1), which the 0-23 range check then rejects.
	 */
	private int tryParseToInt(String value) {
		String hh = value.substring(0, 2);

		try {
			return Integer.parseInt(hh);
		} catch (NumberFormatException e) {
		}

		return INVALID;
	}

	String logNotDicomConformReturnEmptyString(String value) {
		if (logger.debugIsEnabled()) {
			logger.debug(NOT_DICOM_CONFORM_MSG + value);
		}

		return "";
	}

}
