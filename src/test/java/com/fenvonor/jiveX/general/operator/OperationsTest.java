/*
 * Checks how Operations looks up operators by config name and how the NOT_OLDER_THAN and EQUALS
 * operators evaluate their inputs. daysAgo builds yyyyMMdd dates relative to the current day, so
 * the age checks hold on whatever day the test runs.
 */
package com.fenvonor.jiveX.general.operator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

/**
 * The operators the criteria of hanging protocols and routing rules compare with.
 */
class OperationsTest {

	/**
	 * Counts back from the current time, so 2 gives the day before yesterday in yyyyMMdd form.
	 */
	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	@Test
	void configNamesAreFoundIgnoringCaseAndUnknownOnesMeanEquals() {
		assertEquals(Operations.CONTAINS_IGNORE_CASE, Operations.getOperation("contains_ignore_case"));
		// An unknown name falls back to EQUALS, while the two-argument lookup returns null for
		// null arguments.
		assertEquals(Operations.EQUALS, Operations.getOperation("no such operator"));
		assertEquals(null, Operations.getOperation(null, null));
	}

	@Test
	void notOlderThanComparesADateWithATimeSpanBack() {
		Operator notOlder = Operations.createOperator(Operations.NOT_OLDER_THAN);

		// Two days back lies within "3 days" and ten days back outside "3d"; 300 days back lies
		// within "1y".
		assertTrue(notOlder.evaluate(daysAgo(2), "3 days"));
		assertFalse(notOlder.evaluate(daysAgo(10), "3d"));
		assertTrue(notOlder.evaluate(daysAgo(300), "1y"));
		// A null time span gives false rather than an exception.
		assertFalse(notOlder.evaluate(daysAgo(2), null));
		// A span in weeks is refused with IllegalArgumentException, and so is an actual value that
		// is not a yyyyMMdd date.
		assertThrows(IllegalArgumentException.class, () -> notOlder.evaluate(daysAgo(2), "3 weeks"));
		assertThrows(IllegalArgumentException.class, () -> notOlder.evaluate("yesterday", "3d"));
	}

	@Test
	void equalsIsTypeSensitiveAndNeedsAnExpectedValue() {
		Operator equals = Operations.createOperator(Operations.EQUALS);

		assertTrue(equals.evaluate("MR", "MR"));
		// Integer 5 does not equal the String "5", and a null actual value gives false, while a
		// null expected value throws.
		assertFalse(equals.evaluate(Integer.valueOf(5), "5"));
		assertFalse(equals.evaluate(null, "MR"));
		assertThrows(IllegalArgumentException.class, () -> equals.evaluate("MR", null));
	}
}
