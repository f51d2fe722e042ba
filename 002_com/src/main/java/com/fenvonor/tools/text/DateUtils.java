package com.fenvonor.tools.text;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.text.replacer.StringReplacerInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

/**
 * Date and time helpers with pattern constants and shared SyncSimpleDateFormat instances.
 * Calendar-based methods use the default time zone, and several modify the Calendar passed in.
 */
public class DateUtils
{

	/**
	 * number of minutes an a day
	 */
   public static final long MINUTES_DAY = 24 * 60;

	/**
	 * number of seconds within an hour
	 */
   public static final long SECONDS_HOUR = 60 * 60;

	/**
	 * number of seconds within a day
	 */
   public static final long SECONDS_DAY = 24 * SECONDS_HOUR;

	/**
	 * Number of milliseconds within a minute
	 */
   public static final long MILLISECONDS_MINUTE = 60 * 1000;

	/**
	 * Number of milliseconds within an hour
	 */
   public static final long MILLISECONDS_HOUR = 60 * MILLISECONDS_MINUTE;

	/**
	 * Number of milliseconds within a day
	 */
   public static final long MILLISECONDS_DAY = 24 * MILLISECONDS_HOUR;

	
	/**
	 * SimpleDateFormat pattern for the date string format dd.MM.yyyy
	 */
   public static final String dateFormaterPattern = "dd.MM.yyyy";

	/**
	 * SimpleDateFormat pattern for the date string format yyyy-MM-dd
	 */
   public static final String isoDateFormaterPattern = "yyyy-MM-dd";

	/**
	 * SimpleDateFormat pattern for the simple date time string format yy-MM-dd HH:mm
	 */
   public static final String simpleDateTimeFormaterPattern = "yy-MM-dd HH:mm";

	/**
	 * SimpleDateFormat pattern for the simple date string format yyyyMMdd
	 */
   public static final String simpleDateFormaterPattern = "yyyyMMdd";

	/**
	 * SimpleDateFormat pattern for the simple date string format ddMMyyyy
	 */
   public static final String simpleDateFormaterPattern2 = "ddMMyyyy";

	/**
	* simpledateformat pattern for the
	* xml schema date period string format yyyy-MM-dd'T'HH:mm:ss.SSSSSS
	*/
   public static final String isoDateTimeFormaterPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS";

	/**
	* simpledateformat pattern for the
	* xml schema date period string format as short pattern yyyy-MM-dd HH:mm:ss
	*/
   public static final String simpleIsoDateTimeFormaterPattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * SimpleDateFormat for the sql timestamp format yyyy-MM-dd HH:mm:ss.S
	 */
   public static final String sqlTimestampFormaterPattern = "yyyy-MM-dd HH:mm:ss.S";

	/**
	 * SimpleDateFormat for MySQL date time format yyyyMMddHHmmss
	 */
	@Deprecated
   public static final String mysqlDateTimePattern = "yyyyMMddHHmmss";

	/**
	 * simpledateformat for the mysql format yyyyMMddHHmmss
	 */
   public static final String mySQLTimestampFormaterPattern = mysqlDateTimePattern;
   /**
    * Shared formatter for yyyyMMddHHmmss, used by the long timestamp parse and format methods
    * below.
    */
   public static final SyncSimpleDateFormat mysqlDateTimeSDF =
         SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(mysqlDateTimePattern);

	/**
	 * simpledateformat pattern for the dicom date time string format
	 * yyyyMMddHHmmss.SSSSSS
	 */
   public static final String dicomDateTimeFormatter = "yyyyMMddHHmmss.SSSSSS";

	/**
	 * simpledateformat pattern for the
	 * long date string format yyyyMMddHHmmssSSS
	 */
   public static final String longDateTimeFormaterPattern = "yyyyMMddHHmmssSSS";

	/**
	 * simpledateformat pattern for the
	 * date string format yyyyMMdd'T'HHmmss
	 */
   public static final String notSoLongDateTimeFormaterPattern = "yyyyMMdd'T'HHmmss";

	/**
	 * simpledateformat pattern for the
	 * xml schema date period string format without seconds yyyy-MM-dd'T'HH:mm
	 */
   public static final String isoDateTimeFormaterPattern_withoutSecond = "yyyy-MM-dd'T'HH:mm";

	/**
	 * simpledateformat pattern for the
	 * xml schema date period string format without milliseconds yyyy-MM-dd'T'HH:mm:ss
	 */
   public static final String isoDateTimeFormaterPattern_old = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * simpledateformat pattern for a long displayed date format 1. Mai 2016 21:04:58 UTC
	 */
   public static final String longLogDateTimeFormaterPattern = "d. MMMM yyyy HH:mm:ss z";

   public static final String fileDateTimeFormaterPattern = "yyyy_MM_dd_HH_mm_ss_SSSSSS";
	 
   public static final String isoDateTimeWithZonePattern = "yyyy-MM-dd'T'HH:mm:ssX";

   public static final String isoDateTimeWithLongZonePattern = "yyyy-MM-dd'T'HH:mm:ssXXX";
	
   public static final String FILE_DATE_YEAR_AND_MONTH_FORMATTER_PATTERN = "yyyy_MM";
   
   public static String fileDateDayFormaterPattern = "dd";
  
	/**
	 * pattern to import a iso time format 'T'HH:mm:ss.SSSSSS
	 */
   public static final String isoTimeFormaterPattern = "'T'HH:mm:ss.SSSSSS";

