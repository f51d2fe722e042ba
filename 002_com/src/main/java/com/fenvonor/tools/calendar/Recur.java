package com.fenvonor.tools.calendar;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * A recurrence rule as written in iCalendar (RFC 5545 RRULE), e.g.
 * "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;COUNT=10". Understood parts: FREQ, INTERVAL, COUNT, UNTIL,
 * BYMONTH, BYMONTHDAY and BYDAY (with ordinals for monthly and yearly rules, e.g. "-1FR").
 * Other parts are kept as text but do not restrict the dates.
 */
public class Recur implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String SECONDLY = "SECONDLY";
	public static final String MINUTELY = "MINUTELY";
	public static final String HOURLY = "HOURLY";
	public static final String DAILY = "DAILY";
	public static final String WEEKLY = "WEEKLY";
	public static final String MONTHLY = "MONTHLY";
	public static final String YEARLY = "YEARLY";

	private static final String[] DAY_CODES = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

	/** Periods looked at without finding a date before the search gives up. */
	private static final int MAX_EMPTY_PERIODS = 10000;

	private final String rule;
	private String frequency;
	private int interval = 1;
	private int count = 0;
	private Calendar until;
	private final List<Integer> monthList = new ArrayList<Integer>();
	private final List<Integer> monthDayList = new ArrayList<Integer>();
	private WeekDayList dayList = new WeekDayList();

	/**
	 * @param aValue the rule, with or without the leading "RRULE:"
	 * @throws ParseException if FREQ is missing or a part cannot be read
	 */
	public Recur(String aValue) throws ParseException
	{
		if (aValue == null)
		{
			throw new ParseException("No recurrence rule", 0);
		}
		String value = aValue.trim();
		if (value.toUpperCase(Locale.ROOT).startsWith("RRULE:"))
		{
			value = value.substring("RRULE:".length());
		}
		this.rule = value;
		StringTokenizer t = new StringTokenizer(value, ";");
		while (t.hasMoreTokens())
		{
			String part = t.nextToken().trim();
			int eq = part.indexOf('=');
			if (eq < 1)
			{
				throw new ParseException("Invalid recurrence rule part '" + part + "' in '" + aValue + "'", 0);
			}
			String name = part.substring(0, eq).trim().toUpperCase(Locale.ROOT);
			String partValue = part.substring(eq + 1).trim();
			try
			{
				if ("FREQ".equals(name))
				{
					frequency = partValue.toUpperCase(Locale.ROOT);
				}
				else if ("INTERVAL".equals(name))
				{
					interval = Integer.parseInt(partValue);
				}
				else if ("COUNT".equals(name))
				{
					count = Integer.parseInt(partValue);
				}
				else if ("UNTIL".equals(name))
				{
					until = parseUntil(partValue);
				}
				else if ("BYMONTH".equals(name))
				{
					monthList.addAll(parseNumbers(partValue));
				}
				else if ("BYMONTHDAY".equals(name))
				{
					monthDayList.addAll(parseNumbers(partValue));
				}
				else if ("BYDAY".equals(name))
				{
					dayList = new WeekDayList(partValue);
				}
			}
			catch (IllegalArgumentException e)
			{
				// NumberFormatException is an IllegalArgumentException as well
				throw new ParseException("Invalid recurrence rule part '" + part + "' in '" + aValue + "'", 0);
			}
		}
		if (frequency == null || calendarField(frequency) < 0)
		{
			throw new ParseException("Missing or unknown FREQ in recurrence rule '" + aValue + "'", 0);
		}
		if (interval < 1)
		{
			interval = 1;
		}
	}

	/**
	 * @return the number of occurrences, 0 if the rule has no COUNT
	 */
	public int getCount()
	{
		return count;
	}

	/**
	 * @return the last possible date, null if the rule has no UNTIL
	 */
	public Calendar getUntil()
	{
		return until == null ? null : (Calendar) until.clone();
	}

	/**
	 * Returns the dates of this rule that lie within [periodStart, periodEnd]. The seed is the first
	 * occurrence (DTSTART): the rule repeats its time of day, and COUNT counts from it.
	 * 
	 * @param seed the start of the recurrence
	 * @param periodStart the first date of interest
	 * @param periodEnd the last date of interest
	 * @param maxCount at most this many dates are returned; a negative value means no limit
	 * @return the dates in ascending order
	 */
	public List<Calendar> getDates(Calendar seed, Calendar periodStart, Calendar periodEnd, int maxCount)
	{
		List<Calendar> dates = new ArrayList<Calendar>();
		if (seed == null || periodEnd == null)
		{
			return dates;
		}
		int field = calendarField(frequency);
		int found = 0;
		int emptyPeriods = 0;
		for (int period = 0; emptyPeriods < MAX_EMPTY_PERIODS; period++)
		{
			Calendar periodBase = (Calendar) seed.clone();
			periodBase.add(field, period * interval);
			// a week, month or year may hold dates before its base date: stop only once the
			// previous base lies past the end, so the whole period does
			Calendar previousBase = (Calendar) seed.clone();
			previousBase.add(field, (period - 1) * interval);
			if (previousBase.after(periodEnd))
			{
				break;
			}
			List<Calendar> candidates = candidates(seed, periodBase);
			if (candidates.isEmpty())
			{
				emptyPeriods++;
				continue;
			}
			emptyPeriods = 0;
			for (Calendar candidate : candidates)
			{
				if (candidate.before(seed))
				{
					continue;
				}
				if ((until != null && candidate.after(until)) || candidate.after(periodEnd)
					|| (count > 0 && found >= count))
				{
					return dates;
				}
				found++;
				if (periodStart == null || !candidate.before(periodStart))
				{
					dates.add(candidate);
					if (maxCount >= 0 && dates.size() >= maxCount)
					{
						return dates;
					}
				}
			}
		}
		return dates;
	}

	/**
	 * The dates of one period (a day, week, month, ...), with the time of day of the seed, sorted.
	 */
	private List<Calendar> candidates(Calendar seed, Calendar periodBase)
	{
		List<Calendar> result = new ArrayList<Calendar>();
		if (WEEKLY.equals(frequency) && !dayList.isEmpty())
		{
			// the week of the period base, starting on Monday (WKST=MO)
			Calendar monday = (Calendar) periodBase.clone();
			int shift = (monday.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
			monday.add(Calendar.DAY_OF_MONTH, -shift);
			for (int i = 0; i < 7; i++)
			{
				Calendar day = (Calendar) monday.clone();
				day.add(Calendar.DAY_OF_MONTH, i);
				if (matchesDay(day) && matchesMonth(day))
				{
					result.add(day);
				}
			}
		}
		else if (MONTHLY.equals(frequency))
		{
			if (matchesMonth(periodBase))
			{
				result.addAll(daysOfMonth(seed, periodBase));
			}
		}
		else if (YEARLY.equals(frequency))
		{
			if (monthList.isEmpty())
			{
				if (!dayList.isEmpty() && monthDayList.isEmpty())
				{
					result.addAll(weekDaysIn(periodBase, Calendar.DAY_OF_YEAR));
				}
				else if (!monthDayList.isEmpty())
				{
					for (int month = Calendar.JANUARY; month <= Calendar.DECEMBER; month++)
					{
						Calendar inMonth = (Calendar) periodBase.clone();
						inMonth.set(Calendar.DAY_OF_MONTH, 1);
						inMonth.set(Calendar.MONTH, month);
						result.addAll(daysOfMonth(seed, inMonth));
					}
				}
				else
				{
					result.addAll(daysOfMonth(seed, periodBase));
				}
			}
			else
			{
				for (Integer month : monthList)
				{
					Calendar inMonth = (Calendar) periodBase.clone();
					inMonth.set(Calendar.DAY_OF_MONTH, 1);
					inMonth.set(Calendar.MONTH, month.intValue() - 1);
					result.addAll(daysOfMonth(seed, inMonth));
				}
			}
		}
		else
		{
			// secondly ... daily, and weekly without BYDAY: the period base itself, if it passes the filters
			if (matchesMonth(periodBase) && matchesMonthDay(periodBase) && (dayList.isEmpty() || matchesDay(periodBase)))
			{
				result.add(periodBase);
			}
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * The dates of the month of the given date: the BYMONTHDAY days, else the BYDAY week days, else
	 * the seed's day of the month (none if the month is too short).
	 */
	private List<Calendar> daysOfMonth(Calendar seed, Calendar inMonth)
	{
		List<Calendar> result = new ArrayList<Calendar>();
		int length = inMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (!monthDayList.isEmpty())
		{
			for (Integer monthDay : monthDayList)
			{
				int d = monthDay.intValue() < 0 ? length + 1 + monthDay.intValue() : monthDay.intValue();
				if (d >= 1 && d <= length)
				{
					Calendar day = (Calendar) inMonth.clone();
					day.set(Calendar.DAY_OF_MONTH, d);
					if (dayList.isEmpty() || matchesDay(day))
					{
						result.add(day);
					}
				}
			}
		}
		else if (!dayList.isEmpty())
		{
			result.addAll(weekDaysIn(inMonth, Calendar.DAY_OF_MONTH));
		}
		else
		{
			int d = seed.get(Calendar.DAY_OF_MONTH);
			if (d <= length)
			{
				Calendar day = (Calendar) inMonth.clone();
				day.set(Calendar.DAY_OF_MONTH, d);
				result.add(day);
			}
		}
		return result;
	}

	/**
	 * The BYDAY days within the month or year (span field DAY_OF_MONTH or DAY_OF_YEAR) of the given
	 * date; an ordinal picks the n-th such day, counted from the end when negative.
	 */
	private List<Calendar> weekDaysIn(Calendar inSpan, int spanField)
	{
		List<Calendar> result = new ArrayList<Calendar>();
		int length = inSpan.getActualMaximum(spanField);
		for (WeekDay weekDay : dayList)
		{
			List<Calendar> matching = new ArrayList<Calendar>();
			for (int d = 1; d <= length; d++)
			{
				Calendar day = (Calendar) inSpan.clone();
				day.set(spanField, d);
				if (DAY_CODES[day.get(Calendar.DAY_OF_WEEK) - 1].equals(weekDay.getDay()))
				{
					matching.add(day);
				}
			}
			int offset = weekDay.getOffset();
			if (offset == 0)
			{
				result.addAll(matching);
			}
			else
			{
				int index = offset > 0 ? offset - 1 : matching.size() + offset;
				if (index >= 0 && index < matching.size())
				{
					result.add(matching.get(index));
				}
			}
		}
		return result;
	}

	private boolean matchesDay(Calendar day)
	{
		String code = DAY_CODES[day.get(Calendar.DAY_OF_WEEK) - 1];
		for (WeekDay weekDay : dayList)
		{
			if (weekDay.getDay().equals(code))
			{
				return true;
			}
		}
		return false;
	}

	private boolean matchesMonth(Calendar day)
	{
		return monthList.isEmpty() || monthList.contains(Integer.valueOf(day.get(Calendar.MONTH) + 1));
	}

	private boolean matchesMonthDay(Calendar day)
	{
		if (monthDayList.isEmpty())
		{
			return true;
		}
		int d = day.get(Calendar.DAY_OF_MONTH);
		int length = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		return monthDayList.contains(Integer.valueOf(d)) || monthDayList.contains(Integer.valueOf(d - length - 1));
	}

	private static int calendarField(String frequency)
	{
		if (SECONDLY.equals(frequency))
			return Calendar.SECOND;
		if (MINUTELY.equals(frequency))
			return Calendar.MINUTE;
		if (HOURLY.equals(frequency))
			return Calendar.HOUR_OF_DAY;
		if (DAILY.equals(frequency))
			return Calendar.DAY_OF_MONTH;
		if (WEEKLY.equals(frequency))
			return Calendar.WEEK_OF_YEAR;
		if (MONTHLY.equals(frequency))
			return Calendar.MONTH;
		if (YEARLY.equals(frequency))
			return Calendar.YEAR;
		return -1;
	}

	private static List<Integer> parseNumbers(String value)
	{
		List<Integer> numbers = new ArrayList<Integer>();
		StringTokenizer t = new StringTokenizer(value, ",");
		while (t.hasMoreTokens())
		{
			String n = t.nextToken().trim();
			numbers.add(Integer.valueOf(n.startsWith("+") ? n.substring(1) : n));
		}
		return numbers;
	}

	/**
	 * UNTIL is a date (yyyyMMdd, meaning the end of that day) or a date-time (yyyyMMdd'T'HHmmss),
	 * in UTC when it ends with 'Z', else in local time.
	 */
	private static Calendar parseUntil(String value) throws ParseException
	{
		String v = value.trim();
		boolean utc = v.endsWith("Z") || v.endsWith("z");
		if (utc)
		{
			v = v.substring(0, v.length() - 1);
		}
		SimpleDateFormat format;
		boolean dateOnly = v.indexOf('T') < 0 && v.indexOf('t') < 0;
		if (dateOnly)
		{
			format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
		}
		else
		{
			format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ROOT);
			v = v.toUpperCase(Locale.ROOT);
		}
		format.setLenient(false);
		TimeZone zone = utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
		format.setTimeZone(zone);
		Calendar c = Calendar.getInstance(zone);
		c.setTime(format.parse(v));
		if (dateOnly)
		{
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.set(Calendar.MILLISECOND, 999);
		}
		return c;
	}

	@Override
	public String toString()
	{
		return rule;
	}
}
