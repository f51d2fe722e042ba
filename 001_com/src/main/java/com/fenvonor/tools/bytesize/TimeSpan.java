package com.fenvonor.tools.bytesize;

import java.util.Calendar;
import java.util.Date;

/**
 * Duration/Timespan representation.
 * 
 */
public class TimeSpan {
	/**
	 * Regex to match e.g. 1m for 1 minute.
	 */
	public static final String PATTERN = "[-]?\\d+([YyWwDdHhMmSs]|ms)?";
	private static final long MILLIS_PER_MINUTE = 1000 * 60;
	private static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
	private static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
	long millis = 0;
	private String zeroText = null;
	private String negativeText = null;

	/**
	 * Instantiate a new TimeSpan with a given duration to represent.
	 * 
	 * @param timespanStr
	 *            the value to represent in a short form, like for example "10s"
	 */
	public TimeSpan(String timespanStr) {
		millis = parse(timespanStr);
	}
	
	/**
	 * Instantiate a new TimeSpan with a given duration to represent.
	 * 
	 * @param millis
	 *            the duration in milliseconds it represents
	 */
	public TimeSpan(long millis) {
		this(millis, null, null);
	}

	/**
	 * Instantiate a new TimeSpan with a given duration to represent.
	 * 
	 * @param millis
	 *            the duration in milliseconds it represents
	 * @param zeroText
	 *            the custom (absolute) text to be used when the value is 0
	 * @param negativeText
	 *            the custom (absolute) text to be used for negative values,
	 *            meaning values less than zero
	 */
	public TimeSpan(long millis, String zeroText, String negativeText) {
		this.millis = millis;
		this.zeroText = zeroText;
		this.negativeText = negativeText;
	}

	/**
	 * Parse a short string (like 60s or 2d) to it's duration in milliseconds.
	 * 
	 * @param value
	 *            the short timespan string
	 * @return the longtype timespan duration in milliseconds
	 */
	public static final long parse(String value) {
		return parseMillis(value, null);
	}
	
	/**
	 * @param value the short timespan string
	 * @param defaultMillis in case it cannot be parsed, the value to return without throwing an exception
	 * @return the longtype timespan duration in milliseconds
	 * @see TimeSpan#parse(String)
	 */
	public static final long parseOrDefault(String value, long defaultMillis) {
		// Any failure counts as unparseable, including null, empty input, an unknown unit or a
		// non-numeric count.
		try {
			return parseMillis(value, null);
		}
		catch (Exception ex) {
			return defaultMillis;
		}
	}

	/**
	 * Parse a shorthand timespan string to it's duration in milliseconds value.
	 * Used by {@link TimeSpan#parse(String)}.
	 * 
	 * @param value
	 *            the short timespan string
	 * @param baseDate
	 *            date to base the time span on (when using YEAR units, the
	 *            amount of days diff between baseDate and +/- the value)
	 * @return the longtype timespan in milliseconds
	 */
	public static final long parseMillis(String value, Date baseDate) {
		// The "ms" suffix must be checked before the last character, because "10ms" ends in 's'
		// and would otherwise be read as seconds, and "10m" then fails to parse. A null value
		// throws NullPointerException here. An empty value throws StringIndexOutOfBoundsException
		// at the next charAt.
		if (value.endsWith("ms")) {
			// explicit milliseconds unit, as accepted by PATTERN
			return Long.parseLong(value.substring(0, value.length() - 2)
					.trim());
		}
		char c = value.charAt(value.length() - 1);
		long millis = 0;
		// Unit letters are case-insensitive, and whitespace between the number and the unit is
		// trimmed. Any other letter is rejected below with IllegalArgumentException. Products are
		// not range-checked, so counts large enough to exceed a long wrap around.
		if (Character.isLetter(c)) {
			long l = Long.parseLong(value.substring(0, value.length() - 1)
					.trim());
			if (c == 's' || c == 'S')
				return l * 1000;
			if (c == 'm' || c == 'M')
				return l * MILLIS_PER_MINUTE;
			if (c == 'h' || c == 'H')
				return l * MILLIS_PER_HOUR;
			if (c == 'd' || c == 'D')
				return l * MILLIS_PER_DAY;
			if (c == 'w' || c == 'W')
				return l * MILLIS_PER_DAY * 7;
			// Years are calendar years, not a fixed 365 days, so the result depends on the start
			// date and can be 365 or 366 days per year. The count is narrowed to int before it is
			// added.
			if (c == 'y' || c == 'Y') {
				Calendar cal = Calendar.getInstance();
				Date start = new Date();
				if (baseDate != null)
					start = baseDate;
				cal.setTime(start);
				cal.add(Calendar.YEAR, (int) l);
				long endInMillis = cal.getTimeInMillis();
				return endInMillis - start.getTime();
			}
			throw new IllegalArgumentException("Illegal unit: " + c);
		}
		// Without a unit letter the whole string is taken as milliseconds, e.g. "1500" gives 1500.
		millis = Long.parseLong(value);
		return millis;
	}

