/*
 * Serializes use of one SimpleDateFormat per instance, because SimpleDateFormat is not
 * thread-safe; the parse, format and settings methods are synchronized on the instance. The
 * formatter is built on first use from the pattern and optional locale. If building it throws, a
 * warning is logged, the pattern falls back to "yyyy-MM-dd" and construction is retried. Null
 * input to parse or format returns null without touching the formatter.
 */
package com.fenvonor.tools.text;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Synchronized wrapper for {@link java.text.SimpleDateFormat}.
 */
public class SyncSimpleDateFormat {

	// immut members
	private static final String NAME = "SyncSimpleDateFormat";
	private static Logger logger = LoggerFactory.getInstance("SyncSimpleDateFormat");
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

	// members
	private String pattern;
	private SimpleDateFormat format = null;
	private Locale locale = null;

	public SyncSimpleDateFormat(String pattern) {
		this.pattern = pattern;
	}

	SyncSimpleDateFormat(String pattern, Locale locale) {
		this.pattern = pattern;
		this.locale = locale;
	}

	/**
	 * Runs under the caller's lock, since every caller is a synchronized method. The fallback
	 * overwrites pattern, so getPattern and toString report "yyyy-MM-dd" afterwards.
	 */
	private SimpleDateFormat getFormat() {
		if ( format == null ) {
			try {
				if (locale != null) {
					format = new SimpleDateFormat(pattern, locale);
				} else {
					format = new SimpleDateFormat(pattern);
				}
			} catch (Throwable t) {
				String msg = "An error occured while formatting date to format '" + pattern + "'! Using format 'yyyy-MM-dd' instead.";
				if (logger != null) {
					logger.warn(msg, t);
				}
				pattern = DEFAULT_PATTERN;
				format = null;
				return this.getFormat();
			}
		}
		return format;
	}

	public synchronized Date parse(String date) throws ParseException {
		Date result = null;
		if ( date != null ) {
			SimpleDateFormat format = getFormat();
			result = format.parse(date);
		}
		return result;
	}

	/**
	 * With a ParsePosition, SimpleDateFormat signals a mismatch by returning null and setting the
	 * error index on pos instead of throwing.
	 */
	public synchronized Date parse(String source, ParsePosition pos) throws ParseException
	{
		Date date = null;
		if ( source != null ){
			date = getFormat().parse(source, pos);
		}
		return date;
	}

	public synchronized String format(Date date) {

		String formattedDate = null;
		if (date != null) {
			formattedDate = getFormat().format(date);
		}

		return formattedDate;
	}

	public synchronized String format(Object date) {
		return (date != null) ? (getFormat().format(date)) : null;
	}

	public synchronized String getPattern() {
		return pattern;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(NAME + " [");
		if (locale != null) {
			sb.append("locale=");
			sb.append(locale);
			sb.append(", ");
		}
		if (pattern != null) {
			sb.append("pattern=");
			sb.append(pattern);
			sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Settings change the cached formatter, so they hold for every later call on this instance.
	 */
	public synchronized void setLenient(boolean lenient) {
		this.getFormat().setLenient(lenient);
	}

	public synchronized void setTimeZone(TimeZone zone) {
		this.getFormat().setTimeZone(zone);
	}

	public synchronized TimeZone getTimeZone() {
		return this.getFormat().getTimeZone();
	}

}
