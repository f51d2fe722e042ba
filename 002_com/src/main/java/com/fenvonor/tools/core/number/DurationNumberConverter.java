/*
 * Holds a signed duration in milliseconds and converts it to and from text. The static
 * parseDurationString methods read strings such as "90s", "2h" or "250ms" into milliseconds,
 * measuring years on the calendar from a reference date. parseRangeDate shifts a date by a range
 * such as "3w". An instance keeps one running total in ms, which the add, sub and set methods
 * change and the getters read back as rounded or fractional units. toString gives readable text
 * and toConfigString gives compact text that parses back; both let caller-supplied strings replace
 * zero or negative output.
 */
package com.fenvonor.tools.core.number;

import java.util.Calendar;
import java.util.Date;

public class DurationNumberConverter {
	
    /**
     * Optional minus, digits, then optionally one unit letter or "ms". Only isDurationString
     * applies this pattern; the parsers do not check it.
     */
    public static final String DURATION_REGEX = "[-]?\\d+([YyWwDdHhMmSs]|ms)?";
	
    private static final long MILLIS_PER_MINUTE  =     60000;
    private static final long MILLIS_PER_HOUR    =   3600000;
    private static final long MILLIS_PER_DAY     =  86400000;

    /**
     * Running total in milliseconds. It may be negative, and every add, sub and set method writes
     * it directly.
     */
    long ms = 0;
    /**
     * When set, nullString replaces the whole output for a zero total and negativeString replaces
     * it for any negative total, in both toString and toConfigString.
     */
    private String nullString = null;
    private String negativeString = null;

    /**
     * Parsing errors propagate as exceptions, and a year unit is measured from the current time.
     */
    public DurationNumberConverter(String durationString) {
        ms = parseDurationString(durationString);
    }

    public DurationNumberConverter(long timeInMillis) {
        this(timeInMillis, null, null);
    }

    public DurationNumberConverter(long timeInMillis, String nullString, String negativeString) {
        ms = timeInMillis;
        this.nullString = nullString;
        this.negativeString = negativeString;
    }

    public static final long parseDurationString(String durationString) {
    	return parseDurationString(durationString, null);
    }

    /**
     * Any failure, such as a null or empty string, a non-numeric value or an unknown unit, returns
     * defaultValue instead of throwing.
     */
    public static final long parseDurationString(String durationString, long defaultValue) {
    	try {
        	return parseDurationString(durationString, null);
    	} catch (final Exception e) {
    		return defaultValue;
    	}
    }
    
    public static final long parseDurationString(String durationString, Date referenceDate) {
        // The "ms" suffix must be tested first. Otherwise its last character alone would be read
        // as a seconds unit and "250m" would then fail to parse; "250ms" gives 250.
        if (durationString.endsWith("ms")) {
            // Explicit milliseconds unit
            return Long.parseLong(durationString.substring(0, durationString.length() - 2).trim());
        }
        // An empty string throws here, as there is no last character.
        final char unit = durationString.charAt(durationString.length() - 1);
        long ms = 0;
        if (Character.isLetter(unit)){
        	// With unit
            ms = Long.parseLong(durationString.substring(0, durationString.length() - 1).trim());
            if ((unit == 's') || (unit == 'S')){
                ms *= 1000;
            } else if ((unit == 'm') || (unit == 'M')){
                ms *= MILLIS_PER_MINUTE;
            } else if ((unit == 'h') || (unit == 'H')){
                ms *= MILLIS_PER_HOUR;
            } else if ((unit == 'd') || (unit == 'D')){
                ms *= MILLIS_PER_DAY;
            } else if ((unit == 'w') || (unit == 'W')){
                // A week is seven fixed days, so "2w" gives 2 × 604800000 = 1209600000.
                ms *= (7 * MILLIS_PER_DAY);
            } else if ((unit == 'y') || (unit == 'Y')){
            	// Year length varies, so calculate relative to the reference date (default: now)
                final Calendar cal = Calendar.getInstance();
                Date t0 = new Date();
                if (referenceDate != null) t0 = referenceDate;
                cal.setTime(t0);
                // The year offset is the real calendar span from t0. "1y" therefore yields 366
                // days of milliseconds when the span includes a 29 February, and 365 otherwise.
                cal.add(Calendar.YEAR, (int)ms);
                ms = cal.getTimeInMillis() - t0.getTime();
            } else {
                throw new IllegalArgumentException("Illegal unit: "+unit);
            }
        } else {
        	// No unit: plain milliseconds
            ms = Long.parseLong(durationString);
        }
        return ms;
    }
    
    public static Date parseRangeDate(String range, boolean backward) {
    	return parseRangeDate(range, new Date(), backward);
    }

