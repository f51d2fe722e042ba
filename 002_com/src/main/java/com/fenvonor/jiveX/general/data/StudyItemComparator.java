package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

/**
 * Compares two {@link StudyItem} instances based on the following precedence of keys:
 * <ul>
 * <li>studyInstanceUID</li>
 * <li>studyDate</li>
 * <li>studyTime</li>
 * <li>studyReceiveDateStart</li>
 * <li>numberOfInstances</li>
 * </ul>
 */
final class StudyItemComparator implements Comparator<StudyItem> {

	/**
	 * Compares its two arguments for order. Returns a negative integer, zero, or a positive integer as the first
	 * argument is less than, equal to, or greater than the second.
	 * 
	 * @param e1 the first object to be compared.
	 * @param e2 the second object to be compared.
	 * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater
	 *         than the second.
	 */
	@Override
	public final int compare(final StudyItem e1, final StudyItem e2) {

		// UIDs are never null because the StudyItem constructor rejects them, so this compare
		// needs no null check.
		String studyInstanceUID1 = e1.getStudyInstanceUID();
		String studyInstanceUID2 = e2.getStudyInstanceUID();
		int uidDiff = studyInstanceUID1.compareTo(studyInstanceUID2);
		if (uidDiff != 0) {
			return uidDiff;
		}

		// Date, time and receive date are compared as parsed values, not as strings. Empty or
		// unparsable values become null and sort first; two different unparsable strings compare
		// equal.
		Date studyDate1 = parse(e1.getStudyDate(), "yyyyMMdd");
		Date studyDate2 = parse(e2.getStudyDate(), "yyyyMMdd");
		int dateDiff = compareTo(studyDate1, studyDate2);
		if (dateDiff != 0) {
			return dateDiff;
		}

		Date studyTime1 = parse(e1.getStudyTime(), "HHmmss");
		Date studyTime2 = parse(e2.getStudyTime(), "HHmmss");
		int timeDiff = compareTo(studyTime1, studyTime2);
		if (timeDiff != 0) {
			return timeDiff;
		}

		// Receive dates use an ISO-like pattern with six fraction digits, unlike the DICOM-style
		// date and time above.
		Date receiveDate1 = parse(e1.getReceiveDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
		Date receiveDate2 = parse(e2.getReceiveDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
		int receiveDateDiff = compareTo(receiveDate1, receiveDate2);
		if (receiveDateDiff != 0) {
			return receiveDateDiff;
		}

		// Difference of the counts: 5 and 3 instances give 2.
		return e1.getNumberOfInstances() - e2.getNumberOfInstances();
	}

	/**
	 * Parses the given string using the specified pattern.
	 * 
	 * @param string the string to be parsed.
	 * @param pattern the pattern.
	 * @return the parsed date instance or {@code null} on any parse errors.
	 */
	private final Date parse(final String string, final String pattern) {
		if (!StringTool.isNullOrEmpty(string)) {
			// The formatter is obtained per pattern from the shared factory.
			SyncSimpleDateFormat ssdf = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
			try {
				return ssdf.parse(string);
			} catch (ParseException ignore) {
				// unparsable values are treated as null
			}
		}
		return null;
	}

	/**
	 * Performs a null-safe compare on both arguments. Both arguments must either be {@code null} or refer to
	 * {@link Comparable} instances. {@code null} instances are considered as less than defined instances.
	 * 
	 * @param first the first instance.
	 * @param second the second instance.
	 * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater
	 *         than the second.
	 */
	private final <T extends Comparable<T>> int compareTo(final T first, final T second) {
		// Also covers both being null, which therefore compare equal.
		if (first == second) {
			return 0;
		}
		if (first == null) {
			return -1;
		}
		if (second == null) {
			return 1;
		}
		return first.compareTo(second);
	}
}