	/**
	 * Get a start date (or end date) from a shorthand range.
	 * 
	 * @param range
	 *            such as 1d for one day etc. Range could be a shorthand for a
	 *            range string-representation, for example
	 *            {@linkplain #formatCompact(long)} would produce 1d.
	 * @param reverse
	 *            reverse the date, if true, get the date BEFORE the range,
	 *            meaning after would be false
	 * @return the date after or before the time-range into the future or past
	 */
	public static Date dateFromNow(String range, boolean reverse) {
		return dateOffset(range, new Date(), reverse);
	}

	/**
	 * Get a start date (or end date) from a shorthand range.
	 * 
	 * @param range
	 *            such as 1d for one day etc. Range could be a shorthand for a
	 *            range string-representation, for example
	 *            {@linkplain #formatCompact(long)} would produce 1d.
	 * @param from
	 *            the date to offset from
	 * @param reverse
	 *            reverse the date, if true, get the date BEFORE the range,
	 *            meaning after would be false
	 * @return the date after or before the time-range into the future or past
	 */
	public static Date dateOffset(String range, Date from, boolean reverse) {
		// Only Y, M, W and D are accepted here. Unlike parseMillis, 'M' or 'm' means months, not
		// minutes, and there is no "ms", hour or second unit.
		if(range == null || "".equals(range.trim())) {
			throw new IllegalArgumentException("Range value not set.");
		}
		Calendar c = Calendar.getInstance();
		c.setTime(from);
		// The count must fit in an int. It is negated before the week scaling, so "2w" reversed
		// moves back 14 days.
		int dayOffset = Integer.parseInt(range.trim().substring(0,
				range.trim().length() - 1));
		if (reverse) {
			dayOffset *= -1;
		}
		// The unit is upper-cased, so lowercase letters behave like uppercase.
		char periodType = range.trim().toUpperCase()
				.charAt(range.trim().length() - 1);
		if (periodType != 'Y' && periodType != 'M' && periodType != 'W'
				&& periodType != 'D') {
			throw new IllegalArgumentException("Invalid date range symbol '"
					+ periodType + "'.");
		}
		// 'W' has no case and keeps the DATE field; the week count is turned into days below.
		int calField = Calendar.DATE;
		switch (periodType) {
		case 'D':
			calField = Calendar.DATE;
			break;
		case 'M':
			calField = Calendar.MONTH;
			break;
		case 'Y':
			calField = Calendar.YEAR;
			break;
		}
		int weekOffset = dayOffset;
		if (periodType == 'W') {
			weekOffset = dayOffset * 7;
		}
		c.add(calField, weekOffset);
		return c.getTime();
	}

	// ///////////////////////// ADDITION METHODS
	/**
	 * Add a time-span string like 2d for 2 days. @see
	 * {@link #parse(String)}.
	 * 
	 * @param timespan
	 *            the time to add
	 */
	public void addParsed(String timespan) {
		millis += parse(timespan);
	}

	/**
	 * Add milliseconds.
	 * 
	 * @param add
	 *            milliseconds to add
	 */
	public void addMillis(long add) {
		millis += add;
	}

	/**
	 * Add seconds.
	 * 
	 * @param add
	 *            seconds to add
	 */
	public void addSeconds(long add) {
		millis += add * 1000;
	}

	/**
	 * Add minutes.
	 * 
	 * @param add
	 *            minutes to add
	 */
	public void addMinutes(long add) {
		millis += add * MILLIS_PER_MINUTE;
	}

	/**
	 * Add hours.
	 * 
	 * @param add
	 *            hours to add
	 */
	public void addHours(long add) {
		millis += add * MILLIS_PER_HOUR;
	}

	/**
	 * Add days.
	 * 
	 * @param add
	 *            days to add
	 */
	public void addDays(long add) {
		millis += add * MILLIS_PER_DAY;
	}

	/**
	 * Add weeks.
	 * 
	 * @param add
	 *            weeks to add
	 */
	public void addWeeks(long add) {
		millis += add * MILLIS_PER_DAY * 7;
	}

	/**
	 * Add calendar years, counted from today.
	 * 
	 * @param add
	 *            years to add
	 */
	public void addYears(long add) {
		addYearsFrom(add, null);
	}

