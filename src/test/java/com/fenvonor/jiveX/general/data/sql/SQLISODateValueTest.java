package com.fenvonor.jiveX.general.data.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The conditions a date field of a series query gives.
 */
class SQLISODateValueTest {

	@Test
	void aStrictUpperBoundStopsBeforeTheGivenDay() {
		assertEquals("archiveDate < '2024-01-10T00:00:00.000000'",
				new SQLISODateValue("archiveDate", "<", "2024-01-10").getSQLFragment());
	}
}
