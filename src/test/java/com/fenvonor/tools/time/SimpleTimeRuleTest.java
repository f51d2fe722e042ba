/*
 * Checks that a rule on one calendar field matches a calendar only when that field's value is in
 * the rule's list, for hours and for days of the week.
 */
package com.fenvonor.tools.time;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class SimpleTimeRuleTest
{
	@Test
	void matchesOnlyTheListedValues()
	{
		SimpleTimeRule rule = new SimpleTimeRule(TimeRuleConstants.HOUR);
		rule.setValues(new int[] { 10, 11, 12 });
		assertTrue(rule.matchTime(new GregorianCalendar(2026, Calendar.MARCH, 2, 11, 30)));
		assertFalse(rule.matchTime(new GregorianCalendar(2026, Calendar.MARCH, 2, 13, 0)));

		SimpleTimeRule weekdays = new SimpleTimeRule(TimeRuleConstants.DAY_OF_WEEK);
		weekdays.setValues(new int[] { Calendar.SATURDAY, Calendar.SUNDAY });
		// The first day is a Sunday, the next a Monday.
		assertTrue(weekdays.matchTime(new GregorianCalendar(2026, Calendar.MARCH, 1)));
		assertFalse(weekdays.matchTime(new GregorianCalendar(2026, Calendar.MARCH, 2)));
	}
}
