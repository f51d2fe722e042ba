package com.fenvonor.tools.bytes;

import java.util.Calendar;
import java.util.Date;

public class Duration {

    public static final String DURATION_PATTERN = "[-]?\\d+([YyWwDdHhMmSs]|ms)?";

    private static final long MILLIS_PER_MINUTE = 60000;
    private static final long MILLIS_PER_HOUR   = MILLIS_PER_MINUTE * 60;
    private static final long MILLIS_PER_DAY    = MILLIS_PER_HOUR * 24;

    long millis = 0;

    private String zeroLabel = null;
    private String negativeLabel       = null;

    public Duration(String duration) {
        this.millis = parse(duration);
    }

    public Duration(long millis) {
        this(millis, null, null);
    }

    public Duration(long millis, String zeroLabel, String negativeLabel) {
        this.millis = millis;
        this.zeroLabel = zeroLabel;
        this.negativeLabel = negativeLabel;
    }

    /**
     * Convert the duration in a textual format to a milliseconds value.  This is equivalent to
     * {@link #toMillis(String, Date)} without a start date.
     *
     * @param duration The duration in textual notation. Syntax: [num][unit]
     * @return milliseconds of duration.
     */
    public static final long parse(String duration) {
        return toMillis(duration, null);
    }
    /**
     * Convert the duration in a textual format to a milliseconds value.  This is equivalent to
     * {@link #toMillis(String, Date)} without a start date.
     *
     * @param duration The duration in textual notation. Syntax: [num][unit]
     * @param defaultValue Default millisecond value.
     * @return milliseconds of duration or default value if duration is invalid.
     */

    public static final long parseOrDefault(String duration, long defaultValue) {
        try {
            return toMillis(duration, null);
        } catch(Exception e) {
            return defaultValue;
        }
    }

    /**
     * Convert the duration in a textual format to a milliseconds value.  Accepted
     * duration symbols: <ul>
     *  <li>y:  Years
     *  <li>w:  Weeks
     *  <li>d:  Days
     *  <li>h:  Hours
     *  <li>m:  Minutes
     *  <li>s:  seconds
     *  <li>(none):  milliseconds (Default Unit)
     * </ul>
     *
     *      <pre>
     *    1w            1 week
     *    20s         20000 milliseconds
     *    75256         75,256 milliseconds
     *    65536         65,536 milliseconds
     *      </pre>
     *
     * @param duration The duration in textual notation. Syntax: [num][unit]
     * @param startDate A date object to act as the epoch to break down years.
     * @return milliseconds of duration.
     */
    public static final long toMillis(String duration, java.util.Date startDate) {
        long millis = 0;

        // The last character picks the unit, except for the two-letter "ms" suffix. An empty string makes charAt(-1) throw
        // StringIndexOutOfBoundsException, and null throws NullPointerException. parseOrDefault
        // turns both into its default.
        char unit = duration.charAt(duration.length() - 1);
        if (duration.endsWith("ms")) {
            millis = Long.parseLong(duration.substring(0, duration.length() - 2).trim());
        } else if (Character.isLetter(unit)) {
            // Only the number part is trimmed, so "5 m" parses as 5 minutes. A trailing space
            // leaves a non-letter last, and the whole string goes to parseLong instead.
            millis = Long.parseLong(duration.substring(0, duration.length() - 1).trim());
            if (unit == 's' || unit == 'S') {
                millis = millis * 1000;
            } else if (unit == 'm' || unit == 'M') {
                millis = millis * MILLIS_PER_MINUTE;
            } else if (unit == 'h' || unit == 'H') {
                millis = millis * MILLIS_PER_HOUR;
            } else if (unit == 'd' || unit == 'D') {
                millis = millis * MILLIS_PER_DAY;
            } else if (unit == 'w' || unit == 'W') {
                millis = millis * MILLIS_PER_DAY * 7;
            }  else if (unit == 'y' || unit == 'Y') {
                // What's the start of the calendar?
                java.util.Calendar cal = java.util.Calendar.getInstance();
                // Without a start date the year length is measured from the current time, so the
                // result depends on when this runs.
                long last = new java.util.Date().getTime();
                if(startDate != null) {
                    last = startDate.getTime();
                }

                // Now add the specified amount of years
                java.util.Date base = new java.util.Date(last);
                cal.setTime(base);
                // Calendar arithmetic makes the span follow real year lengths. 1y from a date
                // before a leap day is 366 days (31,622,400,000 ms), otherwise 365 days
                // (31,536,000,000 ms).
                cal.add(Calendar.YEAR, (int)millis);

                // Now determine how many milliseconds that actually represents...
                millis = cal.getTimeInMillis() - last;
            } else {
                // A letter outside the listed units is rejected. A trailing non-letter symbol
                // falls through to parseLong and fails there with NumberFormatException.
                throw new IllegalArgumentException("Illegal unit: " + unit);
            }
        }
        else {
            millis = Long.parseLong(duration);
        }

        return millis;
    }

