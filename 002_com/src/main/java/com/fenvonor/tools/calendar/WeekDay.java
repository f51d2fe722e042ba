package com.fenvonor.tools.calendar;

import java.io.Serializable;
import java.util.Locale;

/**
 * A day of the week as written in iCalendar rules (RFC 5545 BYDAY): the two-letter day code, MO to
 * SU, optionally preceded by a signed ordinal, e.g. "MO", "1TU" or "-1FR".
 */
public class WeekDay implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String[] DAYS = { "MO", "TU", "WE", "TH", "FR", "SA", "SU" };

	private final int offset;
	private final String day;

	/**
	 * @param aString e.g. "MO", " we", "2TH", "-1SU"
	 * @throws IllegalArgumentException if the text is no such day
	 */
	public WeekDay(String aString)
	{
		String s = aString.trim().toUpperCase(Locale.ROOT);
		if (s.length() < 2)
		{
			throw new IllegalArgumentException("Invalid week day: '" + aString + "'");
		}
		String code = s.substring(s.length() - 2);
		boolean known = false;
		for (String d : DAYS)
		{
			known |= d.equals(code);
		}
		if (!known)
		{
			throw new IllegalArgumentException("Invalid week day: '" + aString + "'");
		}
		String number = s.substring(0, s.length() - 2);
		try
		{
			this.offset = number.length() == 0 ? 0 : Integer.parseInt(number.startsWith("+") ? number.substring(1) : number);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("Invalid week day: '" + aString + "'", e);
		}
		this.day = code;
	}

	/**
	 * @return the two-letter day code, e.g. "MO"
	 */
	public String getDay()
	{
		return day;
	}

	/**
	 * @return the ordinal before the day, 0 if none
	 */
	public int getOffset()
	{
		return offset;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof WeekDay && ((WeekDay) obj).offset == offset && ((WeekDay) obj).day.equals(day);
	}

	@Override
	public int hashCode()
	{
		return 31 * offset + day.hashCode();
	}

	@Override
	public String toString()
	{
		return offset == 0 ? day : offset + day;
	}
}
