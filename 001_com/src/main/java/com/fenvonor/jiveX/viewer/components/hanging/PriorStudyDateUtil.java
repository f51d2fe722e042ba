package com.fenvonor.jiveX.viewer.components.hanging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The prior study settings of a hanging protocol as the editor shows them: a date range is stored as
 * its count followed by its unit letter ("3W": three weeks; D days, W weeks, M months), a start date
 * as a DICOM date (yyyyMMdd), which the editor shows in the viewer's date format.
 */
public final class PriorStudyDateUtil {

	/** The form in which a protocol stores the start date of its prior studies. */
	public static final String STORED_DATE_FORMAT = "yyyyMMdd";

	private PriorStudyDateUtil() {
	}

	/**
	 * The count of a stored date range: "3W" gives 3.
	 */
	public static int getRangeValue(String dateRange) {
		return Integer.parseInt(dateRange.substring(0, dateRange.length() - 1).trim());
	}

	/**
	 * The unit letter of a stored date range: "3W" gives "W".
	 */
	public static String getRangeUnit(String dateRange) {
		return dateRange.substring(dateRange.length() - 1).toUpperCase();
	}

	/**
	 * A date range in its stored form: count 3 and unit "W" give "3W".
	 */
	public static String toDateRange(int value, String unit) {
		return value + unit;
	}

	/**
	 * A stored start date (yyyyMMdd) in the given display format.
	 */
	public static String formatDate(String storedDate, String displayFormat) throws ParseException {
		Date date = new SimpleDateFormat(STORED_DATE_FORMAT).parse(storedDate);
		return new SimpleDateFormat(displayFormat).format(date);
	}

	/**
	 * A start date shown in the given display format in its stored form (yyyyMMdd).
	 */
	public static String parseDate(String displayedDate, String displayFormat) throws ParseException {
		Date date = new SimpleDateFormat(displayFormat).parse(displayedDate);
		return new SimpleDateFormat(STORED_DATE_FORMAT).format(date);
	}
}