    /**
     * Convert a date range format into a specific date offset.
     * For example: 1y, 2d, 4w, 6m,
     *
     * @param offset Date range to offset: 1y, 2d, 3w, 4m, etc.
     * @param mustBeFuture True to subtract the offset instead of adding it.
     * @return the offset date.
     */
    public static Date offsetDate(String offset, boolean mustBeFuture) {
        return offsetDate(offset, new Date(), mustBeFuture);
    }


     /**
     * Convert a date range format into a specific date offset.
     * For example: 1y, 2d, 4w, 6m,
     *
     * @param offset Date range to offset: 1y, 2d, 3w, 4m, etc.
     * @param date Starting date to offset.
     * @param mustBeFuture True to subtract the offset instead of adding it.
     * @return the offset date.
     */
    public static Date offsetDate(String offset, Date date, boolean mustBeFuture) {
        if(offset == null || "".equals(offset.trim())) {
            throw new IllegalArgumentException("Range value not set.");
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // The last trimmed character is the unit and the rest must fit an int. A bare "d" gives
        // parseInt("") and throws NumberFormatException.
        int amount = Integer.parseInt(offset.trim().substring(0, offset.trim().length() - 1));
        // When true, the amount is negated, so the returned date is earlier than the given date.
        if(mustBeFuture) {
            amount = amount * -1;
        }
        // Upper-casing makes the symbol case-insensitive. Here 'M' means calendar months.
        char type = offset.trim().toUpperCase().charAt(offset.trim().length() - 1);

        // Checked before the switch, so the default branch only ever runs for 'D'.
        if(type != 'Y' && type != 'M' && type != 'W' && type != 'D') {
           throw new IllegalArgumentException("Invalid date range symbol '" + type + "'.");
        }

        switch(type) {
        case 'Y':
            cal.add(Calendar.YEAR, amount);
            break;

        case 'M':
            cal.add(Calendar.MONTH, amount);
            break;

        case 'W':
            // Weeks are added as 7 calendar days, not as a fixed millisecond count.
            cal.add(Calendar.DAY_OF_MONTH, amount * 7);
            break;

        case 'D':
        default:
            cal.add(Calendar.DAY_OF_MONTH, amount);
            break;
        }

        return cal.getTime();
    }

    public void add(String duration) {
        this.millis += parse(duration);
    }
    public void addMillis(long value) {
        this.millis += value;
    }
    public void addSeconds(long value) {
        this.millis += value * 1000L;
    }
    public void addMinutes(long value) {
        this.millis += value * MILLIS_PER_MINUTE;
    }
    public void addHours(long value) {
        this.millis += value * MILLIS_PER_HOUR;
    }
    public void addDays(long value) {
        this.millis += value * MILLIS_PER_DAY;
    }
    public void addWeeks(long value) {
        this.millis += value * MILLIS_PER_DAY * 7;
    }
    public void addYears(long value) {
        addYears(value, null);
    }
    public void addYears(long value, java.util.Date startDate) {
        // This is complicated, because of leap years....
        // Get last value for "value" years from specified or current date
        final java.util.Calendar cal = java.util.Calendar.getInstance();
        java.util.Date start = new java.util.Date();
        if(startDate != null) {
            start = startDate;
        }
        cal.setTime(start);
        cal.add(java.util.Calendar.YEAR, (int)value);

        // So determine the difference...
        this.millis += cal.getTimeInMillis() - start.getTime();
    }
    public void subtract(String duration) {
        this.millis -= Duration.parse(duration);
    }
    public void subtractMillis(long value) {
        this.millis -= value;
    }
    public void subtractSeconds(long value) {
        this.millis -= value * 1000;
    }
    public void subtractMinutes(long value) {
        this.millis -= value * MILLIS_PER_MINUTE;
    }
    public void subtractHours(long value) {
        this.millis -= value * MILLIS_PER_HOUR;
    }
    public void subtractDays(long value) {
        this.millis -= value * MILLIS_PER_DAY;
    }
    public void subtractWeeks(long value) {
        this.millis -= value * MILLIS_PER_DAY * 7;
    }
    public void subtractYears(long value) {
        subtractYears(value, null);
    }
    public void subtractYears(long value, java.util.Date startDate) {
        // This is complicated, because of leap years....
        // Get last value for "value" years from specified or current date
        final java.util.Calendar cal = java.util.Calendar.getInstance();
        java.util.Date start = new java.util.Date();
        if(startDate != null) {
            start = startDate;
        }
        cal.setTime(start);
        cal.add(java.util.Calendar.YEAR, (int)value);

        // So determine the difference...
        this.millis -= cal.getTimeInMillis() - start.getTime();
    }

    public long getMillis() {
        return this.millis;
    }
    public long getSeconds() {
        // Adding 0.5 then truncating rounds half up for positive values: 1500 gives 2 and 1499
        // gives 1. Negative values truncate toward zero: -1600 gives -1.
        return (long) ((millis / 1000d) + 0.5d);
    }
    public long getMinutes() {
        return (long) ((millis / (double)MILLIS_PER_MINUTE) + 0.5d);
    }
    public long getHours() {
        return (long) ((millis / (double)MILLIS_PER_HOUR) + 0.5d);
    }
    public long getDays() {
        return (long) ((millis / (double)MILLIS_PER_DAY) + 0.5d);
    }
    public long getWeeks() {
        return (long) ((millis / (double)(MILLIS_PER_DAY * 7)) + 0.5d);
    }
    public long getYears() {
        // This is really hard because of leap years.
        final Calendar cal = java.util.Calendar.getInstance();
        // The millis value is treated as an instant after the epoch in the default time zone. The
        // result therefore depends on that zone.
        cal.setTimeInMillis(millis);
        // Moving back 1969 years maps 1970 to year 1, and the final -1 turns it into whole years
        // elapsed. In UTC, millis 0 gives 0.
        cal.add(Calendar.YEAR, 0 - (1970 - 1));
        
        return cal.get(Calendar.YEAR) - 1;
    }
    
    public double getSecondsPrecise() {
        return (millis / 1000d);
    }
    public double getMinutesPrecise() {
        return (millis / (double)MILLIS_PER_MINUTE);
    }
    public double getHoursPrecise() {
        return (millis / (double)MILLIS_PER_HOUR);
    }
    public double getDaysPrecise() {
        return (millis / (double)MILLIS_PER_DAY);
    }
    public double getWeeksPrecise() {
        return (millis / (double)(MILLIS_PER_DAY * 7));
    }
    public double getYearsPrecise() {
        // Presumes 365 day years...
        return (millis / (double)(MILLIS_PER_DAY * 365));
    }
    
    /**
     * This is the same as {@link #formatVerbose(long)}, but with a "-" symbol to
     * signify negative durations.
     */
    @Override
    public String toString() {
        // A set label replaces the text entirely. Otherwise the magnitude is formatted and
        // prefixed, so -90000 gives "-1 minute 30 seconds".
        if(millis < 0) {
            if(negativeLabel != null) {
                return negativeLabel;
            }
            // formatVerbose prints nothing for values below zero, so the sign is stripped first.
            return "-" + Duration.formatVerbose(millis * -1);
        }
        else if(millis == 0) {
            if(zeroLabel != null) {
                return zeroLabel;
            }
            return "0 ms";
        }
        else {
            return Duration.formatVerbose(millis);
        }
        
    }

    /**
     * This is the same as {@link #formatCompact(long)}, but with a "-" symbol to
     * signify negative durations.
     */
    public String toCompactString() {
        if(millis < 0) {
            if(negativeLabel != null) {
                return negativeLabel;
            }
            return "-" + formatCompact(millis * -1);
        }
        else if(millis == 0) {
            if(zeroLabel != null) {
                return zeroLabel;
            }
            return "0";
        }
        else {
            return formatCompact(millis);
        }
        
    }

    /**
     * Compact format: [num][unit]
     */
    public static String formatCompact(long millis) {
        // Units are tried from largest to smallest, so the largest exact unit wins. 172800000
        // gives "2d", 5400000 gives "90m", and 1500 gives "1500". Each result reads back the same
        // through parse.
        if(millis % MILLIS_PER_DAY == 0) {
            return (millis / MILLIS_PER_DAY) + "d";
        }
        if(millis % MILLIS_PER_HOUR == 0) {
            return (millis / MILLIS_PER_HOUR) + "h";
        }
        if(millis % MILLIS_PER_MINUTE == 0) {
            return (millis / MILLIS_PER_MINUTE) + "m";
        }
        if(millis % 1000 == 0) {
            return (millis / 1000) + "s";
        }
        return millis + "";
    }

    public static String formatVerbose(long millis) {
        // Each unit is emitted only when nonzero and subtracted before the next. 90061001 gives "1
        // day 1 hour 1 minute 1 second 1 ms".
        StringBuffer sb = new StringBuffer();

        if(millis >= MILLIS_PER_DAY) {
            long days = (long) (millis / (double) MILLIS_PER_DAY);
            sb.append(days);
            sb.append(" day");
            if(days == 1) {
                sb.append(" ");
            }
            else {
                sb.append("s ");
            }
            millis -= (days * MILLIS_PER_DAY);
        }
        if(millis >= MILLIS_PER_HOUR) {
            long hours = (long) (millis / (double) MILLIS_PER_HOUR);
            sb.append(hours);
            sb.append(" hour");
            if(hours == 1) {
                sb.append(" ");
            }
            else {
                sb.append("s ");
            }
            millis -= (hours * MILLIS_PER_HOUR);
        }
        if(millis >= MILLIS_PER_MINUTE) {
            long minutes = (long) (millis / (double) MILLIS_PER_MINUTE);
            sb.append(minutes);
            sb.append(" minute");
            if(minutes == 1) {
                sb.append(" ");
            }
            else {
                sb.append("s ");
            }
            millis -= (minutes * MILLIS_PER_MINUTE);
        }
        if(millis >= 1000) {
            long seconds = (long) (millis / (double) 1000);
            sb.append(seconds);
            sb.append(" second");
            if(seconds == 1) {
                sb.append(" ");
            }
            else {
                sb.append("s ");
            }
            millis -= (seconds * 1000);
        }

        if(millis > 0) {
            sb.append(millis + " ms");
        }
        
        // Reached for zero and for any negative input, since no branch above matches them.
        if(sb.length() == 0) {
            sb.append("0 ms");
        }

        // Removes the space left after the last unit.
        return sb.toString().trim();
    }

    // Getters/Setters
    public String getNegativeLabel() {
        return this.negativeLabel;
    }
    public void setNegativeLabel(String negativeLabel) {
        this.negativeLabel = negativeLabel;
    }

    public String getZeroLabel() {
        return this.zeroLabel;
    }
    public void setZeroLabel(String zeroLabel) {
        this.zeroLabel = zeroLabel;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }
    public void setSeconds(long value) {
        this.millis = value * 1000;
    }
    public void setMinutes(long value) {
        this.millis = value * MILLIS_PER_MINUTE;
    }
    public void setHours(long value) {
        this.millis = value * MILLIS_PER_HOUR;
    }
    public void setDays(long value) {
        this.millis = value * MILLIS_PER_DAY;
    }
    public void setWeeks(long value) {
        this.millis = value * MILLIS_PER_DAY * 7;
    }
    public void setYears(long value) {
        // A fixed 365 days per year, independent of any calendar date.
        this.millis = value * MILLIS_PER_DAY * 365;
    }
    
    // Static methods
    public static boolean isValid(String duration) {
        // Null is invalid, and the pattern must match the whole string. It allows a leading minus
        // and an optional unit.
        return duration != null && duration.matches(DURATION_PATTERN);
    }
}