   public static final String dateTimeFormaterPattern = "dd.MM.yyyy:HH.mm.ss";

   public static final String timeFormaterPattern = "HH:mm:ss:SSSSSS";

	/**
	 * simpledateformat pattern for the
	 * time format hh:mm:ss.xxxxxx
	 */
   public static final String timeDicomFormaterPattern = "HH:mm:ss.SSSSSS";

	/**
	 * simpledateformat pattern for the
	 * time format hh:mm:ss
	 */
   public static final String simpleTimeFormaterPattern = "HH:mm:ss";
	
   public static final String shortTimeFormaterPattern = "HH:mm";

	/**
	 * simpledateformat pattern for the
	 * time format hhmmss
	 */
   public static final String shortDcmTMFormaterPattern = "HHmmss";



	/**
	 * creates a simpledateformat for the simple date string format yyyyMMdd
	 */
   public static final SyncSimpleDateFormat simpleDateSDF =
           SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(simpleDateFormaterPattern);

	/**
	 * creates a simpledateformat for the simple time string format hh:mm:ss
	 */
   public static final SyncSimpleDateFormat simpleTimeSDF =
           SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(simpleTimeFormaterPattern);

	/**
	 * creates a simpledateformat for the time string format hh:mm:ss.ssssss
	 */
   public static final SyncSimpleDateFormat timeDicomSDF =
           SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(timeDicomFormaterPattern);

	/**
	 * creates a simpledateformat for the time string format hhmmss
	 */
   public static final SyncSimpleDateFormat shortDicomTimeSDF =
           SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(shortDcmTMFormaterPattern);

	/**
	 * creates a simpledateformat for the date string format yyyy-MM-dd HH:mm:ss
	 */
   public static final SyncSimpleDateFormat simpleIsoDateTimeSDF =
         SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(simpleIsoDateTimeFormaterPattern);

	/**
	 * creates a simpledateformat for the dicom date string format yyyyMMddhhmmss.ssssss
	 */
   public static final SyncSimpleDateFormat dicomDttmSDF =
         SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(dicomDateTimeFormatter);

	/**
	 * creates a simpledateformat for the date string format yyyy-MM-dd
	 */
   public static final SyncSimpleDateFormat isoDateSDF =
         SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(isoDateFormaterPattern);

	/**
	 * creates a simpledateformat for the date string format yyyy-MM-dd'T'HH:mm:ss
	 */
   public static final SyncSimpleDateFormat isoDateTimeOldSDF =
         SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(isoDateTimeFormaterPattern_old);

	/**
	 * creates a simpledateformat for the date string format yyyy-MM-dd'T'HH:mm:ss.SSSSSS
	 */
   public static final SyncSimpleDateFormat isoSDF =
         SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(isoDateTimeFormaterPattern);

	/**
	 * creates a simpledateformat for the date string format
	 * as a long String in the Pattern
	 * yyyyMMddHHmmssSSS
	 */
   public static final SyncSimpleDateFormat longSDF =
         SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(longDateTimeFormaterPattern);

	/**
	 * creates a simpledateformat for the date string format
	 * as a not so long String in the Pattern
	 * yyyyMMdd'T'HHmmss
	 */
   public static final SyncSimpleDateFormat nSLongSDF =
         SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(notSoLongDateTimeFormaterPattern);

   /**
    * Check if a given date is today
    * 
    * @param date
    * @return true if date is today, false otherwise.
    */
   public static final boolean isToday(Date date)
   {
      // Both sides are cut into whole 86,400,000 ms days since the epoch, so the day boundary here
      // is midnight UTC.
      return((date.getTime() / MILLISECONDS_DAY) == (System.currentTimeMillis() / MILLISECONDS_DAY));
   }
   
   public static final boolean isToday(Calendar cal)
   {
      return((cal.getTimeInMillis() / MILLISECONDS_DAY) == (System.currentTimeMillis() / MILLISECONDS_DAY));
   }
   
   /**
    * adds minutes to the current time
    * 
    * @param value value to add with minus before value for date in past.
    * @return now +/- minutes defined by parameter
    */
   public static final Date addMinutes(int value){
      Calendar c = Calendar.getInstance();
      c.add(Calendar.MINUTE, value);
      return c.getTime();
   }

      /**
    * adds days to the current time
    * 
    * @param value value to add with minus before value for date in past.
    * @return now +/- days defined by parameter
    */
   public static final Date addDays(int value){
      Calendar c = Calendar.getInstance();
      // Adds calendar days in the default zone, so across a daylight saving change one day may be
      // 23 or 25 hours. Larger fields roll over, e.g. 31 January plus 1 is 1 February.
      c.add(Calendar.DAY_OF_MONTH, value);
      return c.getTime();
   }
   
   /**
    * adds days to the given date
    * 
    * @param value value to add with minus before value for date in past.
    * @return date <+/-> days defined by parameter
    */
   public static final Date addDays(Date d, int value){
      Calendar c = Calendar.getInstance();
      c.setTime(d);
      c.add(Calendar.DAY_OF_MONTH, value);
      return c.getTime();
   }
   
   public static final Date addMillis(Date d, int value)
   {
      Calendar c = Calendar.getInstance();
      c.setTime(d);
      c.add(Calendar.MILLISECOND, value);
      return c.getTime();
   }
   
