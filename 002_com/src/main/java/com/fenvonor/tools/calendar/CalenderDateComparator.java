package com.fenvonor.tools.calendar;

import java.util.Calendar;

/**
 * Compares calendar dates, optionally ignoring the time of day.
 */
public class CalenderDateComparator {
	
	/**
	 * Private constructor as not required.
	 */
	private CalenderDateComparator(){
		
	}
	
	/**
	 * Compares whether one date is after the other.
	 * 
	 * @param rerunAfterJobDate Poffset date.
	 * @param maxDate Max date set when scheduling job.
	 * @param disableTimeComparison True if want to disable time comparison logic.
	 * @return boolean True if this Calendar instance represents a time after the argument. 
	 *						Otherwise false.
	 */
	public static boolean isAfter(Calendar rerunAfterJobDate, Calendar maxDate, boolean disableTimeComparison) {	
		// Null arguments throw NullPointerException. With disableTimeComparison, only cleared
		// copies are compared, so the inputs are not modified.
		Calendar calenderOne;
		Calendar calenderTwo;
		if (disableTimeComparison) {
			calenderOne = cleanTimeValue(rerunAfterJobDate);
			calenderTwo = cleanTimeValue(maxDate);
		} else {
			calenderOne = rerunAfterJobDate;
			calenderTwo = maxDate;
		}
		return calenderOne.after(calenderTwo);
	}

	/**
	 * Compares whether one date is after the other or whether they equal.
	 * 
	 * @param rerunAfterJobDate Poffset date.
	 * @param maxDate Max date set when scheduling job.
	 * @param disableTimeComparison True if want to disable time comparison logic.
	 * @return boolean True if this Calendar instance represents a time after the argument or if
	 * 						the dates are equal.
	 */
	public static boolean isAfterOrEquals(Calendar rerunAfterJobDate, Calendar maxDate, boolean disableTimeComparison) {	
		
		// Each check clears its own copies, so the result equals a single comparison on the day
		// alone.
		return isAfter(rerunAfterJobDate, maxDate, disableTimeComparison) || 
				isEquals(rerunAfterJobDate, maxDate, disableTimeComparison);
	}

	/**
	 * Compares whether one date is before the other.
	 * 
	 * @param rerunAfterJobDate Poffset date.
	 * @param maxDate Max date set when scheduling job.
	 * @param disableTimeComparison True if want to disable time comparison logic.
	 * @return boolean True if this Calendar instance represents a time before the argument. 
	 *						Otherwise false.
	 */
	public static boolean isBefore(Calendar rerunAfterJobDate, Calendar maxDate, boolean disableTimeComparison) {	
		Calendar calenderOne;
		Calendar calenderTwo;
		if (disableTimeComparison) {
			calenderOne = cleanTimeValue(rerunAfterJobDate);
			calenderTwo = cleanTimeValue(maxDate);
		} else {
			calenderOne = rerunAfterJobDate;
			calenderTwo = maxDate;
		}
		return calenderOne.before(calenderTwo);
	}

	/**
	 * Compares whether one date is before the other or whether they equal.
	 * 
	 * @param rerunAfterJobDate Poffset date.
	 * @param maxDate Max date set when scheduling job.
	 * @param disableTimeComparison True if want to disable time comparison logic.
	 * @return boolean True if this Calendar instance represents a time before the argument or if
	 * 						the dates are equal.
	 */
	public static boolean isBeforeOrEquals(Calendar rerunAfterJobDate, Calendar maxDate, boolean disableTimeComparison) {	

		return isBefore(rerunAfterJobDate, maxDate, disableTimeComparison) || 
				isEquals(rerunAfterJobDate, maxDate, disableTimeComparison);
	}	
	
	/**
	 * Compares whether one date is the same as the other.
	 * 
	 * @param rerunAfterJobDate Poffset date.
	 * @param maxDate Max date set when scheduling job.
	 * @param disableTimeComparison True if want to disable time comparison logic.
	 * @return boolean True if this Calendar instance represents the same time as the argument, 
	 *						otherwise false.
	 */	
	public static boolean isEquals(Calendar rerunAfterJobDate, Calendar maxDate, boolean disableTimeComparison) {	
		Calendar calenderOne;
		Calendar calenderTwo;
		if (disableTimeComparison) {
			calenderOne = cleanTimeValue(rerunAfterJobDate);
			calenderTwo = cleanTimeValue(maxDate);
		} else {
			calenderOne = rerunAfterJobDate;
			calenderTwo = maxDate;
		}
		// Calendar.equals also requires matching settings such as the time zone and leniency, not
		// just the same instant. Two calendars at the same instant in different zones are
		// therefore not equal.
		return calenderOne.equals(calenderTwo);
	}	
	
	/**
	 * Removes the time value from the Date
	 * @param calendar Calendar Date to wipe the time value.
	 * @return Calendar object without the time component
	 */
	private static Calendar cleanTimeValue(Calendar calendar) {
		// Clones so the caller's calendar keeps its time of day.
		Calendar modifyCalendar = (Calendar)calendar.clone();
		modifyCalendar.set(Calendar.HOUR_OF_DAY, 0);
		modifyCalendar.set(Calendar.MINUTE, 0);
		modifyCalendar.set(Calendar.SECOND, 0);
		modifyCalendar.set(Calendar.MILLISECOND, 0);
		return modifyCalendar;
	}
}
