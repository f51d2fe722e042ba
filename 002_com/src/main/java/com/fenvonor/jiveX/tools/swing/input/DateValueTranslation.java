package com.fenvonor.jiveX.tools.swing.input;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

/**
 * Utility class to translate a date input.
 * 
 * 
 */
public class DateValueTranslation {
	/**
	 * Character that represents the year.
	 */
	public char cYear;

	/**
	 * Character that represents the month.
	 */
	public char cMonth;

	/**
	 * Character that represents the day.
	 */
	public char cDay;

	/**
	 * Private instantiation of this class.
	 */
	private DateValueTranslation() {

	}

	/**
	 * @return A date value translation read from the resources.
	 */
	public static DateValueTranslation createDateValueTranslation() {
		// Each of the three characters falls back to a default when its resource starts with '?'.
		final DateValueTranslation result = new DateValueTranslation();

		/*
		 * Read of the resources.
		 */
		final Resources resources = ResourceManager
				.getResources(ModelViewAccessGroups.JIVEX_CLIENT_VIEWS);
		// Only the first character is used. An empty resource string throws
		// StringIndexOutOfBoundsException.
		result.setCYear(resources.getString("ver_dateYearChar").charAt(0));
		result.setCMonth(resources.getString("ver_dateMonthChar").charAt(0));
		result.setCDay(resources.getString("ver_dateDayChar").charAt(0));

		return result;
	}

	/**
	 * Sets the year character, 'Y' if the resource is missing.
	 * 
	 * @param cYear
	 *            The year character.
	 */
	private void setCYear(final char cYear) {
		this.cYear = cYear;
		// A leading '?' is taken as a missing resource and replaced by the default.
		if (cYear == '?') {
			this.cYear = 'Y';
		}
	}

	/**
	 * Sets the month character, 'M' if the resource is missing.
	 * 
	 * @param cMonth
	 *            The month character.
	 */
	private void setCMonth(final char cMonth) {
		this.cMonth = cMonth;
		if (cMonth == '?') {
			this.cMonth = 'M';
		}
	}

	/**
	 * Sets the day character, 'D' if the resource is missing.
	 * 
	 * @param cDay
	 *            The day character.
	 */
	private void setCDay(final char cDay) {
		this.cDay = cDay;
		if (cDay == '?') {
			this.cDay = 'D';
		}
	}
}