   /**
    * adds seconds to date
    * 
    * @param value value to add with minus before value for date in past.
    * @return date <+/-> seconds defined by parameter
    */
   public static final Date addSeconds(Date d, int value)
   {
      Calendar c = Calendar.getInstance();
      c.setTime(d);
      c.add(Calendar.SECOND, value);
      return c.getTime();
   }
	
   /**
    * adds days to the calendar time
    * 
    * @param value value to add with minus before value for date in past.
    * @return the given calendar +/- days defined by parameter
    */
   public static final Calendar addDays(int value, Calendar c)
   {
      // Modifies and returns the caller's calendar rather than a copy.
      c.add(Calendar.DAY_OF_MONTH, value);
      return c;
   }
   
   public static final Calendar addMinutes(int value, Calendar c)
   {
      c.add(Calendar.MINUTE, value);
      return c;
   }

      /**
    * resets hour, minutes, seconds and milliseconds of the given calendar
    * @param c calendar to modify
    * @return the modified calendar
    */
   public static final Calendar createDateWithoutTime(Calendar c)
   {
      // The given calendar is modified in place.
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      return c;
   }
   
   /**
    * resets seconds and milliseconds of the given calendar
    * @param c calendar to modify
    * @return the modified calendar
    */
   public static final Calendar createDateWithoutSeconds(Calendar c)
   {
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      return c;
   }

   
   /**
    * checks if a day is located within a certain period, based on a given date
    * 
    * @return true if day after today adds value
    */
   public static final boolean isLastDays(Calendar referenceDate, int dayOffset, Calendar checkDate)
   {
      // Both calendars passed in are modified in place. Their time fields are reset, and
      // referenceDate is also moved by dayOffset. Returns true when checkDate is not after
      // referenceDate plus dayOffset days.
      Calendar c1 = addDays(dayOffset, createDateWithoutTime(referenceDate));
      Calendar c2 = createDateWithoutTime(checkDate);
      return (c1.getTime().getTime() >= c2.getTime().getTime());
   }
   
   public static Date caluculateDateHour(int holdValue)
   {
      Calendar c = Calendar.getInstance();
         
      // Both branches move back in time. A non-negative value subtracts that many hours and a
      // negative one that many minutes, e.g. 5 gives now minus 5 hours and -30 gives now minus 30
      // minutes.
      if (holdValue >= 0)
      {
         c.add(Calendar.HOUR, -holdValue);
      }
      else
      {
         c.add(Calendar.MINUTE, holdValue);
      }
      return c.getTime();
   }   

   /**
    * checks if a time is located within a certain period of minutes, based on a given date
    * @param referenceDate
    * @param minutesOffset
    * @param checkDate
    * @return true if checkDate is not after referenceDate plus minutesOffset
    */
   public static final boolean isLastMinutes(Calendar referenceDate, int minutesOffset, Calendar checkDate)
   {
      // A null reference gives false, but checkDate must not be null. Both calendars are truncated
      // to the minute in place.
      if (referenceDate == null) { return false; }
      Calendar c1 = addMinutes(minutesOffset, createDateWithoutSeconds(referenceDate));
      Calendar c2 = createDateWithoutSeconds(checkDate);
      return (c1.getTime().getTime() >= c2.getTime().getTime());
   }
   
   /**
    * calculates the number of days between the StartDay and the EndDay
    * 
    * @param startDay e.g. StudyDate or BirthDate
    * @param endDay e.g. referencedDate
    * @return the number of days between the start and the end day
    */
   public static long getDiffNumberOfDays(Calendar startDay, Calendar endDay)
   {
      // Made absolute, so argument order does not matter. Only full 24-hour periods count, so 47
      // hours apart gives 1.
      long diff = startDay.getTime().getTime() - endDay.getTime().getTime();
      if (diff < 0)
      {
         diff = -diff;
      }
      return diff / MILLISECONDS_DAY;
   }
   
   /**
    * calculates the number of days between the StartDay tand the EndDay
    * 
    * @param startDay e.g. StudyDate or BirthDate
    * @param endDay e.g. referencedDate
    * @return the number of days between the start and the end day
    */
   public static long getDiffNumberOfDays(Date startDay, Date endDay)
   {
      long diff = startDay.getTime() - endDay.getTime();
      if (diff < 0)
      {
         diff = -diff;
      }
      return diff / MILLISECONDS_DAY;
   }
   
   /**
    * calculates the signed number of calendar days between the start and the end day
    * in the system time zone
    */
   public static int getDaysBetween(Date startDay, Date endDay)
   {
     // Counts calendar dates in the system time zone and is signed. 23:59 to 00:01 the next day
     // gives 1, and an end before the start gives a negative count.
     LocalDate startDateTime = startDay.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
     LocalDate endDateTime = endDay.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
     return (int) ChronoUnit.DAYS.between(startDateTime, endDateTime);
   }
   
      /**
    * calculates the number of hours between the start with the end hour
    * 
    * @param startDay e.g. StudyDate or BirthDate
    * @param endDay e.g. referencedDate
    * @return the number of hours between the start and the end day
    */
   public static long getDiffNumberOfHours(Calendar startDay, Calendar endDay)
   {
      // Absolute difference truncated to whole hours, so 119 minutes gives 1.
      long diff = startDay.getTime().getTime() - endDay.getTime().getTime();
      if (diff < 0)
      {
         diff = -diff;
      }
      return diff / MILLISECONDS_HOUR;
   }