    public static Date parseRangeDate(String range, Date reference, boolean backward) {
    	if ((range == null) || ("".equals(range.trim()))) {
    		throw new IllegalArgumentException("Range value not set.");
    	}
    	final Calendar cal = Calendar.getInstance();
    	cal.setTime(reference);
    	
    	// Everything before the last character is the signed integer count, so "3w" gives 3. There
    	// is no "ms" form here.
    	int num = Integer.parseInt(range.trim().substring(0, range.trim().length()-1));
    	// Going backward simply negates the count, so "2m" backward moves two months earlier.
    	if (backward) num*= -1;
    	
    	// Upper-casing lets lowercase units such as "d" be accepted.
    	final char unit = range.trim().toUpperCase().charAt(range.trim().length()-1);
    	if ((unit != 'Y') && (unit != 'M') && (unit != 'W') && (unit != 'D')) {
    		throw new IllegalArgumentException("Invalid date range symbol '" + unit + "'.");
    	}
    	
    	int field = Calendar.DAY_OF_MONTH;
    	switch (unit) {
    	// No break here: the week count is turned into days and then falls into the day case, so
    	// "3w" adds 21 days.
    	case 'W':
    		num *= 7;
    	case 'D':
    		field = Calendar.DAY_OF_MONTH;
    		break;
    	case 'M':
    		field = Calendar.MONTH;
    		break;
    	case 'Y':
    		field = Calendar.YEAR;
    		break;
    		default:
    			// Should never happen
    	}
    	
    	// Calendar.add adjusts larger fields as needed and keeps the day within the target month,
    	// so month and year steps honour varying month lengths.
    	cal.add(field, num);
    	return cal.getTime();
    }
    
    public void add(String durationString) {
        // Year units in the string are measured from the current time.
        this.ms += DurationNumberConverter.parseDurationString(durationString);
    }

    public void addMs(long millis) {
        this.ms += millis;
    }

    public void addSeconds(long seconds) {
        this.ms += seconds * 1000;
    }

    public void addMinutes(long minutes) {
        this.ms += minutes * MILLIS_PER_MINUTE;
    }

    public void addHours(long hours) {
        this.ms += hours * MILLIS_PER_HOUR;
    }

    public void addDays(long days) {
        this.ms += days * MILLIS_PER_DAY;
    }

    public void addWeeks(long weeks) {
        this.ms += weeks * (7 * MILLIS_PER_DAY);
    }

    public void addYears(long years) {
    	addYears(years, null);
    }

    /**
     * The added span is the calendar length of the given years, measured from referenceDate or
     * from now when it is null, so leap days count.
     */
    public void addYears(long years, Date referenceDate) {
        Date t0 = new Date();
        if (referenceDate != null) t0 = referenceDate;
        Calendar cal = Calendar.getInstance();
        cal.setTime(t0);
        cal.add(Calendar.YEAR, (int)years);
        this.ms += cal.getTimeInMillis() - t0.getTime();
    }

    public void sub(String durationString) {
        this.ms -= DurationNumberConverter.parseDurationString(durationString);
    }

    public void sub(long millis) {
        this.ms -= millis;
    }

    public void subSeconds(long seconds) {
        this.ms -= seconds * 1000;
    }

    public void subMinutes(long minutes) {
        this.ms -= minutes * MILLIS_PER_MINUTE;
    }

    public void subHours(long hours) {
        this.ms -= hours * MILLIS_PER_HOUR;
    }

    public void subDays(long days) {
        this.ms -= days * MILLIS_PER_DAY;
    }

    public void subWeeks(long weeks) {
        this.ms -= weeks * (7 * MILLIS_PER_DAY);
    }

    public void subYears(long years) {
    	subYears(years, null);
    }

    /**
     * Mirrors addYears, subtracting the span measured forward from t0.
     */
    public void subYears(long years, Date referenceDate) {
        Date t0 = new Date();
        if (referenceDate != null) t0 = referenceDate;
        Calendar cal = Calendar.getInstance();
        cal.setTime(t0);
        cal.add(Calendar.YEAR, (int)years);
        this.ms -= cal.getTimeInMillis() - t0.getTime();
    }

    public long getMilliSeconds() {
        return ms;
    }
    
    public long getSeconds() {
        // Adds 0.5 before truncating to round to the nearest second, so 1499 ms gives 1 and 1500
        // ms gives 2. The other whole-unit getters round the same way.
        return (long) (ms/1000.0 + 0.5);
    }

    public long getMinutes() {
        return (long) (ms/((double) MILLIS_PER_MINUTE) + 0.5);
    }    

    public long getHours() {
        return (long) (ms/((double) MILLIS_PER_HOUR) + 0.5);
    }    

    public long getDays() {
        return (long) (ms/((double) MILLIS_PER_DAY) + 0.5);
    }    

    public long getWeeks() {
        return (long) (ms/(MILLIS_PER_DAY * 7.0) + 0.5);
    }    
    
    /**
     * Counts whole calendar years since the epoch. The year field of the epoch-based calendar is
     * moved back by 1969 so the epoch year becomes 1, and then 1 is subtracted.
     */
    public long getYears() {
    	final Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(ms);
    	cal.add(Calendar.YEAR, -1969);
    	return (long)cal.get(Calendar.YEAR) - 1;
    }
    
    public double getSecondsDouble() {
        return ms/1000.0;
    }
    
    public double getMinutesDouble() {
        return ms/((double) MILLIS_PER_MINUTE);
    }    

