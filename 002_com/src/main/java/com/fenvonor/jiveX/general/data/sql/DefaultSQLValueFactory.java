/*
 * Turns named relative date periods such as today, last N weeks or next month into SQL range
 * values bounded by >= and <= date strings. It also turns configuration elements into DefaultQuery
 * objects built from those periods or from configured text and choice criteria. Period names flow
 * through createSQLValue, which dispatches to the range builders; most of them get the current
 * time from getCalendarInstance, so setCustomTime can pin it, but the next-month and next-year
 * builders read the system clock directly. initQueries and initQuery walk the configuration tree,
 * trying each element as a named period first and falling back to a wrapper query whose children
 * become period or custom criteria. getQueryDescription and createQueryDescription produce
 * readable labels for a query, from resource strings or from the values it holds.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public class DefaultSQLValueFactory {

    /**
     * Shared formatter for the plain day strings used by the fixed-day and day-count builders;
     * ranges built through getSQLRangeValueByStartAndEndCalendar fetch their own formatter for the
     * pattern they are given instead.
     */
    private static final SyncSimpleDateFormat SYNC_SIMPLE_DATE_FORMAT = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd");
    /**
     * Operator labels put into the value objects: equals for the match-all text value and the
     * default choice operator, greater-equals and smaller-equals for the lower and upper bound of
     * every date range.
     */
    private static final String LABEL_EQUALS = "=";
    private static final String LABEL_GREATER_EQUALS = ">=";
    private static final String LABEL_SMALLER_EQUALS = "<=";
    /**
     * Wildcard paired with the equals label by getAll so the field matches every value.
     */
    private static final String LABEL_WILDCARD = "*";
    /**
     * Values of the type attribute; only text and choice are accepted by createCustomQuery, and
     * any other value there raises a ConfigurationException.
     */
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_WRAPPER = "wrapper";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_CHOICE = "choice";
    /**
     * Data field used when a period is built without an explicit field, both by the two-argument
     * createSQLValue and by config elements lacking a dataField attribute.
     */
    public static final String DEFAULT_FIELD_STUDY_DATE = "studyDate";
    public static final String DEFAULT_FIELD_SCHEDULED_PROCEDURE_STEP_START_DATE = "scheduledProcedureStepStartDate";
    /**
     * Period names recognised by createSQLValue and getQueryDescription; the plural ones
     * (lastDays, lastWeeks, nextWeeks and so on) take their length from the count argument, while
     * the others ignore it.
     */
    public static final String DEFAULT_TOMORROW = "tomorrow";
    public static final String DEFAULT_TODAY = "today";
    public static final String DEFAULT_YESTERDAY = "yesterday";
    public static final String DEFAULT_LAST_WEEK = "lastWeek";
    public static final String DEFAULT_LAST_YEAR = "lastYear";
    public static final String DEFAULT_LAST_MONTH = "lastMonth";
    public static final String DEFAULT_LAST3_MONTH = "last3Month";
    public static final String DEFAULT_THIS_WEEK = "thisWeek";
    public static final String DEFAULT_THIS_MONTH = "thisMonth";
    public static final String DEFAULT_THIS_YEAR = "thisYear";
    public static final String DEFAULT_LAST_YEARS = "lastYears";
    public static final String DEFAULT_LAST_MONTHS = "lastMonths";
    public static final String DEFAULT_LAST_WEEKS = "lastWeeks";
    public static final String DEFAULT_LAST_DAYS = "lastDays";
    public static final String DEFAULT_NEXT_DAYS = "nextDays";
    public static final String DEFAULT_NEXT_WEEK = "nextWeek";
    public static final String DEFAULT_NEXT_WEEKS = "nextWeeks";
    public static final String DEFAULT_NEXT_MONTH = "nextMonth";
    public static final String DEFAULT_NEXT_MONTHS = "nextMonths";
    public static final String DEFAULT_NEXT_YEAR = "nextYear";
    public static final String DEFAULT_NEXT_YEARS = "nextYears";
    public static final String DEFAULT_ALL = "all";
    /**
     * Attribute names read from each configuration element by the init and create methods below.
     */
    public static final String ATTR_NAME = "name";
    public static final String ATTR_COUNT = "count";
    public static final String ATTR_DATA_FIELD = "dataField";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_AUTO_WILDCARD = "autoWildcard";
    public static final String ATTR_OPERATOR = "operator";
    /**
     * Optional fixed current time installed by setCustomTime; when non-null, getCalendarInstance
     * hands out clones of it instead of the system time. It is static, so it affects every caller
     * until it is reset to null.
     */
    static Calendar ccal;

    /**
     * Single-day range: both bounds carry the same yyyy-MM-dd string for the day before now, so
     * the >= and <= pair selects exactly that date.
     */
    public final static SQLRangeValue getYesterday(String dataFieldName) {
        String yesterday = getYesterdayString();
        SQLISODateValue valueStart = new SQLISODateValue(dataFieldName, LABEL_GREATER_EQUALS, yesterday);
        SQLISODateValue valueEnd = new SQLISODateValue(dataFieldName, LABEL_SMALLER_EQUALS, yesterday);

        return new SQLRangeValue(valueStart, valueEnd);
    }

    /**
     * Same shape as getYesterday, one day after now.
     */
    public final static SQLRangeValue getTomorrow(String dataFieldName) {
        String tomorrow = getTomorrowString();
        SQLISODateValue valueStart = new SQLISODateValue(dataFieldName, LABEL_GREATER_EQUALS, tomorrow);
        SQLISODateValue valueEnd = new SQLISODateValue(dataFieldName, LABEL_SMALLER_EQUALS, tomorrow);

        return new SQLRangeValue(valueStart, valueEnd);
    }

    /**
     * Unlike the day-string builders, this keeps the time of day: the start is midnight and the
     * end is 23:59:59.999 of the shifted day, formatted with the caller's pattern, so a pattern
     * with hours shows the full span. A negative offset goes into the past; for example, -2 gives
     * the day before yesterday from 00:00 to 23:59:59.999.
     */
    public final static SQLRangeValue getDayXBeforeOrAfterToday(String dataFieldName, int dayXBeforeOrAfterToday, String dateTimeStringPatternFormater) {
        Calendar calendarStart = getTodayAtMidnight();
        calendarStart.add(Calendar.DAY_OF_MONTH, dayXBeforeOrAfterToday);

        Calendar calendarEnd = getTodayAtMidnight();
        setTimeOfCalendarToEndOfDay(calendarEnd);
        calendarEnd.add(Calendar.DAY_OF_MONTH, dayXBeforeOrAfterToday);

        return getSQLRangeValueByStartAndEndCalendar(calendarStart, calendarEnd, dateTimeStringPatternFormater, dataFieldName);
    }

    /**
     * Current day, or the custom time's day, as yyyy-MM-dd.
     */
    public final static String getTodayString() {
        return SYNC_SIMPLE_DATE_FORMAT.format(getCalendarInstance().getTime());
    }

    public final static String getYesterdayString() {
        // Works on a clone from getCalendarInstance, so shifting it never moves the custom time.
        final Calendar c = getCalendarInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);

        return SYNC_SIMPLE_DATE_FORMAT.format(c.getTime());
    }

    public final static String getTomorrowString() {
        final Calendar c = getCalendarInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);

        return SYNC_SIMPLE_DATE_FORMAT.format(c.getTime());
    }

    /**
     * Whole-day range for the current date, built like getYesterday.
     */
    public final static SQLRangeValue getToday(String dataFieldName) {
        final String today = getTodayString();
        SQLISODateValue valueStart = new SQLISODateValue(dataFieldName, LABEL_GREATER_EQUALS, today);
        SQLISODateValue valueEnd = new SQLISODateValue(dataFieldName, LABEL_SMALLER_EQUALS, today);

        return new SQLRangeValue(valueStart, valueEnd);
    }

    /**
     * Matches every value of the field with an equals-wildcard text value rather than a date
     * range.
     */
    public final static SQLTextValue getAll(String dataFieldName) {
        return new SQLTextValue(dataFieldName, LABEL_EQUALS, LABEL_WILDCARD);
    }

    public final static SQLRangeValue getLastDays(String dataFieldName, int lastDays) {
        // range from lastDays before today up to today
        Calendar c = getCalendarInstance();
        // Both ends are inclusive, so lastDays = 3 covers four dates: three days back through
        // today. createSQLValue raises the count to at least 1 before calling.
        c.add(Calendar.DAY_OF_MONTH, -lastDays);
        SQLISODateValue startValue = new SQLISODateValue(dataFieldName, LABEL_GREATER_EQUALS, SYNC_SIMPLE_DATE_FORMAT.format(c.getTime()));

        // A fresh calendar is fetched for the upper bound because c has already been shifted.
        SQLISODateValue endValue = new SQLISODateValue(dataFieldName, LABEL_SMALLER_EQUALS, SYNC_SIMPLE_DATE_FORMAT.format(getCalendarInstance().getTime()));
        return new SQLRangeValue(startValue, endValue);
    }

    /**
     * Mirror of getLastDays: today through today plus nextDays, both inclusive, so nextDays = 7
     * spans eight dates.
     */
    public final static SQLRangeValue getNextDays(String dataFieldName, int nextDays) {
        Calendar c = getCalendarInstance();
        c.add(Calendar.DAY_OF_MONTH, nextDays);
        SQLISODateValue startValue = new SQLISODateValue(dataFieldName, LABEL_GREATER_EQUALS, SYNC_SIMPLE_DATE_FORMAT.format(getCalendarInstance().getTime()));
        SQLISODateValue endValue = new SQLISODateValue(dataFieldName, LABEL_SMALLER_EQUALS, SYNC_SIMPLE_DATE_FORMAT.format(c.getTime()));
        return new SQLRangeValue(startValue, endValue);
    }

    /**
     * Weeks run Monday to Sunday; amountStart counts whole weeks back from the current one, and
     * amountEnd is how many weeks the range spans, ending with the week amountStart weeks back.
     * For example, (0,1) is this week, (1,1) is last week, and (0,3) is the current week plus the
     * two before it.
     */
    public final static SQLRangeValue getWeekRange(String dataFieldName, int amountStart, int amountEnd) {
        return getLastCalendar(dataFieldName, 7, amountStart, amountEnd, "yyyy-MM-dd");
    }

    /**
     * Generic entry point: calendarUnitOfTime selects the unit with the same codes getLastCalendar
     * uses (5 month, 6 year, 7 week); startingPointOfView becomes amountStart and periodOfTime
     * becomes amountEnd. Any other unit code throws IllegalArgumentException.
     */
    public final static SQLRangeValue getRange(String dataFieldName, int startingPointOfView, int periodOfTime, int calendarUnitOfTime, String dateTimeStringPatternFormater) {
        return getLastCalendar(dataFieldName, calendarUnitOfTime, startingPointOfView, periodOfTime, dateTimeStringPatternFormater);
    }

    /**
     * Formats both calendars with a formatter obtained for the given pattern and wraps them as >=
     * and <= bounds on the field; the calendars themselves are not changed.
     */
    private static SQLRangeValue getSQLRangeValueByStartAndEndCalendar(Calendar calendarStart, Calendar calendarEnd, String dateTimeStringPatternFormater, String dataFieldName) {
        SyncSimpleDateFormat formater = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(dateTimeStringPatternFormater);

        SQLISODateValue startValue = new SQLISODateValue(dataFieldName, LABEL_GREATER_EQUALS, formater.format(calendarStart.getTime()));
        SQLISODateValue endValue = new SQLISODateValue(dataFieldName, LABEL_SMALLER_EQUALS, formater.format(calendarEnd.getTime()));
        return new SQLRangeValue(startValue, endValue);
    }

    /**
     * Month counterpart of getWeekRange: (0,1) is the current month from its 1st to its last day,
     * (1,1) is the previous month, and (0,3) is the current month plus the two before it.
     */
    public final static SQLRangeValue getMonthRange(String dataFieldName, int amountStart, int amountEnd) {
        return getLastCalendar(dataFieldName, 5, amountStart, amountEnd, "yyyy-MM-dd");
    }

    /**
     * Year counterpart: (0,1) is 1 January to 31 December of the current year, (1,1) is the
     * previous year, and (0,count) is the current year plus count-1 years before it.
     */
    public final static SQLRangeValue getYearRange(String dataFieldName, int amountStart, int amountEnd) {
        return getLastCalendar(dataFieldName, 6, amountStart, amountEnd, "yyyy-MM-dd");
    }

    /**
     * Starts from Calendar.getInstance(), so a time set by setCustomTime does not apply here, and
     * the start keeps the current time of day; only the date shows because the pattern is
     * yyyy-MM-dd. (1,1) gives the 1st through the last day of next month, and (1,3) gives the 1st
     * of next month through the last day of the month three ahead.
     */
    public final static SQLRangeValue getNextMonthRange(String dataFieldName, int amountStart, int amountEnd) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        // Adding months first and then setting day 1 avoids overflow: on add, Calendar clamps a
        // 31st to the target month's last day, and the set then moves it to the 1st.
        start.add(Calendar.MONTH, amountStart);
        start.set(Calendar.DAY_OF_MONTH, 1);

        end.add(Calendar.MONTH, amountEnd);
        // getActualMaximum is read after the month shift, so the end lands on 28, 29, 30 or 31 as
        // that month requires.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        setTimeOfCalendarToEndOfDay(end);

        // If amountEnd is smaller than amountStart, the end falls before the start; swapping keeps
        // the >= bound on the earlier calendar.
        if (end.before(start)) {
            Calendar temp = start;
            start = end;
            end = temp;
        }

        return getSQLRangeValueByStartAndEndCalendar(start, end, "yyyy-MM-dd", dataFieldName);
    }

    /**
     * Year counterpart of getNextMonthRange, with the same system-clock and swap rules: (1,1) is 1
     * January to 31 December of next year, and (1,count) runs to 31 December count years ahead.
     */
    public final static SQLRangeValue getNextYearRange(String dataFieldName, int amountStart, int amountEnd) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        start.add(Calendar.YEAR, amountStart);
        start.set(Calendar.MONTH, 0);
        start.set(Calendar.DAY_OF_MONTH, 1);

        end.add(Calendar.YEAR, amountEnd);
        // December is set before asking for the maximum day, so the day becomes 31.
        end.set(Calendar.MONTH, 11);
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        setTimeOfCalendarToEndOfDay(end);

        if (end.before(start)) {
            Calendar temp = start;
            start = end;
            end = temp;
        }

        return getSQLRangeValueByStartAndEndCalendar(start, end, "yyyy-MM-dd", dataFieldName);
    }

    /**
     * Dispatches on the unit code (5 month, 6 year, 7 week, as the callers pass it) to a setup
     * helper that rewrites both midnight calendars in place, then formats them as a range. A
     * negative amountStart is rejected with IllegalArgumentException; zero is allowed and makes
     * the range end in the current period.
     */
    private final static SQLRangeValue getLastCalendar(String dataFieldName, int calendarField, int amountStart, int amountEnd, String dateTimeStringPatternFormater) {
        if (amountStart < 0) {
            throw new IllegalArgumentException("Invalid value for amountStart. Value must be > 0");
        }

        // Two separate instances, since each helper moves start and end independently.
        Calendar startCalendar = getTodayAtMidnight();
        Calendar endCalendar = getTodayAtMidnight();

        // range units: 5 = month, 6 = year, 7 = week
        switch (calendarField) {
            case 5: {
                setupStartAndEndCalendarAsMonthRange(startCalendar, endCalendar, amountStart, amountEnd);
                break;
            }
            case 6: {
                setupStartAndEndCalendarAsYearRange(startCalendar, endCalendar, amountStart, amountEnd);
                break;
            }
            case 7: {
                setupStartAndEndCalendarAsWeekRange(startCalendar, endCalendar, amountStart, amountEnd);
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid value for calendarField");
            }
        }


        return getSQLRangeValueByStartAndEndCalendar(startCalendar, endCalendar, dateTimeStringPatternFormater, dataFieldName);
    }

    /**
     * amountEnd is the number of weeks in the range, so it is turned into an offset from the first
     * week by subtracting one; zero and negative values are left as they are.
     */
    private static void setupStartAndEndCalendarAsWeekRange(Calendar startCalendar, Calendar endCalendar, int amountStart, int amountEnd) {
        int addAmountEnd = amountEnd;
        if (addAmountEnd > 0) {
            addAmountEnd--;
        }
        int first = startCalendar.getFirstDayOfWeek();
        if (first != Calendar.MONDAY) {
            /* If the locale's week does not start on Monday and today comes
             * before Monday in that week, step back one week so that today belongs
             * to the Monday based week before it.
             */
            int today = startCalendar.get(Calendar.DAY_OF_WEEK);
            // Positions are counted from the locale's first weekday. With Sunday first and today a
            // Sunday, today gives 0 and Monday gives 1, so 0 < 1 steps back a week; otherwise the
            // set to Monday below would land on the Monday after today, because the set stays
            // within the locale's week.
            if ((today - first + 7) % 7 < (Calendar.MONDAY - first + 7) % 7) {
                startCalendar.add(Calendar.DAY_OF_YEAR, -7);
            }
        }
        startCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); // Monday
        startCalendar.add(Calendar.WEEK_OF_YEAR, (amountStart + addAmountEnd) * -1); // go back to the Monday of the first week of the range
        // The end is derived from the already adjusted start rather than from today, so both ends
        // share the same Monday anchor.
        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
        endCalendar.add(Calendar.WEEK_OF_YEAR, addAmountEnd); // move forward to the last week of the range
        // Six days after a Monday is the Sunday that closes the week.
        endCalendar.add(Calendar.DAY_OF_YEAR, 6);
        setTimeOfCalendarToEndOfDay(endCalendar);// and jump to the very last millisecond (23:59:59.999)
    }

    /**
     * Works backwards from the end month: the end is amountStart months before now, and the start
     * is the first day of the month addAmountEnd months before that end month. For example, with
     * amountStart 1 and amountEnd 1 in month 5, the end is the last day of month 4 and the start
     * is the 1st of month 4.
     */
    private static void setupStartAndEndCalendarAsMonthRange(Calendar startCalendar, Calendar endCalendar, int amountStart, int amountEnd) {
        int addAmountEnd = amountEnd;

        if (addAmountEnd > 0) {
            addAmountEnd--;
        }

        endCalendar.add(Calendar.MONTH, amountStart * -1); //e.g. last months => subtract a Month. In this case the current month is not taken into account
        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)); // jump to the last day of the end month
        startCalendar.set(Calendar.DAY_OF_MONTH, 1); // jump to first day of month => month will be calculated below

        // Day 1 was set first, so copying the end's year and month cannot roll over, as it could
        // if today's day number exceeded that month's length.
        startCalendar.set(Calendar.YEAR, endCalendar.get(Calendar.YEAR));
        startCalendar.set(Calendar.MONTH, endCalendar.get(Calendar.MONTH)); // and now jump to first day of end month
        startCalendar.add(Calendar.MONTH, -addAmountEnd); // e.g. last 3 months => the start lies 2 months before the end month
        setTimeOfCalendarToEndOfDay(endCalendar);// and jump to the very last millisecond (23:59:59.999)
    }

    /**
     * Same scheme in years: the end is 31 December of the year amountStart years back, and the
     * start is 1 January addAmountEnd years before that. For example, (0,3) gives 1 January two
     * years back through 31 December of this year.
     */
    private static void setupStartAndEndCalendarAsYearRange(Calendar startCalendar, Calendar endCalendar, int amountStart, int amountEnd) {
        int addAmountEnd = amountEnd;
        if (addAmountEnd > 0) {
            addAmountEnd--;
        }

        endCalendar.add(Calendar.YEAR, amountStart * -1);  // e.g. last year => subtract a year
        endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)); // jump to the last day of December
        startCalendar.set(Calendar.DAY_OF_MONTH, 1); // jump to first day of month => month will be calculated below


        // The start's day was set to 1 before its year changes, so a 29 February start cannot roll
        // into March when moved to a non-leap year.
        int newyear = endCalendar.get(Calendar.YEAR) - addAmountEnd;
        startCalendar.set(Calendar.YEAR, newyear);
        startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        setTimeOfCalendarToEndOfDay(endCalendar);// and jump to the very last millisecond (23:59:59.999)
    }

    /**
     * Uses the study date field when no field is given.
     */
    public static SQLValueField createSQLValue(String name, int count) {
        return createSQLValue(name, count, DEFAULT_FIELD_STUDY_DATE);
    }

    /**
     * Maps a period name to its value, trying fixed names first and then the count-based ones. The
     * count is raised to 1 when below 1, so a missing config count (-1) or 0 still yields a
     * one-unit range. Unknown names return null, which callers use to tell period names from other
     * queries; a null name throws NullPointerException at the first equals.
     */
    public static SQLValueField createSQLValue(String name, int count, String dataFieldName) {
        if (count < 1) {
            count = 1;
        }

        if (name.equals(DEFAULT_TODAY)) {
            return getToday(dataFieldName);
        }
        if (name.equals(DEFAULT_TOMORROW)) {
            return getTomorrow(dataFieldName);
        }
        if (name.equals(DEFAULT_YESTERDAY)) {
            return getYesterday(dataFieldName);
        }
        // Week, month and year names go through the (amountStart, amountEnd) builders; for
        // example, lastMonth is (1,1), a single month ending one month back.
        if (name.equals(DEFAULT_THIS_WEEK)) {
            return getWeekRange(dataFieldName, 0, 1);
        }
        if (name.equals(DEFAULT_LAST_WEEK)) {
            return getWeekRange(dataFieldName, 1, 1);
        }
        if (name.equals(DEFAULT_THIS_MONTH)) {
            return getMonthRange(dataFieldName, 0, 1);
        }
        if (name.equals(DEFAULT_LAST_MONTH)) {
            return getMonthRange(dataFieldName, 1, 1);
        }
        // last3Month uses (0,3), so it includes the current month.
        if (name.equals(DEFAULT_LAST3_MONTH)) {
            return getMonthRange(dataFieldName, 0, 3);
        }
        if (name.equals(DEFAULT_THIS_YEAR)) {
            return getYearRange(dataFieldName, 0, 1);
        }
        if (name.equals(DEFAULT_LAST_YEAR)) {
            return getYearRange(dataFieldName, 1, 1);
        }
        if (name.equals(DEFAULT_ALL)) {
            // Returns a match-all text value rather than a date range, and dataFieldName is not
            // used.
            return getAll("patientsName");
        } // attention only for patient name
        // The next values use the count
        if (name.equals(DEFAULT_LAST_DAYS)) {
            return getLastDays(dataFieldName, count);
        }
        // lastWeeks, lastMonths and lastYears start at offset 0, so their count periods end with
        // the current one; for example, lastMonths with count 2 is the previous month and the
        // current month.
        if (name.equals(DEFAULT_LAST_WEEKS)) {
            return getWeekRange(dataFieldName, 0, count);
        }
        if (name.equals(DEFAULT_LAST_MONTHS)) {
            return getMonthRange(dataFieldName, 0, count);
        }
        if (name.equals(DEFAULT_LAST_YEARS)) {
            return getYearRange(dataFieldName, 0, count);
        }

        if (name.equals(DEFAULT_NEXT_DAYS)) {
            return getNextDays(dataFieldName, count);
        }
        // nextWeek and nextWeeks are day counts from today rather than Monday-based weeks:
        // nextWeeks with count 2 covers today through today plus 14 days.
        if (name.equals(DEFAULT_NEXT_WEEK)) {
            return getNextDays(dataFieldName, 7);
        }
        if (name.equals(DEFAULT_NEXT_WEEKS)) {
            return getNextDays(dataFieldName, count * 7);
        }
        // nextMonth and nextMonths begin with the month after the current one; for example,
        // nextMonths with count 2 covers the next two whole months.
        if (name.equals(DEFAULT_NEXT_MONTH)) {
            return getNextMonthRange(dataFieldName, 1, 1);
        }
        if (name.equals(DEFAULT_NEXT_MONTHS)) {
            return getNextMonthRange(dataFieldName, 1, count);
        }
        if (name.equals(DEFAULT_NEXT_YEAR)) {
            return getNextYearRange(dataFieldName, 1, 1);
        }
        if (name.equals(DEFAULT_NEXT_YEARS)) {
            return getNextYearRange(dataFieldName, 1, count);
        }

        return null;
    }

    /**
     * createSQLValue runs first to decide whether name is a period name; if it returns null, this
     * method also returns null. With references, the computed value is replaced by an
     * SQReferenceValue built from name, count and field.
     */
    public static DefaultQuery createDefaultQuery(String name, String description, int count, String dataFieldName, boolean references) {
        if (count < 1) {
            count = 1;
        }
        SQLValueField field = createSQLValue(name, count, dataFieldName);
        if (field != null) { // Ok its a default query
            if (references) {
                field = new SQReferenceValue(name, count, dataFieldName);
            }

            // Count-based names get the count folded into the query name and passed as args:
            // lastDays with count 5 gives the name lastDays_5 and args {"5", "lastDays"}. Fixed
            // names keep their plain name.
            if (name.equals(DEFAULT_LAST_DAYS) || // The next values needs a count argument so add it
                    name.equals(DEFAULT_NEXT_DAYS) || name.equals(DEFAULT_LAST_WEEKS) || name.equals(DEFAULT_NEXT_WEEKS) || name.equals(DEFAULT_LAST_MONTHS) || name.equals(DEFAULT_NEXT_MONTHS) || name.equals(DEFAULT_LAST_YEARS) || name.equals(DEFAULT_NEXT_YEARS)) {

                String[] args = {Integer.toString(count), name};
                DefaultQuery query = new DefaultQuery(name + "_" + count, description, field);
                query.setArgs(args);
                return query;
            }
            return new DefaultQuery(name, description, field);
        }
        return null;
    }

    /**
     * Creates a query-description
     *
     * @param ml The resource from which to get substitution-strings
     */
    public final static String getQueryDescription(ResourceInterface ml, String name, int count) {
        // Raising count to 1 means a config count of -1 or 0 still renders as last 1 or next 1.
        // Every resource string is looked up on each call, whether or not name uses it.
        if (count < 1) {
            count = 1;
        }

		// Each prefix is the localized word, a space, the count and a space, so lastWeeks with
		// count 3 maps to the last word, 3, then the weeks word.
		String last = ml.getResourceString("last") + " " + count + " ";
        String next = ml.getResourceString("next") + " " + count + " ";

        HashMap<String, String> map = new HashMap<String, String>();

        map.put(DEFAULT_LAST_DAYS, last + ml.getResourceString("days"));
        map.put(DEFAULT_LAST_WEEKS, last + ml.getResourceString("weeks"));
        map.put(DEFAULT_LAST_MONTHS, last + ml.getResourceString("months"));
        map.put(DEFAULT_LAST_YEARS, last + ml.getResourceString("years"));

        map.put(DEFAULT_NEXT_DAYS, next + ml.getResourceString("days"));
        map.put(DEFAULT_NEXT_WEEKS, next + ml.getResourceString("weeks"));
        map.put(DEFAULT_NEXT_MONTHS, next + ml.getResourceString("months"));
        map.put(DEFAULT_NEXT_YEARS, next + ml.getResourceString("years"));

        map.put(DEFAULT_TODAY, ml.getResourceString(DEFAULT_TODAY));
        map.put(DEFAULT_TOMORROW, ml.getResourceString(DEFAULT_TOMORROW));
        map.put(DEFAULT_YESTERDAY, ml.getResourceString(DEFAULT_YESTERDAY));
        map.put(DEFAULT_THIS_WEEK, ml.getResourceString(DEFAULT_THIS_WEEK));
        map.put(DEFAULT_LAST_WEEK, ml.getResourceString(DEFAULT_LAST_WEEK));
        map.put(DEFAULT_THIS_MONTH, ml.getResourceString(DEFAULT_THIS_MONTH));
        map.put(DEFAULT_LAST_MONTH, ml.getResourceString(DEFAULT_LAST_MONTH));
        map.put(DEFAULT_THIS_YEAR, ml.getResourceString(DEFAULT_THIS_YEAR));
        map.put(DEFAULT_LAST_YEAR, ml.getResourceString(DEFAULT_LAST_YEAR));

        map.put(DEFAULT_NEXT_WEEK, ml.getResourceString(DEFAULT_NEXT_WEEK));
        map.put(DEFAULT_NEXT_MONTH, ml.getResourceString(DEFAULT_NEXT_MONTH));
        map.put(DEFAULT_NEXT_YEAR, ml.getResourceString(DEFAULT_NEXT_YEAR));

        // The name and the map from period names to labels go to StringReplacer.replaceMap, and
        // its result is returned as the description.
        return StringReplacer.replaceMap(name, map, false, null, null);
    }

    /**
     * creates a defaultquery for name and additional arguments
     */
    public final static DefaultQuery createDefaultQuery(String name, int count, String dataFieldName, boolean references, ResourceInterface ri) {
        // The count is clamped here and again in the callee, so the description and the query
        // agree on it.
        if (count < 1) {
            count = 1;
        }
        String queryDescription = getQueryDescription(ri, name, count);
        return createDefaultQuery(name, queryDescription, count, dataFieldName, references);

    }

    /**
     * Creates queries from the configuration, one for each child element.
     *
     * @param confMsg The configuration with queries to parse
     * @return A list of parsed queries
     * @throws ConfigurationException
     */
    public static Vector<DefaultQuery> initQueries(ConfigurationElement confMsg, boolean references, SQLColumnNameChecker checker, ResourceInterface ri) throws ConfigurationException {
        // get all query elements in the configuration
        Vector<ConfigurationElement> childs = confMsg.getAllChildren();
        // The children's order is kept; a ConfigurationException from any child propagates, and no
        // list is returned.
        Vector<DefaultQuery> queries = new Vector<DefaultQuery>();

        for (int i = 0; i < childs.size(); i++) {
            ConfigurationElement next = childs.elementAt(i);
            queries.add(initQuery(next, references, checker, ri));
        }


        return queries;
    }

    /**
     * Creates a Query from the passed configuration. If it is no default query,
     * a wrapper query holding the parsed sub queries is returned.
     *
     * @param cfgQuery The configuration to parse
     * @return The Query parsed
     * @throws ConfigurationException
     */
    public static DefaultQuery initQuery(ConfigurationElement cfgQuery, boolean references, SQLColumnNameChecker checker, ResourceInterface ri) throws ConfigurationException {
        DefaultQuery query;

        // check if we have a default query
        DefaultQuery defaultQuery = createDefaultQuery(references, cfgQuery, checker, ri);
        // An element whose name is a period name becomes that query directly, and its children are
        // ignored.
        if (defaultQuery != null) {
            return defaultQuery;
        }

        // if we are still alive create a wrapper query
        query = createWrapperQuery(ri, cfgQuery);

        // lets parse the wrapper query
        Vector<ConfigurationElement> children = cfgQuery.getAllChildren();
        // Each child is tried as a period name first, and only the first value field of that query
        // is kept; otherwise the child is parsed as a text or choice criterion by its type
        // attribute, which throws on any other type.
        for (ConfigurationElement cfgSubQuery : children) {
            // check for default queries
            defaultQuery = createDefaultQuery(references, cfgSubQuery, checker, ri);
            if (defaultQuery != null) {
                query.add(defaultQuery.getFirstSQLValueField());
                continue;
            }

            // if we are still alive we must have a custom query
            SQLValueField customQuery = createCustomQuery(cfgSubQuery, checker);
            if (customQuery != null) {
                query.add(customQuery);
            }
        }

        return query;
    }

    /**
     * Reads name, dataField and an optional count, validates the field, and returns null when name
     * is not a period name. The dataField check runs before that test, so wrapper elements and
     * custom children are also checked, against the study date field when they have no dataField.
     */
    private static DefaultQuery createDefaultQuery(boolean references, ConfigurationElement cfgQuery, SQLColumnNameChecker checker, ResourceInterface ri) throws ConfigurationException {
        String name = cfgQuery.getStringValue(ATTR_NAME);
        // the data field of the query
        String dataFieldName = cfgQuery.getStringValue(ATTR_DATA_FIELD, DEFAULT_FIELD_STUDY_DATE);
        // the count of the query (if defined)
        int count = -1;
        //region: [ CHECKS ]----------------------------------------
        // check if the count is available
        if (cfgQuery.checkForAttribute(ATTR_COUNT)) {
            // count stays -1 when the attribute is absent; both -1 and 0 are raised to 1
            // downstream.
            count = cfgQuery.getIntValueMinMax(ATTR_COUNT, 0, Integer.MAX_VALUE);
        }

        // check the valid db field names
        if (checker != null && !checker.checkDatabaseFieldName(cfgQuery, dataFieldName)) {
            // The message carries the element's path to root so the offending config entry can be
            // found.
            throw new ConfigurationException("Illegal value for attribute dataField: " + dataFieldName + "\nConfiguration : " + cfgQuery.getPathToRoot());
        }
        //endregion: ------------------------------------------------

        if (ri != null) {
            // With resources the description is localized; without them, the name also serves as
            // the description.
            return createDefaultQuery(name, count, dataFieldName, references, ri);
        }
        return createDefaultQuery(name, name, count, dataFieldName, references);
    }

    private static DefaultQuery createWrapperQuery(ResourceInterface ml, ConfigurationElement cfg) throws ConfigurationException {
        // create a wrapper query if needed
        String name = cfg.getStringValue(ATTR_NAME);
        // Wrapper queries start with an empty list of fields that initQuery fills; the description
        // uses the same resource lookup as period queries, with count -1 becoming 1 inside
        // getQueryDescription.
        if (ml != null) {
            // the count of the query (if defined)
            int count = -1;
            if (cfg.checkForAttribute(ATTR_COUNT)) {
                count = cfg.getIntValueMinMax(ATTR_COUNT, 0, Integer.MAX_VALUE);
            }
            return new DefaultQuery(name, getQueryDescription(ml, name, count), new Vector<SQLValueField>());
        }
        return new DefaultQuery(name, name, new Vector<SQLValueField>());
    }

    /**
     * Dispatches on the type attribute; comparing with the constant first means a null type
     * reaches the ConfigurationException rather than a NullPointerException.
     */
    private static SQLValueField createCustomQuery(ConfigurationElement cfgQuery, SQLColumnNameChecker checker) throws ConfigurationException {
        // check the type of the query
        String type = cfgQuery.getStringValue(ATTR_TYPE);
        //region: [ QUERY TYPE ]--------------------------------
        if (TYPE_TEXT.equals(type)) {
            return createCustomQueryTypeText(cfgQuery, checker);
        } else if (TYPE_CHOICE.equals(type)) {
            return createCustomQueryTypeChoice(cfgQuery, checker);
        }
        //endregion: --------------------------------------------
        throw new ConfigurationException("Invalid value for Attribute type: " + type + ". in Configuration: " + cfgQuery.getPathToRoot());
    }

    /**
     * Builds a text criterion from the value and dataField attributes; autoWildcard is false when
     * absent. dataField has no default here, unlike in period queries.
     */
    private static SQLTextValue createCustomQueryTypeText(ConfigurationElement cfgQuery, SQLColumnNameChecker checker) throws ConfigurationException {
        boolean autoWildCard = false;
        // the value of the new Query Field
        String value = cfgQuery.getStringValue(ATTR_VALUE);
        // the column the query will be set to
        String dataFieldName = cfgQuery.getStringValue(ATTR_DATA_FIELD);
        // check the valid db field names
        if (checker != null && !checker.checkDatabaseFieldName(cfgQuery, dataFieldName)) {
            throw new ConfigurationException("Illegal value for attribute dataField: " + dataFieldName + "\nConfiguration : " + cfgQuery.getPathToRoot());
        }
        if (cfgQuery.checkForAttribute(ATTR_AUTO_WILDCARD)) {
            autoWildCard = cfgQuery.getBooleanValue(ATTR_AUTO_WILDCARD);
        }
        return new SQLTextValue(dataFieldName, value, autoWildCard);
    }

    /**
     * Each child's name attribute becomes one option on the same field. The operator != produces a
     * SQLValueCollection whose values carry that operator; any other operator value, including the
     * default =, produces a SQLListValue of values built without an operator.
     */
    private static SQLValueField createCustomQueryTypeChoice(ConfigurationElement cfgQuery, SQLColumnNameChecker checker) throws ConfigurationException {
        // get the operator
        String operator = cfgQuery.getStringValue(ATTR_OPERATOR, LABEL_EQUALS);
        // the column the query will be set to
        String dataFieldName = cfgQuery.getStringValue(ATTR_DATA_FIELD);
        // check the valid db field names
        if (checker != null && !checker.checkDatabaseFieldName(cfgQuery, dataFieldName)) {
            throw new ConfigurationException("Illegal value for attribute dataField: " + dataFieldName + "\nConfiguration : " + cfgQuery.getPathToRoot());
        }
        // parse the choices of the new query
        Vector<ConfigurationElement> choiceConfigs = cfgQuery.getAllChildren();
        //region: [ != ]---------------------------------------------------------------
        if ("!=".equals(operator)) {
            SQLValueCollection choiceList = new SQLValueCollection();
            for (ConfigurationElement cCfg : choiceConfigs) {
                String qName = cCfg.getStringValue(ATTR_NAME);
                choiceList.addValue(new SQLTextValue(dataFieldName, operator, qName, false));
            }
            return choiceList;

        } else { // we have an equals choice
            //region: [ = ]------------------------------------------------------------
            SQLListValue choiceList = new SQLListValue();
            for (ConfigurationElement cCfg : choiceConfigs) {
                String name = cCfg.getStringValue(ATTR_NAME);
                choiceList.addValue(new SQLTextValue(dataFieldName, name, false));
            }
            return choiceList;
            //endregion: ---------------------------------------------------------------
        }
        //endregion: --------------------------------------------------------------------
    }

    /**
     * Resets the time fields to midnight in place and returns the same instance, so the call can
     * be chained.
     */
    private static Calendar clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }

    /**
     * Moves the calendar to the last millisecond of its day in place, so a <= bound formatted with
     * a time pattern includes the whole day.
     */
    private static void setTimeOfCalendarToEndOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
    }

    /**
     * @return today at midnight
     */
    private static Calendar getTodayAtMidnight() {
        return clearTime(getCalendarInstance());
    }

    /**
     * Cloning matters: the builders call add and set on the result, which would otherwise shift
     * the shared custom time for every later call.
     */
    private static Calendar getCalendarInstance() {
        if (ccal != null) {
            return (Calendar) ccal.clone();
        }
        return Calendar.getInstance();
    }

    /**
     * Setting null restores the system clock. The calendar is stored, not copied, so later changes
     * by the caller also move the time this class uses.
     */
    public static void setCustomTime(Calendar cal) {
        ccal = cal;
    }

    /**
     * Renders the fields of a query as text joined by ", ". Single values prefer the origin value
     * and show underscores as *; ranges show first - second with a missing side left empty; lists
     * join their values with |. A single ab_c, a range X to Y and a list A, B give ab*c, X - Y,
     * A|B. Blank entries and other field types add nothing.
     */
    public static String createQueryDescription(Vector query) {
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < query.size(); j++) {
            // Elements must be SQLValueFields, and list members SQLSingleValueFields, or these
            // casts throw ClassCastException.
            SQLValueField field = (SQLValueField) query.get(j);
            //region [ SQLSingleValueField ]-----------------------------
            if (field instanceof SQLSingleValueField) {
                SQLSingleValueField subField = (SQLSingleValueField) field;
                String value = subField.getValue();
                if (subField.getOriginValue() != null) {
                    value = subField.getOriginValue();
                }

                if (value != null && !value.trim().equals("")) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(value.replace('_', '*'));
                }
            }
            //endregion: ------------------------------------------------------
            //region [ SQLRangeValue ] ----------------------------------------
            else if (field instanceof SQLRangeValue) {
                String value1 = null;
                String value2 = null;

                SQLRangeValue sglRangeValue = (SQLRangeValue) field;
                if (sglRangeValue.getFirstValue() != null) {
                    value1 = sglRangeValue.getFirstValue().getValue();
                }
                if (sglRangeValue.getSecondValue() != null) {
                    value2 = sglRangeValue.getSecondValue().getValue();
                }

                if ((value1 != null && !value1.trim().equals("")) || (value2 != null && !value2.trim().equals(""))) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    // Range ends use getValue only, not the origin value that single fields
                    // prefer.
                    sb.append(value1 == null ? "" : value1);
                    sb.append(" - ");
                    sb.append(value2 == null ? "" : value2);
                }
            }
            //endregion: ------------------------------------------------------
            //region [ SQLListValue ] --------------------------------------------
            else if (field instanceof SQLListValue) {
                Vector<SQLValueField> values;
                StringBuilder sb2;
                SQLListValue listfield = (SQLListValue) field;
                values = listfield.getValues();
                sb2 = new StringBuilder();
                for (int i = 0; i < values.size(); i++) {
                    SQLSingleValueField subField = (SQLSingleValueField) values.get(i);
                    String value = subField.getValue();
                    if (subField.getOriginValue() != null) {
                        value = subField.getOriginValue();
                    }

                    if (value != null && !value.trim().equals("")) {
                        if (sb2.length() > 0) {
                            sb2.append("|");
                        }
                        sb2.append(value);
                    }
                }
                if (sb2.length() > 0) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(sb2.toString());
                }
            }
            //endregion: ---------------------------------------------------------
        }
        return sb.toString();
    }
} // end class
