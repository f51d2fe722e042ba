package com.fenvonor.tools.text;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.text.replacer.StringReplacerInterface;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

/**
 * Util class to handel with dates...
 */
public class DateUtils {
	
	public static final long MILLISECONDS_MINUTE	= 1000 * 60;
	public static final long MILLISECONDS_HOUR 		= 1000 * 60 * 60;
	/**
	 * 86,400,000 still fits in an int, so the int multiplication does not overflow before widening
	 * to long.
	 */
	public static final long MILLISECONDS_DAY 		= 1000 * 60 * 60 * 24;
	public static final String dateFormaterPattern = "dd.MM.yyyy";
	public static final String isoDateFormaterPattern = "yyyy-MM-dd";
	public static final String simpleDateTimeFormaterPattern = "yy-MM-dd HH:mm";
	public static final String simpleDateFormaterPattern = "yyyyMMdd";
	public static final String simpleDateFormaterPattern2 = "ddMMyyyy";
	public static final String isoDateTimeFormaterPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS";
	public static final String simpleIsoDateTimeFormaterPattern = "yyyy-MM-dd HH:mm:ss";
	public static final String sqlTimestampFormaterPattern = "yyyy-MM-dd HH:mm:ss.S";
	/**
	 * @deprecated See mySQLTimestampFormaterPattern
	 */
	@Deprecated
	public static final String mysqlDateTimePattern = "yyyyMMddHHmmss";
	
	public static final String mySQLTimestampFormaterPattern = "yyyyMMddHHmmss";
	public static final SyncSimpleDateFormat mysqlDateTimeSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(mysqlDateTimePattern);
	public static final String dicomDateTimeFormatter = "yyyyMMddHHmmss.SSSSSS";
	public static final String longDateTimeFormaterPattern = "yyyyMMddHHmmssSSS";
	// ISO 8601, without Milliseconds, with T
	public static final String notSoLongDateTimeFormaterPattern = "yyyyMMdd'T'HHmmss"; 
	public static final String isoDateTimeFormaterPattern_old = "yyyy-MM-dd'T'HH:mm:ss";
	
	/**
	 * 16. Dezember 2010 01:34:51 CET
	 */
	public static final String longLogDateTimeFormaterPattern = "d. MMMM yyyy HH:mm:ss z";

	public static final String fileDateTimeFormaterPattern = "yyyy_MM_dd_HH_mm_ss_SSSSSS";
	public static final String fileDateYearAndMonthFormaterPattern = "yyyy_MM";
	public static String fileDateDayFormaterPattern = "dd";

	public static final String isoTimeFormaterPattern = "'T'HH:mm:ss.SSSSSS";
	
	public static final String dateTimeFormaterPattern = "dd.MM.yyyy:HH.mm.ss";
	public static final String timeFormaterPattern = "HH:mm:ss:SSSSSS";
	public static final String timeDicomFormaterPattern = "HH:mm:ss.SSSSSS";
	public static final String simpleTimeFormaterPattern = "HH:mm:ss"; // no ms for MT940
	public static final String shortTimeFormaterPattern = "HH:mm";
	public static final String shortDcmTMFormaterPattern = "HHmmss";
	
	public static final SyncSimpleDateFormat simpleDateSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(simpleDateFormaterPattern);
	public static final SyncSimpleDateFormat simpleTimeSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(simpleTimeFormaterPattern);
	public static final SyncSimpleDateFormat shortDicomTimeSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(shortDcmTMFormaterPattern);
	public static final SyncSimpleDateFormat simpleIsoDateTimeSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(simpleIsoDateTimeFormaterPattern);
	
	public static final SyncSimpleDateFormat dicomDttmSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(dicomDateTimeFormatter);
	public static final SyncSimpleDateFormat isoDateSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(isoDateFormaterPattern);
	public static final SyncSimpleDateFormat isoDateTimeOldSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(isoDateTimeFormaterPattern_old);
	public static final SyncSimpleDateFormat isoSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(isoDateTimeFormaterPattern);
	public static final SyncSimpleDateFormat longSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(longDateTimeFormaterPattern);
	public static final SyncSimpleDateFormat nSLongSDF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(notSoLongDateTimeFormaterPattern);
	
