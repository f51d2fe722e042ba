/*
 * Builds predefined date conditions with DefaultSQLValueFactory. The tests check that today's
 * condition names the field and today's date, that the reference flag leaves the condition
 * unchanged, and that an unknown name gives null.
 */
package com.fenvonor.jiveX.general.data.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The predefined date queries of the worklist configuration.
 */
class DefaultSQLValueFactoryTest {

	@Test
	void todayCoversTheCurrentDayOfTheField() {
		String sql = DefaultSQLValueFactory.createSQLValue(DefaultSQLValueFactory.DEFAULT_TODAY, 1, "StudyDate").getSQLFragment();

		// The fragment is passed as the assertion message, so a failure prints the generated SQL.
		assertTrue(sql.contains("StudyDate"), sql);
		assertTrue(sql.contains(DefaultSQLValueFactory.getTodayString()), sql);
	}

	@Test
	void aReferenceGivesTheSameConditionAsTheQueryItRefersTo() {
		// Same name, label, count of 5 and field for both queries; only the last flag differs.
		DefaultQuery reference = DefaultSQLValueFactory.createDefaultQuery(DefaultSQLValueFactory.DEFAULT_LAST_DAYS, "last days", 5, "StudyDate", true);
		DefaultQuery plain = DefaultSQLValueFactory.createDefaultQuery(DefaultSQLValueFactory.DEFAULT_LAST_DAYS, "last days", 5, "StudyDate", false);

		// Only the first SQL value field of each query is compared.
		assertEquals(plain.getFirstSQLValueField().getSQLFragment(), reference.getFirstSQLValueField().getSQLFragment());
	}

	@Test
	void anUnknownNameIsNoDefaultQuery() {
		// A name the factory does not know gives null rather than an exception.
		assertNull(DefaultSQLValueFactory.createDefaultQuery("everything", "x", 1, "StudyDate", false));
	}
}
