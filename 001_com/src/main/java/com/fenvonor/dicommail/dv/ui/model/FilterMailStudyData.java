package com.fenvonor.dicommail.dv.ui.model;

import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.tools.swing.table.VisusTableFilter;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.text.ParseException;
import java.util.Date;

/**
 * Filter for study data shown in a table
 * 
 */
public class FilterMailStudyData implements VisusTableFilter<DVStudyData> {
	/** Format of a date */
	private final static SyncSimpleDateFormat DATE_FORMAT = SyncSimpleDateFormatCache
			.getInstance("yyyy-MM-dd");

	/** The filter patient name */
	private String patientNameFilter;
	/** The minimum studyDate of studies to show */
	private Date studyDateMin;
	/** The maximum studyDate of studies to show */
	private Date studyDateMax;
	/** The filter for last send date */
	private Date sendLastMin;
	/** The filter for first send date */
	private Date sendFirstMax;
	/** The filter for patient ID */
	private String patientIdFilter;
	/** The custom filter */
	private String customFilter;
	/** The filter for patient's birth date */
	private String birthDateFilter;
	/** The filter for study description */
	private String descriptionFilter;
	/** The source for the values to filter by */
	private StudyFilterSource customFilterSource;

	/**
	 * Each check returns quietly on a match and throws on a mismatch, so the first failing check
	 * rejects the row. A null row is always accepted.
	 */
	@Override
	public boolean filter(final DVStudyData value) {
		if (value != null) {
			try {
				// The custom filter is checked first and applies only when a defined text was set
				// through setCustomFilter.
				applyCustomFilter(value);
				matchPattern(patientNameFilter, value.getPatientName());
				matchPattern(patientIdFilter, value.getPatientID());
				matchPattern(birthDateFilter, value.getPatientBirthDate());
				matchPattern(descriptionFilter, value.getStudyDescription());
				matchDateString(studyDateMin, value.getStudyDate(), false);
				matchDateString(studyDateMax, value.getStudyDate(), true);
				// The lower bound is tested against the last send date and the upper bound against
				// the first send date, so both bounds can be set independently.
				matchDate(sendLastMin, value.getDateSendLastAsDate(), false);
				matchDate(sendFirstMax, value.getDateSendFirstAsDate(), true);
			} catch (FilterElementException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the custom filter to the <code>studyData</code>
	 * 
	 * @param studyData the study data to apply the filter onto
	 * @throws FilterElementException if the filter failed to match the data
	 */
	private void applyCustomFilter(final DVStudyData studyData)
			throws FilterElementException {
		if (StringTool.isDefined(customFilter)) {
			final String toFilter = customFilterSource.getFilterValue(studyData);
			matchPattern(customFilter, toFilter);
		}
	}

	/**
	 * Tests whether <code>value</code>, transformed to upper case, matches the regular expression
	 * <code>testPattern</code>.
	 * 
	 * @param testPattern
	 *            the pattern to match <code>value</code> against
	 * @param value
	 *            the String to test
	 * @throws FilterElementException
	 *             if <code>value</code> doesn't match <code>testPattern</code>
	 */
	private void matchPattern(final String testPattern, final String value)
			throws FilterElementException {
		// A null pattern means no filter on this field. With a pattern set, a null value always
		// rejects the row.
		if (testPattern == null) {
			return;
		}
		if (value == null) {
			throw new FilterElementException();
		}
		// Patterns are stored upper case by their setters and the value is upper-cased here, so
		// matching ignores case. String.matches needs the whole value to match, e.g. "SMI.*"
		// accepts "Smith" but "SMI" alone does not.
		if (!value.toUpperCase().matches(testPattern)) {
			throw new FilterElementException();
		}
	}

	/**
	 * Tests whether <code>value</code> is equal, before or after <code>filterDate</code>.
	 * 
	 * @param filterDate
	 *            the date to test
	 * @param value
	 *            the value to test in the format "yyyy-MM-dd"
	 * @param maxFilter
	 *            <code>true</code>, if <code>value</code> has to be before or equal to the
	 *            <code>maxDate</code>, <code>false</code>if <code>value</code> has to be after or
	 *            equal to the <code>minDate</code>
	 * @throws FilterElementException
	 *             if <code>value</code> doesn't match the attempt
	 */
	private void matchDateString(final Date filterDate, final String value,
			final boolean maxFilter) throws FilterElementException {
		if (filterDate == null) {
			return;
		}
		if (value == null) {
			throw new FilterElementException();
		}
		try {
			// A study date that is not in "yyyy-MM-dd" form rejects the row whenever a study date
			// bound is set.
			final Date date = DATE_FORMAT.parse(value);
			matchDate(filterDate, date, maxFilter);
		} catch (ParseException e) {
			throw new FilterElementException();
		}
	}

	/**
	 * Tests whether <code>value</code> is equal, before or after <code>filterDate</code>.
	 * 
	 * @param filterDate
	 *            the date to test
	 * @param value
	 *            the date to test
	 * @param maxFilter
	 *            <code>true</code>, if <code>value</code> has to be before or equal to the
	 *            <code>maxDate</code>, <code>false</code>if <code>value</code> has to be after or
	 *            equal to the <code>minDate</code>
	 * @throws FilterElementException
	 *             if <code>value</code> doesn't match the attempt
	 */
	private void matchDate(final Date filterDate, final Date value,
			final boolean maxFilter) throws FilterElementException {
		if (filterDate == null) {
			return;
		}
		if (value == null) {
			throw new FilterElementException();
		}
		// before and after are strict, so equal times are accepted here. This makes both bounds
		// inclusive to the millisecond.
		if (value.getTime() == filterDate.getTime()) {
			return;
		}
		if (maxFilter) {
			if (!value.before(filterDate)) {
				throw new FilterElementException();
			}
		} else {
			if (!value.after(filterDate)) {
				throw new FilterElementException();
			}
		}
	}

	/**
	 * Internal Exception class
	 */
	private class FilterElementException extends Exception {
		private static final long serialVersionUID = -4330397434348334674L;

		/**
		 * Simple constructor
		 */
		public FilterElementException() {
		}
	}

	/**
	 * Get the name filter
	 * 
	 * @return the name of the patient or <code>null</code>
	 */
	public String getPatientName() {
		return patientNameFilter;
	}

	/**
	 * Set the filter for patient name. Converted to upper case.
	 * 
	 * @param patientName the name of the patient or <code>null</code>
	 */
	public void setPatientName(final String patientName) {
		// ".*" becomes no filter rather than a pattern. The pattern would reject rows whose name
		// is null, while no filter accepts them.
		if (patientName != null && !".*".equals(patientName)) {
			patientNameFilter = patientName.toUpperCase();
		} else {
			patientNameFilter = null;
		}
	}

	/**
	 * Get the maximum send date of first sending as String in the format: "yyyy-MM-dd".
	 * 
	 * @return the send first date as String in the format: "yyyy-MM-dd" or <code>null</code>.
	 */
	public String getSendFirstMax() {
		if (sendFirstMax != null) {
			// Only the day is written back, so any time of day added by the setter is not shown.
			return DATE_FORMAT.format(sendFirstMax);
		}
		return null;
	}

	/**
	 * Set the maximum send date of first sending in the format: "yyyy-MM-dd" or <code>null</code>.
	 * 
	 * @param sendFirstMax the date as String in the format: "yyyy-MM-dd" or <code>null</code>.
	 * @throws ParseException if the String can't be transformed to a date or the format isn't valid.
	 */
	public void setSendFirstMax(final String sendFirstMax) throws ParseException {
		if (sendFirstMax != null) {
			// Upper bounds pass through DateUtils.setMaxTime and lower bounds through setMinTime.
			// matchDate compares exact milliseconds, so the time these set decides whether entries
			// on the bound's own day pass.
			this.sendFirstMax = DateUtils.setMaxTime(DATE_FORMAT
					.parse(sendFirstMax));
		} else {
			this.sendFirstMax = null;
		}
	}

	/**
	 * Get the minimum send date of last sending as String in the format: "yyyy-MM-dd".
	 * 
	 * @return the send min date of last sending as String in the format: "yyyy-MM-dd" or
	 *         <code>null</code>.
	 */
	public String getSendLastMin() {
		if (sendLastMin != null) {
			return DATE_FORMAT.format(sendLastMin);
		}
		return null;
	}

	/**
	 * Set the minimum send date of last sending in the format: "yyyy-MM-dd" or <code>null</code>.
	 * 
	 * @param sendLastMin the date as String in the format: "yyyy-MM-dd" or <code>null</code>.
	 * @throws ParseException if the String can't be transformed to a date or the format isn't valid.
	 */
	public void setSendLastMin(final String sendLastMin) throws ParseException {
		if (sendLastMin != null) {
			this.sendLastMin = DateUtils.setMinTime(DATE_FORMAT
					.parse(sendLastMin));
		} else {
			this.sendLastMin = null;
		}
	}

	/**
	 * Get the maximum study date of studies to show as String in the format: "yyyy-MM-dd" or
	 * <code>null</code>.
	 * 
	 * @return the maximum study date of studies as String in the format: "yyyy-MM-dd" or
	 *         <code>null</code>.
	 */
	public String getStudyDateMax() {
		if (studyDateMax != null) {
			return DATE_FORMAT.format(studyDateMax);
		}
		return null;
	}

	/**
	 * Set the maximum study date of studies to show. The studies after this date are discarded.
	 * The <code>String</code> format must be "yyyy-MM-dd" or <code>null</code>.
	 * 
	 * @param studyDateMax the date as String in the format: <code>"yyyy-MM-dd"</code> or
	 *            <code>null</code>.
	 * @throws ParseException if the String can't be transformed to a date or
	 *             <code>studyDateMax</code> is not in the required format
	 */
	public void setStudyDateMax(final String studyDateMax)
			throws ParseException {
		if (studyDateMax != null) {
			this.studyDateMax = DateUtils.setMaxTime(DATE_FORMAT
					.parse(studyDateMax));
		} else {
			this.studyDateMax = null;
		}
	}

	/**
	 * Get the minimum study date of studies to show as String in the format: <code>"yyyy-MM-dd"</code>
	 * or <code>null</code>
	 * 
	 * @return the minimum study date of studies as String in the format: <code>"yyyy-MM-dd"</code>
	 *         or <code>null</code>
	 */
	public String getStudyDateMin() {
		if (studyDateMin != null) {
			return DATE_FORMAT.format(studyDateMin);
		}
		return null;
	}

	/**
	 * Set the minimum study date of studies to show. The studies below this date ares discarded.
	 * The <code>String</code> format must be <code>"yyyy-MM-dd"</code> or <code>null</code>.
	 * 
	 * @param studyDateMin the date as String in the format: <code>"yyyy-MM-dd"</code> or
	 *            <code>null</code>.
	 * @throws ParseException if the String can't be transformed to a date or <code>studyDateMin</code>
	 *             is not in the required format
	 */
	public void setStudyDateMin(final String studyDateMin)
			throws ParseException {
		if (studyDateMin != null) {
			this.studyDateMin = DateUtils.setMinTime(DATE_FORMAT
					.parse(studyDateMin));
		} else {
			this.studyDateMin = null;
		}
	}

	/**
	 * Get the filter for patient ID. Don't forget to use upper case letters for filter text!
	 * 
	 * @return the filter for patient ID
	 */
	public String getPatientId() {
		return patientIdFilter;
	}

	/**
	 * Set the filter for patient ID. Converted to upper case.
	 * 
	 * @param patientId the ID of the patient or <code>null</code>
	 */
	public void setPatientId(final String patientId) {
		if (patientId != null && !".*".equals(patientId)) {
			patientIdFilter = patientId.toUpperCase();
		} else {
			patientIdFilter = null;
		}
	}

	/**
	 * Set the custom filter. Converted to upper case; an undefined text leaves the filter unchanged.
	 * 
	 * @param filterText the custom filter text
	 */
	public final void setCustomFilter(final String filterText) {
		// An undefined text is ignored, so once set, the custom filter cannot be cleared through
		// this method.
		if (StringTool.isDefined(filterText)) {
			customFilter = filterText.toUpperCase();
		}
	}
	
	/**
	 * Set the filter for the study description
	 * 
	 * @param description the desired description filter
	 */
	public void setDescription(final String description) {
		if(description != null && !".*".equals(description)) {
			descriptionFilter = description.toUpperCase();		
		} else {
			descriptionFilter = null;
		}
	}
	
	/**
	 * Get the filter for the patient's birth date.
	 * 
	 * @return the birth date filter or <code>null</code>.
	 */
	public String getBirthDate() {
		return birthDateFilter;
	}

	/**
	 * Get the study description to filter for
	 * 
	 * @return the filter for study description or <code>null</code>
	 */
	public String getDescription() {
		return descriptionFilter;
	}

	public void setBirthDate(String birthDate) {
		// Unlike the other pattern setters, this value is neither upper-cased nor mapped from ".*"
		// to null. A lower-case pattern can therefore never match, and ".*" still rejects rows
		// with no birth date.
		this.birthDateFilter = birthDate;
	}
	
	/**
	 * Set the source for the values to filter for
	 * 
	 * @param customFilterSource the source to get the values to test from
	 */
	public void setCustomFilterSource(final StudyFilterSource customFilterSource) {
		this.customFilterSource = customFilterSource;
	}
}
