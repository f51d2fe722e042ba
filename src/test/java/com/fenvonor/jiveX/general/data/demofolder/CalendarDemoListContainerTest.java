/*
 * Checks how CalendarDemoListContainer derives its duration from start, end and the full-time
 * flag, and how a folder without dates compares with a dated one.
 */
package com.fenvonor.jiveX.general.data.demofolder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * The time a demo folder takes in the calendar.
 */
class CalendarDemoListContainerTest {

	@Test
	void durationRunsFromStartToEndOrOverTheWholeDay() {
		CalendarDemoListContainer folder = new CalendarDemoListContainer("Rounds", "doe");
		// Before start and end are set, the duration is null rather than zero.
		assertNull(folder.getDuration());

		folder.setStart(new GregorianCalendar(2024, Calendar.MARCH, 5, 10, 0, 0));
		folder.setEnd(new GregorianCalendar(2024, Calendar.MARCH, 5, 12, 30, 0));
		// From 10:00 to 12:30 is 2.5 hours, and 2.5 × 3600 = 9000 seconds.
		assertEquals(9000, folder.getDuration().getTotalSeconds());

		folder.setFullTime(true);
		// Full time takes precedence over the set start and end and runs to the last second of the
		// day: 86400 − 1 = 86399.
		assertEquals(24 * 3600 - 1, folder.getDuration().getTotalSeconds());
	}

	@Test
	void anOpenFolderSortsBesideADatedOne() {
		CalendarDemoListContainer open = new CalendarDemoListContainer("Open", "doe");
		CalendarDemoListContainer dated = new CalendarDemoListContainer("Rounds", "doe");
		dated.setStart(new GregorianCalendar(2024, Calendar.MARCH, 5, 10, 0, 0));
		dated.setEnd(new GregorianCalendar(2024, Calendar.MARCH, 5, 12, 0, 0));

		// compareTo gives 0, so a folder without dates sorts as equal to a dated one.
		assertEquals(0, open.compareTo(dated));
	}
}
