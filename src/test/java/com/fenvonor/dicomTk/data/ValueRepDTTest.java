/*
 * Checks that a DT value's six-digit fraction is treated as microseconds, both when it is parsed
 * into a Date and when a Date is formatted back into a string.
 */
package com.fenvonor.dicomTk.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.DicomTag;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * Date-time values (VR DT).
 */
class ValueRepDTTest {

	@Test
	void theSixFractionDigitsAreMicroseconds() throws Exception {
		// ".500000" is 500000 microseconds, which is 500 ms; reading it as milliseconds would move
		// the time by more than eight minutes.
		ValueRepDT dt = new ValueRepDT(new DicomTag("(0008,002A)"), "20240506120000.500000");

		Calendar expected = new GregorianCalendar(2024, Calendar.MAY, 6, 12, 0, 0);
		expected.set(Calendar.MILLISECOND, 500);
		assertEquals(expected.getTime(), dt.getDate(0));
		// Formatting back must expand the 500 milliseconds to six fraction digits.
		assertEquals("20240506120000.500000", dt.getStringFromDate(expected.getTime()));
	}
}