	/**
	 * @return true if the given date is of today.
	 */
	public static final boolean isToday(Date date){
		// Dividing by MILLISECONDS_DAY counts whole days since the epoch in UTC, so "today" means
		// the same UTC day, not the local calendar day.
		return ((date.getTime()/MILLISECONDS_DAY) == 
				(System.currentTimeMillis()/MILLISECONDS_DAY));
	}
	
	public static final boolean isToday(Calendar cal){
		// Same UTC day rule as isToday(Date).
		return ((cal.getTimeInMillis()/MILLISECONDS_DAY) == 
				(System.currentTimeMillis()/MILLISECONDS_DAY));
	}
	
	
	/**
	 * add minutes
	 */
	public static final Date addMinutes(int value){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, value);
		return c.getTime();
	}
	/**
	 * add Days
	 */
	public static final Date addDays(int value){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, value);
		return c.getTime();
	}
	
	/**
	 * add Days with specified base Date
	 */
	public static final Date addDays(Date d, int value){
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DATE, value);
		return c.getTime();
	}
	
	/**
	 * add miliiSeconds 
	 * can be neg. and pos.
	 */
	public static final Date addMillis(Date d, int value){
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.MILLISECOND, value);
		return c.getTime();
	}
	
	
	/**
	 * add seconds 
	 * can be neg. and pos.
	 */
	public static final Date addSeconds(Date d, int value){
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.SECOND, value);
		return c.getTime();
	}
	
	/**
	 * Calendar variants...
	 */
	public static final Calendar addDays(int value, Calendar c) {
		// The given calendar is changed in place and returned; no copy is made.
		c.add(Calendar.DATE, value);
		return c;
	}
	
	public static final Calendar addMinutes(int value, Calendar c) {
		c.add(Calendar.MINUTE, value);
		return c;
	}
	
	
	public static final Calendar createDateWithoutTime(Calendar c){
		// The given calendar is changed in place, so callers lose its time fields.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
	public static final Calendar createDateWithoutSeconds(Calendar c){
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
	
	/**
	 * Is checkDate under the last 'dayOffset' days from interpreted
	 * referenceDate not including referenceDate, but including 
	 * checkDate and time over the next day in time is ignored. <br> 
	 * <br>
	 * Example: referenceDate '06.02.09  23:59' -10 days -> '27.01.09  00:00'
	 * 			then
	 * <ul>
	 * 	<li> checkDate '27.01.09 00:00' would be true
	 *  <li> checkDate '07.02.09 01:00' would be false
	 *  <li> checkDate '27.01.09 23:59' would be true
	 *  <li> checkDate '28.01.09 00:00' would be true
	 *  <li> checkDate '27.01.09 00:01' would be true
	 * </ul>
	 * @param referenceDate
	 * @param dayOffset
	 * @param checkDate
	 * @return
	 */
	public static final boolean isLastDays(Calendar referenceDate, int dayOffset, Calendar checkDate){
		// Both calendars passed in are modified. The result is true when checkDate's midnight is
		// at or before referenceDate's midnight shifted by dayOffset days.
		Calendar c1 = addDays(dayOffset, createDateWithoutTime(referenceDate));
		Calendar c2 = createDateWithoutTime(checkDate);
		return ( c1.getTime().getTime() >= c2.getTime().getTime() );
	}
   
	public static Date caluculateDateHour(int holdValue){
		Calendar c = Calendar.getInstance();
		// Non-negative values go back that many hours, negative values go back that many minutes:
		// 3 gives now minus 3 hours, -30 gives now minus 30 minutes.
		if (holdValue >= 0){
			c.add(Calendar.HOUR, -holdValue);
		}else {
			c.add(Calendar.MINUTE, holdValue);
		}
		return c.getTime();
	}
	
	/**
	 * 
	 * Is checkDate under the last 'minutesOffset' minutes from interpreted
	 * referenceDate not including referenceDate, but including 
	 * checkDate and second over the next minute in time is ignored.
	 * Returns false if referenceDate is null.
	 * @param referenceDate
	 * @param minutesOffset
	 * @param checkDate
	 * @return
	 */
	public static final boolean isLastMinutes(Calendar referenceDate, int minutesOffset, Calendar checkDate){
		if(referenceDate == null)
			return false;
		// Both calendars are modified. Seconds and milliseconds are cleared before comparing, so
		// only whole minutes count.
		Calendar c1 = addMinutes(minutesOffset, createDateWithoutSeconds(referenceDate));
		Calendar c2 = createDateWithoutSeconds(checkDate);
		return ( c1.getTime().getTime() >= c2.getTime().getTime() );
	}

	/**
	 * Diff between Days.
	 * 
	 * @return >= 0
	 */
	public static long getDiffNumberOfDays(Calendar startDay , Calendar endDay){

		// The sign is dropped, so the order of the arguments does not matter.
		long diff = startDay.getTime().getTime() - endDay.getTime().getTime();

		if(diff < 0){
			diff = -diff;
		}

		// Integer division drops partial days, e.g. 47 hours apart gives 1.
		return (diff / MILLISECONDS_DAY);
	}

	public static long getDiffNumberOfDays(Date startDay , Date endDay){

		long diff = startDay.getTime() - endDay.getTime();

		if(diff < 0){
			diff = -diff;
		}

		return (diff / MILLISECONDS_DAY);
	}
	
	/**
	 * Diff between Hours
	 * 
	 * @return >= 0
	 */
	public static long getDiffNumberOfHours(Calendar startDay , Calendar endDay){
		
		long diff = startDay.getTime().getTime() - endDay.getTime().getTime();
		
		if(diff < 0){
			diff = -diff;
		}
		
		return (diff / MILLISECONDS_HOUR);
	}
	
	/**
	 * Nimmt eine Uhrzeit und Testet ob sich diese in der Aktuellen Zeit
	 * noch ersezten lpesst.
	 * wenn Ja, wird das Datum auf Heute
	 * wenn Nein, das Datum auf Morgen gesetzt.
	 */
	public static final Date createDateFromTimeDefinition(Date timeDefinition){
		Calendar c = Calendar.getInstance();
		if(timeDefinition == null)
			return c.getTime();
		// Date.getHours and getMinutes read local time fields. The target moves to tomorrow when
		// its hour and minute are not later than now: at 14:30 a target of 14:30 gives tomorrow,
		// 15:00 gives today.
		if(c.get(Calendar.HOUR_OF_DAY) >= timeDefinition.getHours()){
		
			if(c.get(Calendar.HOUR_OF_DAY) == timeDefinition.getHours()){
				if(c.get(Calendar.MINUTE) >= timeDefinition.getMinutes())
					c.add(Calendar.DATE, 1);
			}else{
				c.add(Calendar.DATE, 1);
			}
		}
		c.set(Calendar.HOUR_OF_DAY, timeDefinition.getHours());
		c.set(Calendar.MINUTE, timeDefinition.getMinutes());
		c.set(Calendar.SECOND, timeDefinition.getSeconds());
		return c.getTime();
	}
	
	/**
	 * Returns 0 inside [startHour, endHour), otherwise the milliseconds until the next startHour.
	 * startHour >= endHour is taken as a window across midnight, and equal hours always give 0.
	 */
	public static long getMillisecondsWaitForHourRange(Calendar c, int startHour, int endHour) {
		int hours = c.get(Calendar.HOUR_OF_DAY);
		
		// no day switch
		if (startHour < endHour) {
			if (hours >= startHour && hours < endHour) {
				// Daily event, we are in the window. => No Wait
				return 0;
			} else {
				// we are before or after the window, calculate how long to wait...
				// ... so first calc start ...
				Calendar c1 = (Calendar) c.clone();
				c1.set(Calendar.HOUR_OF_DAY, startHour);
				c1.set(Calendar.MINUTE, 0);
				c1.set(Calendar.SECOND, 0);
				c1.set(Calendar.MILLISECOND, 0);
				
				// All in all we've now two possible results here:
				// 1. we are after the start of the window for today, then jump to tomorrow!
				// 2. we are before the start of the window for today, then work in the same day!
				if (hours >= startHour) {
					// situation 1, we will calculate now only the milliseconds to end of today
					// and then add the milliseconds up to the start hour.
					c1.set(Calendar.HOUR_OF_DAY, 24);
					
					// Calc the difference in milliseconds
					long time = c1.getTime().getTime() - c.getTime().getTime();
					
					// Setting hour 24 rolls c1 over to the next midnight. For the window 8-18 at
					// 20:00 this gives 4 h to midnight plus 8 h = 12 h.
					return time + (startHour * 60 * 60 * 1000);
				} else {
					// So we only now calculate the differnce in today
					c1.set(Calendar.HOUR_OF_DAY, startHour);
					
					// c1 already holds today's startHour, so the repeated set leaves it unchanged.
					return c1.getTime().getTime() - c.getTime().getTime();
				}
			}
		} else {
			// The window spans midnight: we are in the window, except when we are
			// after end and before start.
			if (hours < startHour && hours >= endHour) {
				// So we only now calculate the differnce in today
				Calendar c1 = (Calendar) c.clone();
				// For the window 22-6 at 10:00 this waits 12 h, until 22:00 today.
				c1.set(Calendar.HOUR_OF_DAY, startHour);
				c1.set(Calendar.MINUTE, 0);
				c1.set(Calendar.SECOND, 0);
				c1.set(Calendar.MILLISECOND, 0);
				
				return c1.getTime().getTime() - c.getTime().getTime();
			} else {
				return 0;
			}			
		}
	}
	
	/**
	 * Read isoDateFormaterPattern
	 * 2009-02-12T16:17:21.000000
	 */
	public static Date parseIsoDateTimeString(String isoDateTimeString) throws ParseException {
		// Null or blank input gives null instead of a ParseException.
		if(isoDateTimeString == null || isoDateTimeString.trim().length() == 0)
			return null;
		return isoSDF.parse(isoDateTimeString);
	}
	
	/**
	 * Read longDateTimeFormaterPattern
	 * (trimming not allowed!)
	 */
	public static Date parseLongDateTimeString(String longDateTimeString) throws ParseException{
		if(longDateTimeString == null || longDateTimeString.trim().length() == 0)
			return null;
		return (Date) longSDF.parse(longDateTimeString);
	}

	/**
	 * getTime() of given <code>Date</code> in {@link #longDateTimeFormaterPattern}
	 * as long
	 */
	public static long formatLongDateTime(Date date){
		// The 17-digit yyyyMMddHHmmssSSS string is read as one number, which stays below
		// Long.MAX_VALUE.
		return Long.valueOf(longSDF.format(date));
	}
	
	/**
	 * Formats the given date to readable string using <code>SimpleDateFormat</code> pattern
	 * @param date the date to format
	 * @param pattern the format pattern to be used
	 * @return String representation of the given date
	 */
	public static String format(long date, String pattern) {
		return format(new Date(date), pattern);
	}

	/**
	 * Format the given date to string using given format pattern.
	 * @param date
	 * @param pattern
	 * @return String containing formatted date (with given pattern)
	 */
	public static String format(Date date, String pattern) {
		return SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern).format(date);
	}

	/**
	 * Parses the given date string using the given pattern
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static long parse(String date, String pattern) throws ParseException {
		SyncSimpleDateFormat ssdf = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
		Date parse = ssdf.parse(date);
		return parse.getTime();
	}
	
	/**
	 * Guess the Date format of the given String:<br>
	 * <ul>
	 * <li>1) isoDateFormaterPattern: "yyyy-MM-dd"</li>
	 * <li>2) dateFormaterPattern: "dd.MM.yyyy"</li>
	 * <li>3) notSoLongDateTimeFormaterPattern: "yyyyMMdd'T'HHmmss"</li>
	 * <li>4) simpleIsoDateTimeFormaterPattern: "yyyy-MM-dd HH:mm:ss"</li>
	 * <li>5) isoDateTimeFormaterPattern_old: "yyyy-MM-dd'T'HH:mm:ss"</li>
	 * <li>6) isoDateTimeFormaterPattern: "yyyy-MM-dd'T'HH:mm:ss.SSSSSS"</li>
	 * <li>7) sqlTimestampFormaterPattern: "yyyy-MM-dd HH:mm:ss.S"</li>
	 * <li>8) mySQLTimestampFormaterPattern: "yyyyMMddHHmmss"</li>
	 * <li>9) simpleDateFormaterPattern2: "ddMMyyyy"</li>
	 * <li>10) simpleDateFormaterPattern: "yyyyMMdd"</li>
	 * <li>11) fileDateYearAndMonthFormaterPattern: "yyyy_MM"</li>
	 * </ul>
	 * 
	 * @param date
	 * @return the found Date format pattern or null
	 */
	public static final String guessDateFormat(String date){
		if (date == null || "".equals(date))
			return null;
		
		// Every pattern is anchored with ^ and $. Fourteen digits count only when they start with
		// 19 or 20, and then the deprecated constant is returned, whose pattern equals
		// mySQLTimestampFormaterPattern.
		if(date.matches("^(\\d{4})-(\\d{2})-(\\d{2})$"))
			return isoDateFormaterPattern;
		else if(date.matches("^(\\d{2})\\.(\\d{2})\\.(\\d{4})$"))
			return dateFormaterPattern;
		else if(date.matches("^(\\d{8})T(\\d{6})$"))
			return notSoLongDateTimeFormaterPattern;
		else if(date.matches("^((\\d{4})-(\\d{2})-(\\d{2})) (\\d{2}:\\d{2}:\\d{2})$"))
			return simpleIsoDateTimeFormaterPattern;
		else if(date.matches("^((\\d{4})-(\\d{2})-(\\d{2}))T(\\d{2}:\\d{2}:\\d{2})$"))
			return isoDateTimeFormaterPattern_old;
		else if(date.matches("^((\\d{4})-(\\d{2})-(\\d{2}))T(\\d{2}:\\d{2}:\\d{2}.\\d+)$"))
			return isoDateTimeFormaterPattern;
		else if (date.matches("^(\\d{4})-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d$"))
			return sqlTimestampFormaterPattern;
		else if(date.matches("^(\\d{14})$") && ("19".equals(date.substring(0,2)) || "20".equals(date.substring(0,2))))
			return mysqlDateTimePattern;
		else if(date.matches("^(\\d{8})$")){
			// Eight digits are read as ddMMyyyy when digits 5-6 are 19 or 20, otherwise as
			// yyyyMMdd: "01022009" gives ddMMyyyy, "20090102" gives yyyyMMdd.
			if ("19".equals(date.substring(4,6)) || "20".equals(date.substring(4,6)))
				return simpleDateFormaterPattern2;
			return simpleDateFormaterPattern;
		}else if (date.matches("^(\\d{4})_(\\d{2})$"))
			return fileDateYearAndMonthFormaterPattern;
		
		return null;
	}
	
	/**
	 * guess time
	 * @param time
	 * @return
	 */
	public static String guessTimeFormat(String time) {
		if (time == null || "".equals(time))
			return null;
		// allgemeines Zeit: 24:59:59:999123
		if(time.matches("^(\\d{2}):(\\d{2}):(\\d{2}):(\\d{6})$"))
			return timeFormaterPattern;

		// Iso time: 24:59:59.999123
		if(time.matches("^(\\d{2}):(\\d{2}):(\\d{2}).(\\d{6})$"))
			return timeDicomFormaterPattern;
		
		// MT940 Standard
		if(time.matches("^(\\d{2}):(\\d{2}):(\\d{2})$"))
			return simpleTimeFormaterPattern;
		
		// The check runs on a lower-cased copy, so "AM" and "pm" both match.
		if(time.toLowerCase().matches("^(\\d{2}):(\\d{2}):(\\d{2}) ([ap]m)$"))
			return "hh:mm:ss a";
		
		if(time.matches("^(\\d{2}):(\\d{2})$"))
			return shortTimeFormaterPattern;
		
		// The patterns are anchored, so six digits never match the four-digit case.
		if(time.matches("^(\\d{6})$"))
			return shortDcmTMFormaterPattern;
		
		if(time.matches("^(\\d{4})$"))
			return "HHmm";
		
		return null;
	}
	
	/**
	 * Transforms the <b>source</b> date string from format <b>sourceFormat</b> to
	 * similar representation in <b>destinationFormat</b>. In case <b>source</b> does not have
	 * the same length as <b>sourceFormat</b>, then <b>sourceFormat</b> is truncated, or <b>source</b>
	 * is truncated, depending on which one is longer.
	 * 
	 * @param source
	 * @param sourceFormat
	 * @param destinationFormat
	 * @return destination formatted date string.
	 * @throws ParseException
	 * @throws IllegalArgumentException
	 */
	public static String transformFormat(String source, String sourceFormat, String destinationFormat) throws ParseException {
		if (source == null)
			return null;
		if (sourceFormat == null || destinationFormat == null)
			throw new IllegalArgumentException("Source (" + sourceFormat + 
					") and destination (" + destinationFormat + ") date format must not be null.");
		// Quote characters never appear in the source, so they are left out of the length:
		// "yyyyMMdd'T'HHmmss" has 17 characters but fits 15-character input.
		int sourceFormatLength = StringTool.eraseString(sourceFormat, "'").length();
		int workStringLength = source.length();
		// Longer input is cut to the format length. Shorter input cuts the format to the input
		// length instead, e.g. 4 characters with "yyyyMMdd" are parsed with "yyyy".
		if (sourceFormatLength == workStringLength)
			return transformFormat_(source, sourceFormat, destinationFormat);
		else if (sourceFormatLength < workStringLength)
			return transformFormat_(source.substring(0, sourceFormatLength), sourceFormat, destinationFormat);
		else
			return transformFormat_(source, cutFormat(sourceFormat, workStringLength), destinationFormat);
	}

	private static String cutFormat(String format, int length) {
		int count = 0;
		int i = 0;
		boolean quoted = false;
		while (i < format.length() && count < length) {
			if (format.charAt(i) == '\'')
				quoted = !quoted;
			else
				count++;
			i++;
		}
		return quoted ? format.substring(0, i) + "'" : format.substring(0, i);
	}

	private static String transformFormat_(String source, String sourceFormat, String destinationFormat) throws ParseException {
		return SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(destinationFormat).
			format(SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(sourceFormat).parse(source));
	}

	/**
	 * Sets a time of hours, minutes, seconds and milliseconds of the given date 
	 * to 0
	 * @param date
	 * @return the given date with the time set to 00:00:00,000
	 */
	public static Date setMinTime(Date date) {
		Calendar c = Calendar.getInstance();
		
		c.setTime(date);
		
		c.set(Calendar.HOUR_OF_DAY, 0);
    	c.set(Calendar.MINUTE, 0);
    	c.set(Calendar.SECOND, 0);
    	c.set(Calendar.MILLISECOND, 0);

    	return c.getTime();
	}

	/**
	 * Sets a time of hours, minutes, seconds and milliseconds of the given date 
	 * to maximum
	 * @param date
	 * @return the given date with the time set to 23:59:59,999
	 */
	public static Date setMaxTime(Date date) {
		Calendar c = Calendar.getInstance();
		
		c.setTime(date);
		
		c.set(Calendar.HOUR_OF_DAY, 23);
    	c.set(Calendar.MINUTE, 59);
    	c.set(Calendar.SECOND, 59);
    	c.set(Calendar.MILLISECOND, 999);

    	return c.getTime();
	}

	/**
	 * Updates a time of hours, minutes, seconds and milliseconds of the given date
	 * with the time values of the second date	
	 * @param date
	 * @param time
	 * @return the given date updated with the time taken from the given time
	 */
	public static Date setTime(Date date, Date time) {
		Calendar c = getCalendar(date);
		Calendar t = getCalendar(time);
		
		c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
    	c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
    	c.set(Calendar.SECOND, t.get(Calendar.SECOND));
    	c.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));

    	return c.getTime();		
	}
	
	/**
	 * Calculates the number of milliseconds since the beginning of the day
	 * (midnight) on the given time and date.
	 * 
	 * @param date
	 * @return time
	 */
	public static long getTime(Date date) {
		Calendar c = getCalendar(date);
		long t = 0;
		// Adds the local time-of-day fields, e.g. 01:02:03.004 gives 3,600,000 + 120,000 + 3,000 +
		// 4 = 3,723,004. On a daylight-saving change day this differs from the time elapsed since
		// midnight.
		t += c.get(Calendar.HOUR_OF_DAY)*MILLISECONDS_HOUR;
		t += c.get(Calendar.MINUTE)*MILLISECONDS_MINUTE;
		t += c.get(Calendar.SECOND)*1000;
		t += c.get(Calendar.MILLISECOND);
		return t;
	}
	
	/**
	 * Get a calendar object for the given date object
	 * @param date
	 * @return calendar
	 */
	public static Calendar getCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	/**
	 * 
	 * @param birthDate
	 * @return the age in full years
	 */
	public static int getAge(Date birthDate) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(birthDate);

        Calendar now = new GregorianCalendar();

        int res = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
        // One year is taken off while this year's birthday (month, then day) is still ahead; a
        // birthday today counts as reached.
        if ((cal.get(Calendar.MONTH) > now.get(Calendar.MONTH))
            || ((cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)) && (cal.get(Calendar.DAY_OF_MONTH) > now
                .get(Calendar.DAY_OF_MONTH)))) {
            res--;
        }

        return res;
    }
	
	/**
	 * Takes epoch time and returns a String like "yyyy-MM-dd" rounded up to the end of the day
	 * @param l
	 * @return String
	 */
	public static final String getRoundedUpRetentionTime(long l){
		if (l > 0) {
			// Adding one day minus 1 ms moves any time after midnight to the next date. Exactly
			// midnight keeps its date, and midnight plus 1 ms gives the next one. Zero and
			// negative values give null.
			l += MILLISECONDS_DAY-1;
			return isoDateSDF.format(new Date(l));
		} else {
			return null;
		}
	}
	
	/**
	 * @param s
	 * @return null when s is null, empty, "null" or not a number
	 */
	public static final String getRoundedUpRetentionTime(String s){
		if(s == null || s.trim().equals("") || s.equals("null"))
			return null;

		try{
			// Parsing as a double also accepts forms like "1.5E12", and the cast drops any
			// fraction. Any parse failure gives null.
			return getRoundedUpRetentionTime((long) Double.parseDouble(s));
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Takes a date and copy the daytime of the daytime reference.
	 * 
	 * @param date the date adjusted
	 * @param time the daytime reference
	 * @return the date + daytime as timemillis
	 * @throws IllegalArgumentException is thrown if date or time is null
	 */
	public static final long copyDaytime( Date date, Date time ) throws IllegalArgumentException {
		//check the date dates
		if( date == null )
			throw new IllegalArgumentException( "The date value can't be null!" );
		if( time == null )
			throw new IllegalArgumentException( "The time value can't be null!" );
		
		//init calendar...
		Calendar cDate = Calendar.getInstance();
		Calendar cTime = Calendar.getInstance();
		
		//setup time and date
		cDate.setTime( date );
		cTime.setTime( time );
		// Fields are copied in local time, so the result has date's calendar day with time's clock
		// time.
		cDate.set( Calendar.HOUR_OF_DAY, cTime.get( Calendar.HOUR_OF_DAY ) );
		cDate.set( Calendar.MINUTE, cTime.get( Calendar.MINUTE ) );
		cDate.set( Calendar.SECOND, cTime.get( Calendar.SECOND ) );
		cDate.set( Calendar.MILLISECOND, cTime.get( Calendar.MILLISECOND ) );
		
		//return result
		return cDate.getTimeInMillis();
	}
	
	/**
	 * Replaces keys of the form now[[+|-]duration][:format] with the
	 * current time (shifted by the duration) formatted with the given
	 * format, default "yyyyMMdd".
	 * 
	 * @param s
	 * @return the string with the replaced dates
	 */
	public static final String replaceDate(String s) {
		return StringReplacer.replace(s, new DateReplacer(), false);
	}

	public static long[] getDurationComponents(long durationMS) {
		long days = durationMS / MILLISECONDS_DAY;
        // Each remainder feeds the next unit, e.g. 90,061,001 ms gives {1, 1, 1, 1, 1}. Negative
        // input gives non-positive parts because % keeps the sign.
        durationMS %= MILLISECONDS_DAY;
        long hours = durationMS / MILLISECONDS_HOUR;
        durationMS %= MILLISECONDS_HOUR;        
        long minutes = durationMS / MILLISECONDS_MINUTE;
        durationMS %= MILLISECONDS_MINUTE;
        long seconds = durationMS / 1000;
        long ms = durationMS % 1000;
		return new long[]{days, hours, minutes, seconds, ms};
	}
	
	/**
	 * Works with DateUtils.replaceDate
	 */
	static class DateReplacer implements StringReplacerInterface{

		@Override
		public String getStringReplacerValue(String s) {
			if (s == null)
				return null;
			// Keys that do not start with "now" are returned unchanged.
			if (!s.startsWith("now"))
				return s;
			long t = System.currentTimeMillis();
			String format = "yyyyMMdd";
			if (!s.equals("now")) {
				String tmp = s.substring(3);
				int sePos = tmp.indexOf(':');
				// Text after ':' is the output pattern. A leading '+' is dropped only in this
				// branch; without a ':' the whole rest goes to parseDurationString as it is.
				if (sePos != -1) {
					format = tmp.substring(sePos + 1);
					tmp = tmp.substring(0, sePos);
					if (tmp.length() > 0 && tmp.charAt(0) == '+')
						tmp = tmp.substring(1);
				}
				// An empty offset, as in "now:yyyy", keeps the current time.
				if (tmp.length() > 0)
					t += DurationNumberConverter.parseDurationString(tmp);
			}
			return DateUtils.format(t, format);
		}

		@Override
		public Set getKeySet() {
			return null;
		}
		
	}
	
	/**
	 * Compares two dates; two null dates are considered equal.
	 * Dates less than one day apart are considered the same.
	 * @param date
	 * @param date2
	 * @return
	 */
	public static boolean areSameDate(Date date, Date date2) {
		if (date == date2)
			return true;
		if ((date != null && date2 == null) || (date == null && date2 != null))
			return false;
		// Dates under 24 hours apart count as the same even across midnight, e.g. 23:00 and 22:59
		// on the next day.
		return getDiffNumberOfDays(date, date2) == 0;
	}
	
	/**
	 * Returns a string, representing a date in a new format.
	 * 
	 * @param value
	 * @param sourceFormat
	 * @param targetFormat
	 * @return
	 */
	public static String reformatDate(String value, String sourceFormat, String targetFormat) {
		// Equal formats return the value untouched, even when it is null, without parsing it.
		if (sourceFormat != null && sourceFormat.equals(targetFormat)) {
			return value;
		}
		try {
			if (!StringTool.isDefined(value.toString()))
				return value;
			return DateUtils.transformFormat(String.valueOf(value), sourceFormat, targetFormat);
		} catch (Exception ex) {
			// Any failure, including a ParseException, is rethrown as IllegalArgumentException
			// carrying both formats and the value.
			throw new IllegalArgumentException("Error changing date format from \""+sourceFormat+"\" to \""+targetFormat+"\"" +
			" for value: '"+String.valueOf(value)+"'", ex);
		}
		
	}
	
}
