package com.fenvonor.tools.calendar;

import java.io.Serializable;

/**
 * A signed duration in whole seconds, split into days, hours, minutes and seconds as in an
 * iCalendar DURATION value (RFC 5545), e.g. "P1DT2H30M" or "-PT1H".
 */
public class CalendarDuration implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final long seconds;

	/**
	 * @param seconds the length in seconds, negative for a negative duration
	 */
	public CalendarDuration(long seconds)
	{
		this.seconds = seconds;
	}

	/**
	 * @param startMillis begin, ms since the epoch
	 * @param endMillis end, ms since the epoch
	 */
	public CalendarDuration(long startMillis, long endMillis)
	{
		this((endMillis - startMillis) / 1000);
	}

	public long getTotalSeconds()
	{
		return seconds;
	}

	public boolean isNegative()
	{
		return seconds < 0;
	}

	/** @return the whole days of the length, not signed */
	public long getDays()
	{
		return Math.abs(seconds) / 86400;
	}

	/** @return the hours beyond the whole days (0-23), not signed */
	public int getHours()
	{
		return (int) (Math.abs(seconds) % 86400 / 3600);
	}

	/** @return the minutes beyond the whole hours (0-59), not signed */
	public int getMinutes()
	{
		return (int) (Math.abs(seconds) % 3600 / 60);
	}

	/** @return the seconds beyond the whole minutes (0-59), not signed */
	public int getSeconds()
	{
		return (int) (Math.abs(seconds) % 60);
	}

	/**
	 * @return a new duration of the sum
	 */
	public CalendarDuration add(CalendarDuration other)
	{
		return new CalendarDuration(seconds + other.seconds);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof CalendarDuration && ((CalendarDuration) obj).seconds == seconds;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(seconds);
	}

	/**
	 * @return the iCalendar form, e.g. "P1DT2H30M", "-PT45S", "PT0S"
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (isNegative())
		{
			sb.append('-');
		}
		sb.append('P');
		if (getDays() > 0)
		{
			sb.append(getDays()).append('D');
		}
		if (getHours() > 0 || getMinutes() > 0 || getSeconds() > 0 || seconds == 0)
		{
			sb.append('T');
			if (getHours() > 0)
			{
				sb.append(getHours()).append('H');
			}
			if (getMinutes() > 0)
			{
				sb.append(getMinutes()).append('M');
			}
			if (getSeconds() > 0 || seconds == 0)
			{
				sb.append(getSeconds()).append('S');
			}
		}
		return sb.toString();
	}
}