	/**
	 * Add calendar years, counted from the given date.
	 * 
	 * @param add
	 *            years to add
	 * @param from
	 *            the (today) date to add year(s) from (or null for now).
	 * 
	 */
	public void addYearsFrom(long add, Date from) {
		// The added amount is the length of the calendar year(s) after start, so it varies with
		// the start date and leap years. The count is narrowed to int.
		Date start = new Date();
		if (from != null)
			start = from;
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.add(Calendar.YEAR, (int) add);
		long endInMillis = cal.getTimeInMillis();
		millis += endInMillis - start.getTime();
	}

	// ///////////////////////// SUBTRACTION METHODS
	/**
	 * Subtract a time-span string like 2d for 2 days. @see
	 * {@link #parse(String)}.
	 * 
	 * @param timespan
	 *            the time to subtract
	 */
	public void subtractParsed(String timespan) {
		millis -= parse(timespan);
	}

	/**
	 * Subtract milliseconds.
	 * 
	 * @param add
	 *            milliseconds to subtract
	 */
	public void subtractMillis(long add) {
		millis -= add;
	}

	/**
	 * Subtract seconds.
	 * 
	 * @param add
	 *            seconds to subtract
	 */
	public void subtractSeconds(long add) {
		millis -= add * 1000;
	}

	/**
	 * Subtract minutes.
	 * 
	 * @param add
	 *            minutes to subtract
	 */
	public void subtractMinutes(long add) {
		millis -= add * MILLIS_PER_MINUTE;
	}

	/**
	 * Subtract hours.
	 * 
	 * @param add
	 *            hours to subtract
	 */
	public void subtractHours(long add) {
		millis -= add * MILLIS_PER_HOUR;
	}

	/**
	 * Subtract days.
	 * 
	 * @param add
	 *            days to subtract
	 */
	public void subtractDays(long add) {
		millis -= add * MILLIS_PER_DAY;
	}

	/**
	 * Subtract weeks.
	 * 
	 * @param add
	 *            weeks to subtract
	 */
	public void subtractWeeks(long add) {
		millis -= add * MILLIS_PER_DAY * 7;
	}

	/**
	 * Subtract calendar years, counted from today.
	 * 
	 * @param add
	 *            years to subtract
	 */
	public void subtractYears(long add) {
		subtractYearsFrom(add, null);
	}

	/**
	 * Subtract calendar years, counted from the given date.
	 * 
	 * @param add
	 *            years to subtract
	 * @param from
	 *            the (today) date to add year(s) from (or null for now).
	 * 
	 */
	public void subtractYearsFrom(long add, Date from) {
		Date start = new Date();
		if (from != null)
			start = from;
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.add(Calendar.YEAR, (int) add);
		long endInMillis = cal.getTimeInMillis();
		// The length subtracted is measured forward from start, the same as in addYearsFrom, not
		// backward.
		millis -= endInMillis - start.getTime();
	}

	// ///////////////////////// GETTER METHODS
	/**
	 * Get the current millis represented by this timespan.
	 * 
	 * @return the timespan in milliseconds
	 */
	public long getMillis() {
		return millis;
	}

	/**
	 * Get the timespan in seconds, rounded.
	 * 
	 * @return the timespan in seconds
	 */
	public long getSeconds() {
		// Adding 0.5 before the cast rounds half up for positive values. For negative values the
		// cast truncates toward zero, so -1600 ms gives -1.
		return (long) ((double) millis / 1000L + 0.5);
	}

	/**
	 * Get the timespan in minutes, rounded.
	 * 
	 * @return the timespan in minutes
	 */
	public long getMinutes() {
		return (long) ((double) millis / 60000L + 0.5);

	}

	/**
	 * Get the timespan in hours, rounded.
	 * 
	 * @return the timespan in hours
	 */
	public long getHours() {
		return (long) ((double) millis / 3600000L + 0.5);
	}

	/**
	 * Get the timespan in days, rounded.
	 * 
	 * @return the timespan in days
	 */
	public long getDays() {
		return (long) ((double) millis / 86400000L + 0.5);
	}

	/**
	 * Get the timespan in weeks, rounded.
	 * 
	 * @return the timespan in weeks
	 */
	public long getWeeks() {
		return (long) ((double) millis / (86400000L * 7) + 0.5);
	}

	/**
	 * Get the timespan in years. <b>This calculates the timespan in
	 * years based on the start date being 1970-01-01</b>. Use
	 * {@linkplain #getPreciseYears()} for the fractional year-value.
	 * 
	 * @return the timespan in years
	 */
	public long getYears() {
		// The millis are read as an instant from the epoch in the default time zone. The year is
		// then shifted so that 1970 becomes year 1, which gives 0 for 0 ms in UTC.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.add(Calendar.YEAR, -1969);
		return c.get(Calendar.YEAR) - 1;
	}

