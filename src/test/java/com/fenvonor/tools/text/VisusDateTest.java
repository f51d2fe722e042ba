/*
 * Checks parsing of date and time texts in several fixed forms, rejection of impossible values,
 * unknown forms and null, and stripping the time from a calendar. SimpleDateFormat prints in the
 * default time zone.
 */
package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class VisusDateTest
{
	private static String iso(VisusDate d)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d.getDate());
	}

	@Test
	void readsTheFieldForms()
	{
		assertEquals("2010-05-01 00:00:00", iso(new VisusDate("2010-05-01")));
		assertEquals("2010-05-01 00:00:00", iso(new VisusDate("20100501")));
		assertEquals("2010-05-01 00:00:00", iso(new VisusDate("01.05.2010")));
		assertEquals("2010-05-01 13:45:10", iso(new VisusDate("2010-05-01 13:45:10")));
		// A text without a date gets the 1970-01-01 day, so only the time fields carry the value.
		assertEquals("1970-01-01 13:45:00", iso(new VisusDate("13:45")));
		assertEquals("1970-01-01 13:45:10", iso(new VisusDate("134510")));
	}

	@Test
	void rejectsImpossibleAndUnknownTexts()
	{
		// February has no 30th, so the parse must refuse it instead of rolling over into March.
		assertThrows(IllegalArgumentException.class, () -> new VisusDate("2010-02-30"));
		assertThrows(IllegalArgumentException.class, () -> new VisusDate("25:00"));
		assertThrows(IllegalArgumentException.class, () -> new VisusDate("2010/05/01"));
		assertThrows(IllegalArgumentException.class, () -> new VisusDate((String) null));
	}

	@Test
	void dateWithoutTimeOfAnAfternoonIsMidnight()
	{
		Calendar c = new GregorianCalendar(2010, Calendar.MAY, 1, 15, 30, 10);
		assertEquals("2010-05-01 00:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.createDateWithoutTime(c).getTime()));
	}
}