   public static final Date createDateFromTimeDefinition(Date timeDefinition)
   {
      Calendar c = Calendar.getInstance();
      // Without a time definition the current moment is returned.
      if (timeDefinition == null) { return c.getTime(); }
      // Moves to tomorrow when the current hour and minute are at or past the target. The target's
      // seconds take no part in this test. E.g. now 14:30 with target 14:30:45 gives tomorrow
      // 14:30:45, and target 15:00 gives today 15:00.
      if (c.get(Calendar.HOUR_OF_DAY) >= timeDefinition.getHours())
      {
         if (c.get(Calendar.HOUR_OF_DAY) == timeDefinition.getHours())
         {
            if (c.get(Calendar.MINUTE) >= timeDefinition.getMinutes())
            {
               c.add(Calendar.DAY_OF_MONTH, 1);
            }
         }
         else
         {
            c.add(Calendar.DAY_OF_MONTH, 1);
         }
      }
      
      // The Date getters read the default time zone. Milliseconds are not reset, so the result
      // keeps the current millisecond value.
      c.set(Calendar.HOUR_OF_DAY, timeDefinition.getHours());
      c.set(Calendar.MINUTE, timeDefinition.getMinutes());
      c.set(Calendar.SECOND, timeDefinition.getSeconds());
      return c.getTime();
   }
   