    public double getHoursDouble() {
        return ms/((double) MILLIS_PER_HOUR);
    }    

    public double getDaysDouble() {
        return ms/((double) MILLIS_PER_DAY);
    }    

    public double getWeeksDouble() {
        return ms/(MILLIS_PER_DAY * 7.0);
    }    

    public double getYearsDouble() {
        // Uses a fixed 365-day year, unlike getYears and addYears, which follow the calendar.
        return ms/(MILLIS_PER_DAY * 365.0);
    }    

    @Override
    public String toString() {
        // A negative total is printed as a minus sign before the text for its absolute value,
        // unless negativeString overrides it.
        if (ms < 0){
            if (negativeString == null){
                return "-" +  toString(ms * (-1));
            } else {
                return negativeString;
            }
        } else if (ms == 0){
            if (nullString == null) {
                return  "0 ms";
            } else {
                return  nullString;
            }
        }
        return  toString(ms);
    }

    public String toConfigString() {
        if (ms < 0){
            if (negativeString == null){
                return "-" +  toConfigString(ms * (-1));
            } else {
                return negativeString;
            }
        } else if (ms == 0){
            if (nullString == null) {
                return  "0";
            } else {
                return  nullString;
            }
        }
        return  toConfigString(ms);
    }

    /**
     * Picks the largest unit that divides the value exactly, so the output parses back unchanged.
     * For example, 5400000 is not whole days or hours but is 90 minutes, giving "90m", while 1500
     * gives "1500". Zero would give "0d", which the instance method avoids by handling zero first.
     */
    public static String toConfigString(long value) {
        if ((value % MILLIS_PER_DAY) == 0) {
            return (value/(MILLIS_PER_DAY)) + "d";
        } else if ((value % MILLIS_PER_HOUR) == 0) {
            return (value/(MILLIS_PER_HOUR)) + "h";
        } else if ((value % MILLIS_PER_MINUTE) == 0) {
            return (value/(MILLIS_PER_MINUTE)) + "m";
        } else if ((value % 1000) == 0) {
            return (value / 1000) + "s";
        } else {
            return "" + value;
        }
    }

    /**
     * Peels off days, hours, minutes and seconds in turn, naming only the non-zero ones: 90061001
     * gives "1 day 1 hour 1 minute 1 second 1 ms". A zero or negative input skips every step and
     * yields "0 ms".
     */
    public static String toString(long ms) {
        final StringBuilder result = new StringBuilder();
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;

        if (ms >= MILLIS_PER_DAY) {
            day = (long) ((ms)/(MILLIS_PER_DAY*1.0));
            result.append(day);
            result.append(" day");
            // Uses the singular only for exactly one. Each unit adds a trailing space, which the
            // final trim removes.
            if (day == 1) result.append(" ");
            else result.append("s ");
            ms -= (day * MILLIS_PER_DAY);
        }
        
        if (ms >= MILLIS_PER_HOUR) {
            hour = (long) ((ms)/(MILLIS_PER_HOUR*1.0));
            result.append(hour);
            result.append(" hour");
            if (hour == 1) result.append(" ");
            else result.append("s ");
            ms -= (hour * MILLIS_PER_HOUR);
        }

        if (ms >= MILLIS_PER_MINUTE) {
            min = (long) ((ms)/(MILLIS_PER_MINUTE*1.0));
            result.append(min);
            result.append(" minute");
            if (min == 1) result.append(" ");
            else result.append("s ");
            ms -= (min * MILLIS_PER_MINUTE);
        }
        
        if (ms >= 1000) {
            sec = (long) ((ms)/(1000*1.0));
            result.append(sec);
            result.append(" second");
            if (sec == 1) result.append(" ");
            else result.append("s ");
            ms -= (sec * 1000);
        }
        
        if (ms > 0) result.append(ms + " ms");
        else if (result.length() == 0) result.append("0 ms");

        return result.toString().trim();
    }
    
    public String getNegativeString() {
        return negativeString;
    }

    public void setNegativeString(String negativeString) {
        this.negativeString = negativeString;
    }

    public String getNullString() {
        return nullString;
    }

    public void setNullString(String nullString) {
        this.nullString = nullString;
    }

    public void setMs(long ms) {
        this.ms = ms;
    }

    public void setSeconds(long seconds) {
        this.ms = seconds * 1000;
    }

    public void setMinutes(long minutes) {
        this.ms = minutes * MILLIS_PER_MINUTE;
    }

    public void setHours(long hours) {
        this.ms = hours * MILLIS_PER_HOUR;
    }

    public void setDays(long days) {
        this.ms = days * MILLIS_PER_DAY;
    }

    public void setWeeks(long weeks) {
        this.ms = weeks * (7 * MILLIS_PER_DAY);
    }

    public void setYears(long years) {
        // Uses a fixed 365-day year here, so the result differs from addYears across leap years.
        this.ms = years * MILLIS_PER_DAY * 365;
    }

    /**
     * Null gives false. This is only a format check and does not parse the value.
     */
    public static boolean isDurationString(String value) {
    	return ((value != null) && (value.matches(DURATION_REGEX)));
    }
    
}
