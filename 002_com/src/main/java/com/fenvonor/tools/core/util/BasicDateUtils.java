/*
 * Converts between date-time strings and epoch milliseconds or Date, using a pattern supplied by
 * the caller and the system default time zone. parse and parseToDate go through createInstant, and
 * format(long) wraps the millis in a Date first. All of them get their formatter from
 * createFormatter.
 */
package com.fenvonor.tools.core.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.Date;

public class BasicDateUtils {

	public static final long MINUTES_DAY = 1440L;
	public static final long SECONDS_HOUR = 3600L;
	public static final long SECONDS_DAY = 86400L;

	public static final long MILLISECONDS_MINUTE = 60000L;
	public static final long MILLISECONDS_HOUR = 3600000L;
	public static final long MILLISECONDS_DAY = 86400000L;

	/** Timestamp pattern yyyyMMddHHmmss as used by MySQL. */
	public static final String MYSQL_TIMESTAMP_FORMATER_PATTERN = "yyyyMMddHHmmss";

	/** yyyy-MM-dd HH:mm:ss. */
	public static final String SIMPLE_ISO_DATETIME_FORMATER_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private BasicDateUtils() {
		// prevent from instantiation of this class
	}

	public static long parse(String valueToParse, String customDateFormat) {
		Instant instance = createInstant(valueToParse, customDateFormat);
		return instance.toEpochMilli();
	}

	public static Date parseToDate(String valueToParse, String customDateFormat) {
		Instant instance = createInstant(valueToParse, customDateFormat);
		return Date.from(instance);
	}

	public static String format(long timeMillis, String customDateFormat) {
		Date date = new Date(timeMillis);
		return format(date, customDateFormat);
	}

	public static String format(Date date, String customDateFormat) {
		// The instant is shifted into the system default zone before formatting, so the same
		// millis print differently on hosts in different zones.
		LocalDateTime dateTime = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
		DateTimeFormatter formatter = createFormatter(customDateFormat);
		return formatter.format(dateTime);
	}

	private static Instant createInstant(String valueToParse, String customDateFormat) {
		DateTimeFormatter formatter = createFormatter(customDateFormat);
		// Instant.from relies on the zone set by withZone. It throws a DateTimeException if the
		// pattern cannot fix a moment.
		return Instant.from(formatter.parse(valueToParse));
	}

	private static DateTimeFormatter createFormatter(String customDateFormat) {
		String lowerCaseDateFormat = customDateFormat.toLowerCase();
		// Any h or s in the pattern, in either case, counts as a clock part, and the pattern is
		// then used as is. Otherwise the time defaults to midnight, so a pattern such as
		// yyyy-MM-dd still yields an Instant.
		if (lowerCaseDateFormat.contains("h") || lowerCaseDateFormat.contains("s")) {
			return DateTimeFormatter.ofPattern(customDateFormat).withZone(ZoneId.systemDefault());
		}

		// The dateFormat has no clock part, set defaults to 0
		return new DateTimeFormatterBuilder().appendPattern(customDateFormat)
				.parseDefaulting(ChronoField.NANO_OF_DAY, 0)
				.toFormatter()
				.withZone(ZoneId.systemDefault());

	}
}