   /**
    * returns the milliseconds to wait to calendar from startHour to endHour
    * @param c for reference
    * @param startHour
    * @param endHour
    * @return milliseconds to wait, 0 if the calendar lies within the range
    */
   public static long getMillisecondsWaitForHourRange(Calendar c, int startHour, int endHour)
   {
      
      int hours = c.get(Calendar.HOUR_OF_DAY);
      // With startHour below endHour the window is [startHour, endHour) within one day. Otherwise
      // it wraps past midnight, e.g. 22 to 6, and only hours in [endHour, startHour) must wait.
      // Equal hours reach the final return and always give 0.
      if (startHour < endHour)
      {
         if (hours >= startHour && hours < endHour)
         {
            return 0;
         }
         // Works on a clone so the caller's calendar is left unchanged.
         Calendar c1 = (Calendar) c.clone();
         c1.set(Calendar.HOUR_OF_DAY, startHour);
         c1.set(Calendar.MINUTE, 0);
         c1.set(Calendar.SECOND, 0);
         c1.set(Calendar.MILLISECOND, 0);
         if (hours >= startHour)
         {
            // Hour 24 is taken leniently as midnight starting the next day. The wait is the time
            // left until then plus startHour full hours. E.g. c at 20:15 with range 8 to 18 waits
            // 3h45m plus 8h, which is 42,300,000 ms.
            c1.set(Calendar.HOUR_OF_DAY, 24);
            long time = c1.getTime().getTime() - c.getTime().getTime();
            return time + startHour * 60 * 60 * 1000;
         }
         // Still before the window today: c at 06:30 with startHour 8 gives 1h30m, 5,400,000 ms.
         c1.set(Calendar.HOUR_OF_DAY, startHour);
         return c1.getTime().getTime() - c.getTime().getTime();
      }
      else if (hours < startHour && hours >= endHour)
      {
            // Wrapping window and outside it: the wait runs until startHour today, e.g. range 22
            // to 6 at 12:00 gives 10 hours.
            Calendar c1 = (Calendar) c.clone();
            c1.set(Calendar.HOUR_OF_DAY, startHour);
            c1.set(Calendar.MINUTE, 0);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);
            return c1.getTime().getTime() - c.getTime().getTime();
      }
      return 0;
   }
   
   /**
    * parses the given String parameter for it's date string and returns the
    * Date object representation.
    * 
    * @param isoDateTimeString the String representation of a Date
    * @return the Date object representation
    * @throws ParseException
    */
   public static Date parseIsoDateTimeString(String isoDateTimeString) throws ParseException
   {
      // Null or blank input gives null rather than a ParseException.
      if (isoDateTimeString == null || isoDateTimeString.trim().length() == 0) { return null; }
      
      Date returnVal = isoSDF.parse(isoDateTimeString);
      return returnVal;
   }
   
   /**
    * parses the given String parameter for its date string and returns the
    * Date object representation
    * 
    * @param longDateTimeString
    * @return the Date object representation
    * @throws ParseException
    */
   public static Date parseLongDateTimeString(String longDateTimeString)
                                              throws ParseException
   {
      // Null or blank input gives null rather than a ParseException.
      if (longDateTimeString == null || longDateTimeString.trim().length() == 0) { return null; }
      
      Date returnVal = longSDF.parse(longDateTimeString);
      return returnVal;
   }
   
   /**
    * @param date date to format
    * @return date formatted in longDateTimeFormaterPattern
    */
   public static long formatLongDateTime(Date date)
   {
      // The 17 formatted digits are returned as a number, e.g. 20200702095342854.
      return Long.valueOf(longSDF.format(date));
   }

	public static Date parseLongTimeStamp(long timestamp) throws ParseException {
		String t = String.valueOf(timestamp);
		// Only fourteen digit values, the length of yyyyMMddHHmmss, are parsed. Any other length
		// gives null.
		if (t != null && t.trim().length() == 14) {
			return mysqlDateTimeSDF.parse(t);
		} else {
			return null;
		}
	}

   public static Date parseDateTimeStamp(String timestamp) throws ParseException {
	   // Only fourteen characters after trimming are accepted. Null or any other length gives
	   // null.
	   if (timestamp != null && timestamp.trim().length() == 14) {
		   return mysqlDateTimeSDF.parse(timestamp);
	   }
	   else {
		   return null;
	   }
   }

   public static long formatLongTimeStamp(Date date) {
	   // The 14 formatted digits are returned as a number, e.g. 20200702095342.
	   return Long.valueOf(mysqlDateTimeSDF.format(date));
   }

   public static String format(long date, String pattern) {
	   return format(new Date(date), pattern);
   }

	public static String format(Date date, String pattern) {
		// The formatter for the pattern is obtained from the factory on each call.
		return SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern).format(date);
	}
   
	public static Date hl7toDate(String value) throws ParseException {
		if (StringTool.isDefined(value)) {
			String dateFormat = guessDateFormat(value);
			// The format is guessed from the shape of value. Undefined values give null.
			return new Date(parse(value, dateFormat));
		}
		return null;
	}

   public static long parse(String date, String pattern) throws ParseException {
	   SyncSimpleDateFormat ssdf = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	   Date parse = ssdf.parse(date);
	   return parse.getTime();
   }

   public static final String guessDateFormat(String date) {
	   // Returns null for null, empty or unrecognised input. The first matching shape wins, and
	   // every regex is anchored, so digit-only forms of different lengths never match each other.
	   String format = null;
	   if (date != null && !"".equals(date)) {
		   // Year-only and year-month forms need the year to start with 1 or 2, and the month must
		   // be 01 to 12.
		   if (date.matches("^((1|2)\\d\\d\\d)$")) { //yyyy
			   format = "yyyy";
		   } else if (date.matches("^((1|2)\\d\\d\\d)-(0[1-9]|1[0-2])$")) { //yyyy-MM
			   format = "yyyy-MM";
		   } else if (date.matches("^(\\d{4})-(\\d{2})-(\\d{2})$")) { //yyyy-MM-dd
			   format = "yyyy-MM-dd";
		   } else if (date.matches("^(\\d{2})\\.(\\d{2})\\.(\\d{4})$")) { //dd.MM.yyyy
			   format = "dd.MM.yyyy";
		   } else if (date.matches("^(\\d{8})T(\\d{6})$")) { //yyyyMMdd'T'HHmmss
			   format = "yyyyMMdd'T'HHmmss";
		   } else if(date.matches("^((\\d{4})-(\\d{2})-(\\d{2})) (\\d{2}:\\d{2}:\\d{2})$")){ //yyyy-MM-dd HH:mm:ss
			   format = "yyyy-MM-dd HH:mm:ss";
		   } else if (date.matches("^((\\d{4})-(\\d{2})-(\\d{2}))T(\\d{2}:\\d{2})$")) { //yyyy-MM-dd'T'HH:mm
			   format = "yyyy-MM-dd'T'HH:mm";
		   } else if (date.matches("^((\\d{4})-(\\d{2})-(\\d{2}))T(\\d{2}:\\d{2}:\\d{2})$")) { //yyyy-MM-dd'T'HH:mm:ss
			   format = "yyyy-MM-dd'T'HH:mm:ss";
		   } else if (date.matches("^((\\d{4})-(\\d{2})-(\\d{2}))T(\\d{2}:\\d{2}:\\d{2}.\\d+)$")) { //yyyy-MM-dd'T'HH:mm:ss.SSSSSS
			   format = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS";
		   } else if (date.matches("^((\\d{4})-(\\d{2})-(\\d{2}))T(\\d{2}:\\d{2}:\\d{2})((\\+|-)(((0[0-9]|1[0-3])(:?)[0-5][0-9])|14:00))$")) { //yyyy-MM-dd'T'HH:mm:ssX
			   format = "yyyy-MM-dd'T'HH:mm:ssX";
		   } else if (date.matches("^(\\d{4})-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d$")) { //yyyy-MM-dd HH:mm:ss.S
			   format = DateUtils.sqlTimestampFormaterPattern;
		   } else if (date.matches("^(\\d{14})$") && ("19".equals(date.substring(0, 2)) || "20".equals(date.substring(0, 2)))) { //yyyyMMddHHmmss
			   format = "yyyyMMddHHmmss";
		   } else if (date.matches("^(\\d{12})$") && ("19".equals(date.substring(0, 2)) || "20".equals(date.substring(0, 2)))) { //yyyyMMddHHmm
			   format = "yyyyMMddHHmm";
		   } else if (date.matches("^(\\d{8})$")) { //yyyyMMdd or ddMMyyyy
			   if ("19".equals(date.substring(4, 6)) || "20".equals(date.substring(4, 6))) {
				   format = "ddMMyyyy";
			   } else {
				   format = "yyyyMMdd";
			   }
		   } else if (date.matches("^(\\d{4})_(\\d{2})$")) { // yyyy_MM
                format = "yyyy_MM";
            }
	   }
	   return format;
	}

   public static String guessTimeFormat(String time) {
	   String format = null;

	   if (time != null && !"".equals(time)) {
		   if (time.matches("^(\\d{2}):(\\d{2}):(\\d{2}):(\\d{6})$")) {
			   format = "HH:mm:ss:SSSSSS";
		   } else if (time.matches("^(\\d{2}):(\\d{2}):(\\d{2}).(\\d{6})$")) {
			   format = "HH:mm:ss.SSSSSS";
		   } else if (time.matches("^(\\d{2}):(\\d{2}):(\\d{2})$")) {
			   format = "HH:mm:ss";
		   } else if (time.toLowerCase().matches("^(\\d{2}):(\\d{2}):(\\d{2}) ([ap]m)$")) {
			   format = "hh:mm:ss a";
		   } else if (time.matches("^(\\d{2}):(\\d{2})$")) {
			   format = "HH:mm";
		   } else if (time.matches("^(\\d{6})$")) {
			   format = "HHmmss";
		   } else if (time.matches("^(\\d{4})$")) {
			   format = "HHmm";
		   }
	   }
	   return format;
   }

	/**
	 * @param source
	 * @param sourceFormat
	 * @param destinationFormat
	 * @return
	 * @throws ParseException
	 * @throws IllegalArgumentException
	 */
	public static String transformFormat(String source, String sourceFormat, String destinationFormat)
			throws ParseException {

		// source null?
		if (source == null) return null;

		// both formats non null?
		if (sourceFormat == null || destinationFormat == null) throw new IllegalArgumentException(
				"Source ("
						+ sourceFormat + ") and destination (" + destinationFormat
						+ ") date format must not be null.");

		// strings of source and format of the same length => transform
		int sourceFormatLength = StringTool.eraseString(sourceFormat, "'").length();
		int workStringLength = source.length();
		if (sourceFormatLength == workStringLength) {
			return transformFormat_(source, sourceFormat, destinationFormat);
		}

		// format str shorter than source string => cut off source string, otherwise cut off format str
		if (sourceFormatLength < workStringLength) {
			// Source longer than the pattern: trailing characters are dropped, e.g. 2020-07-02
			// 09:53 with yyyy-MM-dd parses only 2020-07-02.
			return transformFormat_(source.substring(0, sourceFormatLength), sourceFormat,
					destinationFormat);
		} else {
			// Source shorter than the pattern: the pattern is cut to the source length, e.g.
			// 2020-07 with yyyy-MM-dd is read as yyyy-MM.
			return transformFormat_(source, cutFormat(sourceFormat, workStringLength),
					destinationFormat);
		}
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

	/**
	 * @param source
	 * @param sourceFormat
	 * @param destinationFormat
	 * @return
	 * @throws ParseException
	 */
	private static String transformFormat_(String source, String sourceFormat,
			String destinationFormat) throws ParseException {

		return SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(destinationFormat).format(
				SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(sourceFormat).parse(source));
   }
   
	/**
	 * set the time on a date to 00:00:00
	 *
	 * @param date
	 *            the date
	 * @return the date with the time set to 00:00:00
	 */
   public static Date setMinTime(Date date)
   {      
       Calendar c = Calendar.getInstance();
       c.setTime(date); 
       c.set(Calendar.HOUR_OF_DAY, 0);
       c.set(Calendar.MINUTE, 0);
       c.set(Calendar.SECOND, 0);
       c.set(Calendar.MILLISECOND, 0);
       
       return c.getTime();
   }
   
	/**
	 * set the time on a date to 23:59:59
	 *
	 * @param date
	 *            the date
	 * @return the date with the time set to 23:59:59
	 */
   public static Date setMaxTime(Date date)
   {      
       Calendar c = Calendar.getInstance();
       c.setTime(date); 
       c.set(Calendar.HOUR_OF_DAY, 23);
       c.set(Calendar.MINUTE, 59);
       c.set(Calendar.SECOND, 59);
       // Milliseconds are set to 999 as well, so the result is the last millisecond of the day.
       c.set(Calendar.MILLISECOND, 999);
       
       return c.getTime();
   }

   /**
    * set the time on a date
    *
    * @param date
    * @param time
    * @return date with set time
    */
   public static Date setTime(Date date, Date time)
   {
     // The day comes from date and the clock fields from time, both read in the default time zone.
     Calendar c = getCalendar(date);
     Calendar t = getCalendar(time);

     c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
     c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
     c.set(Calendar.SECOND, t.get(Calendar.SECOND));
     c.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));

     return c.getTime();
   }

	/**
	 * Returns the time part of the date in milliseconds without adjustment for
	 * daylight saving time.
	 *
	 * @param date Date object from which the time is retrieved.
	 * @return time as milliseconds since midnight.
	 */
	public static long getTime(Date date) {
		long t = 0;
		Calendar c = getCalendar(date);
		// Reads wall-clock fields, so on a daylight saving day 03:00 gives 10,800,000 ms whatever
		// time has actually elapsed since midnight.
		t += c.get(Calendar.HOUR_OF_DAY) * MILLISECONDS_HOUR;
		t += c.get(Calendar.MINUTE) * MILLISECONDS_MINUTE;
		t += c.get(Calendar.SECOND) * 1000;
		t += c.get(Calendar.MILLISECOND);
		return t;
	}

	/**
	 * Creates a new calendar with the set date.
	 *
	 * @param date Date to be the calendar time.
	 * @return the calendar with the setDate.
	 */
	public static Calendar getCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	public static int getAge(Date birthDate) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(birthDate);
		Calendar now = new GregorianCalendar();
		int res = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

		// Subtracts a year while the birthday is still ahead in the current year. E.g. born
		// 2000-12-31, on 2020-06-01 the age is 19. A 29 February birthday counts as reached on 1
		// March in non-leap years.
		if (cal.get(Calendar.MONTH) > now.get(Calendar.MONTH)
				|| (cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && cal.get(Calendar.DATE) > now.get(Calendar.DATE))) {
			res--;
		}
		return res;
	}

	public static final String getRoundedUpRetentionTime(long timestamp) {
		if (timestamp > 0) {
			// Adds one day less one millisecond before taking the date. An instant exactly at
			// midnight, as isoDateSDF sees it, keeps its date, and any later instant moves to the
			// next date. Zero and negative timestamps give null.
			timestamp += MILLISECONDS_DAY;
			timestamp--;
			return isoDateSDF.format(new Date(timestamp));
		}
		return null;
	}

	public static final String getRoundedUpRetentionTime(String value) {
		if (value != null && !value.trim().equals("") && !value.equals("null")) {
			try {
				// Parsed as a double and truncated, so values such as 1.5E12 are accepted. Blank
				// input, the text null or unparsable input give null instead of an exception.
				return getRoundedUpRetentionTime((long) Double.parseDouble(value));
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * calculate the date with the set the daytime.
	 *
	 * @param date date value to copy to return
	 * @param time time value with desired daytime
	 * @return date of date value with daytime of time
	 */
	public static final long copyDaytime(Date date, Date time) throws IllegalArgumentException {
		if (date == null) throw new IllegalArgumentException("The date value can't be null!");
		if (time == null) throw new IllegalArgumentException("The time value can't be null!");

		Calendar cDate = Calendar.getInstance();
		Calendar cTime = Calendar.getInstance();

		cDate.setTime(date);
		cTime.setTime(time);

		cDate.set(Calendar.HOUR_OF_DAY, cTime.get(Calendar.HOUR_OF_DAY));
		cDate.set(Calendar.MINUTE, cTime.get(Calendar.MINUTE));
		cDate.set(Calendar.SECOND, cTime.get(Calendar.SECOND));
		cDate.set(Calendar.MILLISECOND, cTime.get(Calendar.MILLISECOND));

		return cDate.getTimeInMillis();
	}

	public static final String replaceDate(String s) {
		return StringReplacer.replace(s, new DateReplacer(), false);
	}

	/**
	 * splits a duration given in milliseconds into the components
	 * days, hours, minutes, seconds and ms.
	 * 
	 * array-index:
	 * 
	 * 0: days
	 * 1: hours
	 * 2: minutes
	 * 3: seconds
	 * 4: milliseconds
	 * 
	 * @param durationMS duration in ms
	 * @return array of long containing the splitted components. 
	 */
	public static long[] getDurationComponents(long durationMS) {
		// Each step keeps only the remainder for the smaller units. E.g. 90,061,001 ms gives 1
		// day, 1 h, 1 min, 1 s, 1 ms. Java division truncates toward zero, so negative input
		// yields zero or negative parts: -1,500 gives 0, 0, 0, -1, -500.
		long days = durationMS / MILLISECONDS_DAY;
		durationMS = durationMS % MILLISECONDS_DAY;

		long hours = durationMS / MILLISECONDS_HOUR;
		durationMS = durationMS % MILLISECONDS_HOUR;

		long minutes = durationMS / MILLISECONDS_MINUTE;
		durationMS = durationMS % MILLISECONDS_MINUTE;

		long seconds = durationMS / 1000;
		long ms = durationMS % 1000;
		return new long[] { days, hours, minutes, seconds, ms };
	}


	/**
	 * string replacer for fields of the form now[[+]duration][:format],
	 * replaced by the current time plus the optional duration in the given format (default yyyyMMdd).
	 */
	static class DateReplacer implements StringReplacerInterface {
		@Override
		public String getStringReplacerValue(String s) {
			if (s == null) {
				return (String) null;
			} else if (!s.startsWith("now")) { // wrong start, then return what was asked for
				return s;
			} else {
				// Syntax is now, optionally followed by a duration and then a colon and a pattern.
				// The duration is added to the current time, and the pattern defaults to yyyyMMdd.
				long t = System.currentTimeMillis();
				String format = "yyyyMMdd";
				if (!s.equals("now")) {
					String tmp = s.substring(3);
					int sePos = tmp.indexOf(':');
					if (sePos != -1) {
						// Everything after the first colon is the pattern.
						format = tmp.substring(sePos + 1);
						tmp = tmp.substring(0, sePos);
						if (tmp.length() > 0 && tmp.charAt(0) == '+') {
							tmp = tmp.substring(1);
						}
					}

					if (tmp.length() > 0) {
						t += DurationNumberConverter.parseDurationString(tmp);
					}
				}

				return DateUtils.format(t, format);
			}
		}

		@Override
		public Set getKeySet() {
			return null;
		}
	}

	/**
		 * compares two dates and returns true if they are less than a day apart
		 * @param date
		 * @param date2
		 * @return true, if both dates are less than a day apart or both are null, false otherwise
		 */
	public static boolean areSameDate(Date date, Date date2)
	{
	   // The same reference, including both null, counts as equal. Exactly one null never does.
	   if(date == date2)
	   {
		   return true;
	   }
	   else if((date != null && date2 == null)|| (date == null && date2 != null))
	   {
		   return false;
	   }

	   // Compares elapsed time, not calendar dates. 23:00 and 01:00 the next day count as the same
	   // date here, while two instants exactly 24 hours apart do not.
	   return DateUtils.getDiffNumberOfDays(date, date2) == 0;
	}

	public static String reformatDate(String value, String sourceFormat, String targetFormat) {
		// Equal formats return the value untouched without parsing, even when it is null or
		// malformed.
		if (sourceFormat != null && sourceFormat.equals(targetFormat)) {
			return value;
		} else {
			try {
				// A null value throws inside the try. Like every parse failure, it surfaces as
				// IllegalArgumentException with the cause attached.
				if (!StringTool.isDefined(value.toString())) {
					return value;
				} else {
					return transformFormat(String.valueOf(value), sourceFormat, targetFormat);
				}
			} catch (Exception ex) {
				throw new IllegalArgumentException("Error changing date format from \"" + sourceFormat + "\" to \"" + targetFormat + "\" for value: '" + value + "'", ex);
			}

		}
	}

	/**
	 * Converts a date in the local time zone to UTC.
	 * <p>
	 *   <b>NOTE: Sub-millisecond precision is lost</b>
	 * </p>
	 *
	 * @param date The date to convert.
	 * @return The UTC date.
	 */
	public static Date convertLocalToUtc(Date date) {
		return convertTimezone(date, ZoneId.systemDefault(), ZoneId.of("UTC"));
	}

	/**
	 * Converts a date in UTC to the local time zone.
	 * <p>
	 *   <b>NOTE: Sub-millisecond precision is lost</b>
	 * </p>
	 *
	 * @param date The date in UTC.
	 * @return The date in local time zone.
	 */
	public static Date convertUtcToLocal(Date date) {
		return convertTimezone(date, ZoneId.of("UTC"), ZoneId.systemDefault());
	}

	/**
	 * Shifts a date by the offset difference between two time zones.
	 * <p>
	 *   <b>NOTE: Sub-millisecond precision is lost</b>
	 * </p>
	 *
	 * @param date date to convert.
	 * @param fromZone zone from.
	 * @param toZone zone to.
	 * @return the converted date
	 */
	protected static Date convertTimezone(Date date, ZoneId fromZone, ZoneId toZone) {
		if (null == date) return null;

		Instant instant = date.toInstant();
		// Offsets are taken at the date's own instant, so any daylight saving in effect then is
		// applied. E.g. from a zone at +02:00 to UTC the diff is -7,200,000 ms. The result is a
		// different instant, since a Date carries no zone.
		int fromOffset = ZonedDateTime.ofInstant(instant, fromZone).getOffset().getTotalSeconds();
		int toOffset = ZonedDateTime.ofInstant(instant, toZone).getOffset().getTotalSeconds();
		// The 1000L factor keeps the multiplication in long arithmetic.
		long diff = (toOffset - fromOffset) * 1000L;

		return new Date(date.getTime() + diff);
	}

	/**
	 * get a timestamp by given format in systemtimezone
	 * @param pattern as DateTimeFormatter pattern, e.g. "yyyyMMddHHmmssSSS" for `20200702095342854`, without UTC
	 * @return time in systemtimezone by given format as string
	 */
	public static String getTimestamp(String pattern){
        // The pattern uses DateTimeFormatter letters, which differ in places from
        // SimpleDateFormat.
        return DateTimeFormatter.ofPattern(pattern).format(ZonedDateTime.now());
    }

	/**
	 * get utc timestamp by given format
	 * @param pattern as DateTimeFormatter pattern, e.g. "yyyyMMddHHmmssSSS" for `20200702095342854`, with UTC
	 * @return UTC time by given format as string
	 */
	public static String getUTCTimestamp(String pattern){
        return ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(pattern));
    }

	/**
	 * converts a date string from one pattern to another using new SimpleDateFormat instances.
	 * @param source
	 * @param fromPattern
	 * @param toPattern
	 * @return the date string in the target pattern
	 * @throws ParseException
	 */
	public static String convertDate(String source, String fromPattern, String toPattern) throws ParseException {
		// New instances on every call, using the default zone and locale.
		SimpleDateFormat from = new SimpleDateFormat(fromPattern);
		SimpleDateFormat to = new SimpleDateFormat(toPattern);

		Date target = from.parse(source);

		return to.format(target);
	}


	/**
	 * returns a date with the minimum value for the given string representation.
	 *
	 * e.g. given is the string "2017-02", the returned date will be 2017-02-01T00:00:00
	 *
	 * @param fragment the string representation of the date fragment
	 * @return the minimum date for the given fragment
	 * @throws ParseException thrown if any parsing exception occurs
	 */
	public static Date getStart(String fragment) throws ParseException {
		// Fields absent from the guessed format take defaults, so 2017-02 gives 2017-02-01 00:00
		// in the default zone. An unrecognised fragment yields a null format, and the
		// SimpleDateFormat constructor then throws NullPointerException rather than
		// ParseException.
		String format = guessDateFormat(fragment);
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.parse(fragment);
	}

	/**
	 * returns a date with the maximum value for the given string representation.
	 *
	 * e.g. given is the string "2017-02", the returned date will be 2017-02-28T00:00:00
	 *
	 * @param fragment the string representation of the date fragment
	 * @return the maximum date for the given fragment
	 * @throws ParseException thrown if any parsing exception occurs
	 */
	public static Date getEnd(String fragment) throws ParseException {
		String format = guessDateFormat(fragment);
		if (format == null) {
			throw new ParseException("invalid date fragment", 0);
		}
		SimpleDateFormat formatter = new SimpleDateFormat(format);


		Date date = formatter.parse(fragment);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// A year alone parses as January, so the month is moved to December before the month
		// length is read. E.g. 2016 gives 2016-12-31.
		if ("yyyy".equals(format)) {
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
		}
		// The day always becomes the last of the month, even for a full date: 2017-02-10 gives
		// 2017-02-28, and 2016-02 gives 2016-02-29. The parsed time of day is kept.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

		return cal.getTime();
	}




}
