package com.fenvonor.tools.time;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TimeRuleValueTest
{
	@Test
	void copiesThePeriodOfADayPeriodRule()
	{
		DayPeriodTimeRule period = new DayPeriodTimeRule(8 * 60, 17 * 60 + 30);
		TimeRuleValue value = new TimeRuleValue(period, "office");
		assertEquals(8 * 60, value.getStartMinuteOfDay());
		assertEquals(17 * 60 + 30, value.getStopMinuteOfDay());
		assertEquals("office", value.getValue());
	}
}
