/*
 * Builds Recur from iCalendar recurrence rule strings and runs getDates with the seed as both
 * first and second argument and -1 last, comparing the formatted results. The cases cover a BYDAY
 * list with COUNT, a negative BYDAY offset with UNTIL and an RRULE: prefix, BYMONTHDAY under a
 * yearly rule, and the ParseException for a rule lacking FREQ.
 */
package com.fenvonor.tools.calendar;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

class RecurTest
{
	private static List<String> days(List<Calendar> dates)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<String> out = new ArrayList<String>();
		for (Calendar c : dates)
			out.add(f.format(c.getTime()));
		return out;
	}

	@Test
	void weeklyOnTwoDaysStopsAfterCount() throws Exception
	{
		Recur rule = new Recur("FREQ=WEEKLY;BYDAY=MO,WE;COUNT=4");
		Calendar seed = new GregorianCalendar(2026, Calendar.JANUARY, 5, 10, 30); // a Monday
		Calendar end = new GregorianCalendar(2027, Calendar.JANUARY, 1);
		// Each date keeps the seed's 10:30 time of day, and COUNT=4 stops at Wednesday the 14th,
		// long before end.
		assertEquals(List.of("2026-01-05 10:30", "2026-01-07 10:30", "2026-01-12 10:30", "2026-01-14 10:30"),
				days(rule.getDates(seed, seed, end, -1)));
		assertEquals(4, rule.getCount());
		assertNull(rule.getUntil());
	}

	@Test
	void lastFridayOfTheMonthUntilAnEndDay() throws Exception
	{
		Recur rule = new Recur("RRULE:FREQ=MONTHLY;INTERVAL=1;BYDAY=-1FR;UNTIL=20260430");
		Calendar seed = new GregorianCalendar(2026, Calendar.JANUARY, 30, 8, 0);
		Calendar end = new GregorianCalendar(2030, Calendar.JANUARY, 1);
		// The last Fridays run Jan 30, Feb 27, Mar 27 and Apr 24; the next one, May 29, falls
		// after UNTIL, which getUntil reports as day 30.
		assertEquals(List.of("2026-01-30 08:00", "2026-02-27 08:00", "2026-03-27 08:00", "2026-04-24 08:00"),
				days(rule.getDates(seed, seed, end, -1)));
		assertEquals(30, rule.getUntil().get(Calendar.DAY_OF_MONTH));
	}

	@Test
	void yearlyByMonthDayRepeatsInEveryMonth() throws Exception
	{
		Recur rule = new Recur("FREQ=YEARLY;BYMONTHDAY=15;COUNT=3");
		Calendar seed = new GregorianCalendar(2026, Calendar.JANUARY, 15, 9, 0);
		Calendar end = new GregorianCalendar(2027, Calendar.DECEMBER, 31);
		// With no BYMONTH, day 15 repeats in each month, so COUNT=3 ends in March rather than
		// spreading over years.
		assertEquals(List.of("2026-01-15 09:00", "2026-02-15 09:00", "2026-03-15 09:00"),
				days(rule.getDates(seed, seed, end, -1)));
	}

	@Test
	void ruleWithoutFrequencyIsRejected()
	{
		assertThrows(ParseException.class, () -> new Recur("COUNT=3"));
	}
}