	/**
	 * Get the timespan in seconds, with milliseconds.
	 * 
	 * @return the timespan in seconds
	 */
	public double getPreciseSeconds() {
		return (double) millis / 1000L;
	}

	/**
	 * Get the timespan in minutes, with fractions of a minute.
	 * 
	 * @return the timespan in minutes
	 */
	public double getPreciseMinutes() {
		return (double) millis / 60000L;

	}

	/**
	 * Get the timespan in hours, with fractions of an hour.
	 * 
	 * @return the timespan in hours
	 */
	public double getPreciseHours() {
		return (double) millis / 3600000L;
	}

	/**
	 * Get the timespan in days, with fractions of a day.
	 * 
	 * @return the timespan in days
	 */
	public double getPreciseDays() {
		return (double) millis / 86400000L;
	}

	/**
	 * Get the timespan in weeks, with fractions of a week.
	 * 
	 * @return the timespan in weeks
	 */
	public double getPreciseWeeks() {
		return (double) millis / (86400000L * 7);
	}

	/**
	 * Get the timespan in years, with fractions of a year. <b>This calculates
	 * using 365 days as one year.</b> Use the {@linkplain #getYears()} for the
	 * calendar-based year-value.
	 * 
	 * @return the timespan in years
	 */
	public double getPreciseYears() {
		// This divides by a fixed 365 days, unlike the calendar-based year handling in parseMillis
		// and addYearsFrom.
		return (double) millis / (86400000L * 365);
	}
	
	@Override
	public String toString() {
		if(millis < 0) {
			if(negativeText != null) {
				return negativeText;
			}
			// Custom negativeText replaces the whole text. Otherwise the magnitude is formatted
			// and a minus sign is prefixed, because formatVerbose only handles positive values.
			return "-"+formatVerbose(millis * -1);
		}
		else if(millis == 0) {
			if (zeroText != null) {
				return zeroText;
			}
			// Zero is handled before formatting, so zeroText, when set, wins over "0 ms".
			return "0 ms";
		}
		return formatVerbose(millis);
	}
	
	/**
	 * Get a compact short format for this timespan.
	 * @return the representation such as 2d.
	 */
	public String toCompactString() {
		if(millis < 0) {
			if(negativeText != null) {
				return negativeText;
			}
			// As in toString, the sign is applied outside, because formatCompact expects a
			// non-negative magnitude.
			return "-"+formatCompact(millis * -1);
		}
		else if(millis == 0) {
			if (zeroText != null) {
				return zeroText;
			}
			// Zero is caught here because formatCompact(0) would return "0d", as 0 divides evenly
			// by a day.
			return "0";
		}
		return formatCompact(millis);
	}

	/**
	 * Format a timespan/duration/period into a short, compact form, for example
	 * to 1m, which means one minute, or 1d for a day. The largest of the units
	 * below that divides the timespan evenly is used; otherwise the plain
	 * milliseconds are returned. No spaces between the values!
	 * <ul>
	 * <li>d (day)
	 * <li>h (hour)
	 * <li>m (minute)
	 * <li>s (second)
	 * </ul>
	 * 
	 * @param millis
	 *            the milliseconds to format
	 * @return the short representation for those milliseconds
	 */
	public static String formatCompact(long millis) {
		// Units are tried from largest to smallest, so the first one that divides evenly wins. For
		// example, 90000 gives "90s" and 5400000 gives "90m". Weeks and years are never produced,
		// so the output stays within what parse accepts.
		if ((millis % MILLIS_PER_DAY) == 0) {
			return (millis / MILLIS_PER_DAY) + "d";
		}
		if ((millis % MILLIS_PER_HOUR) == 0) {
			return (millis / MILLIS_PER_HOUR) + "h";
		}
		if ((millis % MILLIS_PER_MINUTE) == 0) {
			return (millis / MILLIS_PER_MINUTE) + "m";
		}
		if ((millis % 1000) == 0) {
			return (millis / 1000) + "s";
		}
		return "" + millis;
	}
	
