package com.fenvonor.tools.calendar;

import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarTool {
	private static final long MILLISECONDS_IN_DAY = 24*60*60*1000;

	/**
	 * Returns whole days from c1 to c2, negative when c2 is earlier. Each instant's day is read in
	 * the default time zone, not in the zone of c1 or c2.
	 */
	public static long daysBetween( Calendar c1, Calendar c2, Locale locale) {
		if(c1 == null || c2 == null) {
			throw new IllegalArgumentException("Date to check cannot be null.");
		}
		
		if(locale == null) {
			locale = Locale.getDefault();
		}
		
		GregorianCalendar cal1 = new GregorianCalendar(locale);
		GregorianCalendar cal2 = new GregorianCalendar(locale);
		
		// Make sure we are comparing apples with apples!
		cal1.setGregorianChange(new Date(Long.MAX_VALUE));
		cal2.setGregorianChange(new Date(Long.MAX_VALUE));
		
		cal1.setTime(c1.getTime());
		cal2.setTime(c2.getTime());
		
		// Both times are moved to noon before subtracting. A day that is 23 or 25 hours long
		// across a daylight change then still divides to a whole day. Example: Mon 23:00 and Tue
		// 01:00 both become noon, giving 1.
		cal1.set(Calendar.HOUR_OF_DAY,	12);
		cal2.set(Calendar.HOUR_OF_DAY,	12);
		
		cal1.set(Calendar.MINUTE,		 0);
		cal2.set(Calendar.MINUTE,		 0);
		
		cal1.set(Calendar.SECOND, 		 0);
		cal2.set(Calendar.SECOND, 		 0);
		
		cal1.set(Calendar.MILLISECOND, 	 0);
		cal2.set(Calendar.MILLISECOND, 	 0);
		
		long time1 = cal2.getTimeInMillis();
		long time2 = cal1.getTimeInMillis();		
		
		long diff = time1 - time2;
	                
		// The quotient is rounded to the nearest whole day, so an hour gained or lost across a
		// daylight change does not shift the result.
		return Math.round(diff / (double) MILLISECONDS_IN_DAY);
	}	
	
	public static long daysBetween( Date d1, Date d2, Locale locale) {
		if(d1 == null || d2 == null) {
			throw new IllegalArgumentException("Date to check cannot be null.");
		}
		
		if(locale == null) {
			locale = Locale.getDefault();
		}
		
		Calendar dEnd   = Calendar.getInstance(locale);
		Calendar dStart = Calendar.getInstance(locale);
		dEnd.setTime(d2);
		dStart.setTime(d1);
		// The earlier date is passed as the start, so the sign matches the Calendar overload.
		return daysBetween(dStart, dEnd, locale);
		
	}	
	
	public static boolean isToday( Date date , Locale locale) {
		if(date == null) {
			throw new IllegalArgumentException("Date to check cannot be null.");
		}
		
		if(locale == null) {
			locale = Locale.getDefault();
		}
		
		Calendar cal = Calendar.getInstance(locale);
		cal.setTime(date);
		return isToday(cal, locale);
	}		
	
	public static boolean isToday(Calendar cal, Locale locale) {
		
		if(cal == null) {
			throw new IllegalArgumentException("Date to check cannot be null.");
		}
		
		if(locale == null) {
			locale = Locale.getDefault();
		}
		
		// Today's year and day are read in the default time zone, while cal's are read in its own
		// zone.
		Calendar today = Calendar.getInstance(locale);
		if( today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) 
		&&  today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) ) {
			return true;
		}
		return false;
	}
	
	public static Calendar clearTime(Calendar cal) {

		if(cal == null) {
			throw new IllegalArgumentException("Calendar to clear time cannot be null.");
		}
		
		// Works on a copy, so the caller's calendar is never changed.
		Calendar c = (Calendar)cal.clone();
		
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        
        return c;
	}	
	
	public static List<Calendar> getCalendarsBetween(Calendar c1, Calendar c2, Locale locale) {
		
		List<Calendar> list = new ArrayList<Calendar>();
		// The order of the arguments does not matter. Equal instants give a single entry, and null
		// arguments throw NullPointerException.
		Calendar trueStart = c2.before(c1) ? c2 : c1;
		Calendar trueEnd   = c2.after(c1)  ? c2 : c1;
		
		int days = (int)daysBetween(trueStart, trueEnd, locale);		
		
		// Both ends are included. Example: Jan 30 to Feb 1 gives 3 calendars, each set to
		// midnight.
		for(int i = 0; i <= days; i++) {
			Calendar cal = Calendar.getInstance(locale);
			cal.setTime(trueStart.getTime());
			cal.add(Calendar.DAY_OF_MONTH, i);
			list.add(CalendarTool.clearTime(cal));
		}
			
		return list;
	}	

	public static String getDate(Calendar cal, String datePattern) {
		SyncSimpleDateFormat df = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(datePattern);
		df.setLenient(true);
		return df.format(cal.getTime());
	}
	/**
	 * Checks if both Dates are on the same calendar date.
	 *
	 * @param cal1 The first date to check.
	 * @param cal2 The second date to check.
	 * @return True if both dates are on the same calendar date.
	 */
	public static boolean sameDate(Calendar cal1, Calendar cal2) {

		if ( cal1 == null ) return false;
		if ( cal2 == null ) return false;

		
		return (cal1.get(Calendar.YEAR)  == cal2.get(Calendar.YEAR) &&
				cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
				cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
		
	}
	
	public static boolean sameTime(Calendar time1, Calendar time2) {

		if ( time1 == null ) return false;
		if ( time2 == null ) return false;
		
		return (time1.get(Calendar.HOUR_OF_DAY) == time2.get(Calendar.HOUR_OF_DAY) &&
				time1.get(Calendar.MINUTE) == time2.get(Calendar.MINUTE) &&
				time1.get(Calendar.SECOND) == time2.get(Calendar.SECOND));
		
	}	

	/**
	 * Retrieves a Date object from the supplied String and date pattern.
	 *
	 * @param dateString The String representing a Date.
	 * @param dateFormat The date pattern in which the date is represented
	 *                   in the supplied String.
	 * @return Date The Date object that is generated from the String.
	 * @throws Exception If the date is incorrectly formatted or the pattern
	 *                   is invalid.
	 */
	public static Date getDate(String dateString, String dateFormat) throws Exception {

		SyncSimpleDateFormat df = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(dateFormat);
		// Strict parsing, so out-of-range fields such as month 13 fail instead of rolling over.
		df.setLenient(false);
		return df.parse(dateString);
	}
	
	/**
	 * Retrieves a Calendar object from the supplied String and locale.
	 *
	 * @param dateString The String representing a Date.
	 * @param locale	 Locale to format dates with.
	 * @return Calendar  The Calendar object that is generated from the String.
	 * @throws Exception If the date is incorrectly formatted or the date does not match the
	 * 					 locale pattern.
	 */
	public static Calendar getDate(String dateString, String dateFormat, Locale locale) throws Exception {
		SyncSimpleDateFormat df = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(dateFormat, locale);
		Date d = df.parse(dateString);
		Calendar cal = Calendar.getInstance(locale);
		cal.setTime(d);
		return cal;
	}
	
	/**
	 * Parses a string into a Calendar date using the supplied locale.
	 * @param dateString The date string to parse.
	 * @param locale Locale for string, this determines it's format.
	 * @return The extracted Calendar.
	 * @throws Exception Will throw an exception if the string is null or not a date.
	 */
	public static Calendar parseDate(String dateString, Locale locale) throws Exception {
		// Uses the locale's SHORT date style, so the expected layout depends on the locale.
		Date foo = DateFormat.getDateInstance(DateFormat.SHORT, locale).parse(dateString);
		Calendar cal = Calendar.getInstance(locale);
		cal.setTime(foo);
		return cal;
	}
	
	/**
	 * Retrieves a month value from a string and the associated locale.
	 * @param monthStr Month as string e.g. June
	 * @param locale Locale to use for the month string, e.g. FR_fr, US_en
	 * @return Integer value of the month e.g. January = 1 or -1 if no months match.
	 */
	public static int getMonthForString (String monthStr, Locale locale) {
	
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
	
		String[] months = dfs.getMonths();
		for (int i = 0; i < months.length; i++) {	
			// This is a prefix match and the first month wins. In English "Ju" gives 6 (June),
			// never July. Null monthStr throws.
			if(months[i].toLowerCase(locale).startsWith(monthStr.toLowerCase(locale))){
				return i + 1;
			}
		}
		
		return -1;
	}
	
	public static Calendar parseDate(final String date, final String format) throws ParseException {
		return parseDate(date, format, TimeZone.getDefault());
	}	
	
	public static Calendar parseDate(final String date, final String format, final TimeZone timeZone) 
		throws ParseException {
		
		SyncSimpleDateFormat dateFormat = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(format);
		// The time zone is applied before parsing, so zone-less text is read in timeZone.
		dateFormat.setTimeZone(timeZone);			
		Date parse = dateFormat.parse(date);
		GregorianCalendar cal = new GregorianCalendar(timeZone);
		cal.setTime(parse);
		return cal;
	}

	
	public static String formatDate(final Calendar date, final String format) {
		if (date == null) {
			return null;
		}
		
		SyncSimpleDateFormat dateFormat = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(format);
		// Formats in the calendar's own zone, not the default one.
		dateFormat.setTimeZone(date.getTimeZone());
		return dateFormat.format(date.getTime());
	}

	public static Calendar getStartOfDate(Calendar date) {
		if(date == null) {
			throw new IllegalArgumentException("Date to process cannot be null.");
		}
		
		// Milliseconds are left as they were, unlike clearTime.
		Calendar startOfDay = (Calendar)date.clone();
		startOfDay.set(Calendar.AM_PM, 11);
		startOfDay.set(Calendar.HOUR_OF_DAY, 0);
		startOfDay.set(Calendar.MINUTE, 0);
		startOfDay.set(Calendar.SECOND, 0);
		
		return startOfDay;
	}
	
	public static Calendar getEndOfDay(Calendar date) {
		if(date == null) {
			throw new IllegalArgumentException("Date to process cannot be null.");
		}
		
		Calendar endOfDay = (Calendar)date.clone();
		endOfDay.set(Calendar.AM_PM, 11);
		endOfDay.set(Calendar.HOUR_OF_DAY, 23);
		endOfDay.set(Calendar.MINUTE, 59);
		endOfDay.set(Calendar.SECOND, 59);
		
		return endOfDay;
	}	
	
	public static Calendar getCalendarForHour(int hour, Locale locale) {
		Calendar temp = Calendar.getInstance(locale);
		temp = CalendarTool.clearTime(temp);
		temp.set(Calendar.AM_PM, 11);
		temp.set(Calendar.HOUR_OF_DAY, hour);
		temp.set(Calendar.MINUTE, 0);
		return temp;
	}
	
	/**
	 *  Returns a Calendar with the current date.
	 *
	 * @param  locale The locale for the calendar date.
	 * @return With the current date and time.
	 */
	public static  Calendar now(Locale locale) {
		
		if(locale == null) 
			locale = Locale.getDefault();
		
		return Calendar.getInstance(locale);
	}
	
	public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
	}	

	/**
	 * Changes calendar date to the first day of week configured for the calendar.
	 *
	 * @param  date A Calendar object that is on the same week as firstDayOfWeek.
	 * @return The passed in date with the new week day of firstDayOfWeek
	 */
	public static  Calendar toFirstDayOfWeek(Calendar date) {

		return adjustFirstDayOfWeek(date, date.getFirstDayOfWeek());
	}

	/**
	 * Changes calendar date to the previous occurrence of first day of week.
	 *
	 * @param  date 		 A Calendar object that is on the same week as firstDayOfWeek.
	 * @param  firstDayOfWeek The desired new first day of week.
	 * @return The passed in date with the new week day of firstDayOfWeek
	 */
	public static  Calendar adjustFirstDayOfWeek(Calendar date, int firstDayOfWeek) {

		Calendar d = (Calendar)date.clone();
		int dow = d.get(Calendar.DAY_OF_WEEK);
		// Wraps around the week so the move is always backwards. Example: Sunday (1) with Monday
		// (2) as first day becomes 8, moving back 6 days.
		if (dow < firstDayOfWeek) {
			dow += 7;
		}
		// When the date is already on that weekday, the same instance comes back with its time
		// kept. Otherwise a copy at midnight is returned.
		if (dow != firstDayOfWeek) {
			d.add(Calendar.DAY_OF_MONTH, -(dow-firstDayOfWeek));
			return clearTime(d);
		} 
		return date;
	}

	public static Calendar addDays(final Calendar base, final int dayCount) {
		Calendar date = (Calendar)base.clone();
		date.add(Calendar.DAY_OF_MONTH, dayCount);
		return date;
	}	
	
	public static Calendar addMonths(final Calendar base, final int monthCount) {
		Calendar date = (Calendar)base.clone();
		date.add(Calendar.MONTH, monthCount);
		return date;
	}	
	
	public static Calendar addSeconds(final Calendar base, final int secondCount) {
		Calendar date = (Calendar)base.clone();
		date.add(Calendar.SECOND, secondCount);
		return date;
	}	
	
	public static int getNumberOfDaysInMonth(int month) {
	    // month is the zero-based Calendar month. 1999 is not a leap year, so February always
	    // gives 28.
	    Calendar cal = new GregorianCalendar(1999, month, 1);
	    int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	    return days;
	}
	
	public static boolean isBetween(Calendar date, Calendar startDate, Calendar endDate) {
		if(date == null) {
			throw new IllegalArgumentException("Date to check cannot be null.");
		}
		
		if(startDate == null || endDate == null) {
			throw new IllegalArgumentException("A valid date range must be defined.");
		}
		
		// Both ends are inclusive. Calendar.equals also compares settings such as the time zone,
		// so an equal instant held in a differently configured calendar is not counted as on the
		// boundary.
		return (date.after(startDate) || date.equals(startDate)) 
		&&  (date.before(endDate) || date.equals(endDate));
	}
	
	/**
	 * Checks if date is at midnight.
	 * @param date Date to check.
	 * @return True is date is sharp midnight, otherwise false.
	 */
	public static boolean isMidnight(Calendar date) {
		if(date == null) {
			throw new IllegalArgumentException("Date to check cannot be null.");
		}
		
		int h = date.get(Calendar.HOUR_OF_DAY);
		int m = date.get(Calendar.MINUTE);
		int s = date.get(Calendar.SECOND);

		return h == 0 && m == 0 && s == 0;
	}

	public static boolean isEndOfDay(Calendar date) {
		if(date == null) {
			throw new IllegalArgumentException("Date to check cannot be null.");
		}
		
		int h = date.get(Calendar.HOUR_OF_DAY);
		int m = date.get(Calendar.MINUTE);
		int s = date.get(Calendar.SECOND);

		return h == 23 && m == 59 && s == 59;
	}
	
	/**
	 * Checks whether a Calendar is in the past.
	 *
	 * @param  cal Calendar to check.
	 * @param  dateOnly True = Just checks the date, not times.
	 * @return True if time is before current time, otherwise false.
	 */
	 public static boolean isInThePast(Calendar cal, boolean dateOnly) {
	 	if(cal == null) {
	 		throw new IllegalArgumentException("Date to check cannot be null.");
	 	}
	 	
	 	Calendar now = now(Locale.getDefault());

	 	// Drops the current sub-second part. A cal earlier in the same second then does not count
	 	// as past.
	 	now.set(Calendar.MILLISECOND, 0);
	 	
	 	// With dateOnly, cal is compared against today's midnight. Anything from today onward is
	 	// then not past, because cal's own time is kept.
	 	if(dateOnly) {
	 		now = clearTime(now);
	 	}

	 	return cal.before(now);
	}

	 /**
	 * Checks whether a Calendar is in the future.
	 *
	 * @param  cal Calendar to check.
	 * @param  dateOnly True = Just checks the date, not times.
	 * @return True if time is after current time, false if time is in the past.
	 */
	 public static boolean isInTheFuture(Calendar cal, boolean dateOnly) {
	 	if(cal == null) {
	 		throw new IllegalArgumentException("Date to check cannot be null.");
	 	}
	 	
	 	Calendar now = now(Locale.getDefault());

	 	now.set(Calendar.MILLISECOND, 0);
	 	
	 	// With dateOnly, any time later today already counts as future, because only now is
	 	// cleared to midnight.
	 	if(dateOnly) {
	 		now = clearTime(now);
	 	}
	 	
	 	return cal.after(now);
	 }
	 
	 public static Calendar setTime(Calendar date, Calendar time) {
		 // The result is in the default time zone. The date fields come from date as seen in that
		 // zone.
		 Calendar clone = Calendar.getInstance();
		 clone.setTime(date.getTime());
		 clone.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		 clone.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		 clone.set(Calendar.SECOND, time.get(Calendar.SECOND));
		 clone.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
		 return clone;
	 }
}