	/**
	 * Get the long textual representation for this timespan. This looks for example like:
	 * <pre>
	 * 4 days 18 hours 45 minutes 
	 * </pre>
	 * 
	 * @param millis
	 *            the milliseconds to format
	 * @return formats the timespan in a long format representing all parts of the timespan: days, hours, minutes, seconds, milliseconds
	 */
	public static String formatVerbose(long millis) {
		// Each unit found is appended and then subtracted, so smaller units only see the
		// remainder. For example, 409500000 gives "4 days 18 hours 45 minutes". Zero or negative
		// input yields "0 ms".
		StringBuilder b = new StringBuilder();
		if (millis >= MILLIS_PER_DAY) {
			long days = (long) ((double) millis / 86400000L);
			b.append(days);
			b.append(" day");
			if (days == 1)
				b.append(" ");
			else
				b.append("s ");
			millis -= (days * MILLIS_PER_DAY);
		}
		if (millis >= MILLIS_PER_HOUR) {
			long hours = (long) ((double) millis / 3600000L);
			b.append(hours);
			b.append(" hour");
			if (hours == 1)
				b.append(" ");
			else
				b.append("s ");
			millis -= (hours * MILLIS_PER_HOUR);
		}
		if (millis >= MILLIS_PER_MINUTE) {
			long minutes = (long) ((double) millis / 60000L);
			b.append(minutes);
			b.append(" minute");
			if (minutes == 1)
				b.append(" ");
			else
				b.append("s ");
			millis -= (minutes * MILLIS_PER_MINUTE);
		}
		if (millis >= 1000) {
			long seconds = (long) ((double) millis / 1000L);
			b.append(seconds);
			b.append(" second");
			if (seconds == 1)
				b.append(" ");
			else
				b.append("s ");
			millis -= (seconds * 1000);
		}
		if (millis > 0)
			b.append(millis + " ms");
		else if (b.length() == 0)
			b.append("0 ms");
		// Every unit appends a trailing space, which is trimmed here.
		return b.toString().trim();
	}

	/**
	 * @return the custom (absolute) text to be used for negative values,
	 *         meaning values less than zero
	 */
	public String getNegativeText() {
		return negativeText;
	}

	/**
	 * @param negativeText
	 *            the custom (absolute) text to be used for negative values,
	 *            meaning values less than zero
	 */
	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	/**
	 * @return the custom (absolute) text to be used when the value is 0.
	 */
	public String getZeroText() {
		return zeroText;
	}

	/**
	 * Convenience method to only set the zero-text representation.
	 * 
	 * @param zeroText
	 *            the custom (absolute) text to be used when the value is 0
	 */
	public void setZeroText(String zeroText) {
		this.zeroText = zeroText;
	}

	// //////////////////// SETTER METHODS
	/**
	 * Set the new duration of this timespan to the given value.
	 * 
	 * @param millis
	 *            the new value to set in millis
	 */
	public void setMillis(long millis) {
		this.millis = millis;
	}

	/**
	 * Set the new duration of this timespan to the given value.
	 * 
	 * @param seconds
	 *            the new value to set in seconds
	 */
	public void setSeconds(long seconds) {
		this.millis = (seconds * 1000);
	}

	/**
	 * Set the new duration of this timespan to the given value.
	 * 
	 * @param minutes
	 *            the new value to set in minutes
	 */
	public void setMinutes(long minutes) {
		millis = (minutes * MILLIS_PER_MINUTE);
	}

	/**
	 * Set the new duration of this timespan to the given value.
	 * 
	 * @param hours
	 *            the new value to set in hours
	 */
	public void setHours(long hours) {
		this.millis = (hours * MILLIS_PER_HOUR);
	}

	/**
	 * Set the new duration of this timespan to the given value.
	 * 
	 * @param days
	 *            the new value to set in days
	 */
	public void setDays(long days) {
		this.millis = (days * MILLIS_PER_DAY);
	}

	/**
	 * Set the new duration of this timespan to the given value.
	 * 
	 * @param weeks
	 *            the new value to set in weeks
	 */
	public void setWeeks(long weeks) {
		this.millis = (weeks * MILLIS_PER_DAY * 7);
	}

	/**
	 * Set the new duration of this timespan to the given value, counting 365
	 * days per year. <b>Careful, as the years depend on when a year "starts".
	 * Use milliseconds if you have problems</b>
	 * 
	 * @param years
	 *            the new value to set in years
	 */
	public void setYears(long years) {
		// A fixed 365 days per year is used here, unlike addYears, which uses calendar years.
		this.millis = (years * MILLIS_PER_DAY * 365);
	}
	
	/**
	 * Is a parseable string or not?
	 * @param value the String to check for validiy. Example: 10s returns true.
	 * @return true if valid, otherwise false
	 */
	public static boolean isValid(String value) {
		// This is stricter than parse: it rejects null, whitespace before the unit and a leading
		// '+', all of which parse would accept or trim.
		return value != null && value.matches(PATTERN);
	}
}
