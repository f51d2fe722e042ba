/*
 * Checks the SQL fragments SQLTextValue builds for text fields. It covers how wildcards and
 * operators map to like, not like, = and !=, and how quotes and the text NULL are written. It also
 * checks that a DICOM tag given as the value is filled in from an attribute lookup, or drops the
 * condition when the lookup finds nothing.
 */
package com.fenvonor.jiveX.general.data.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The conditions a text field of a worklist query gives.
 */
class SQLTextValueTest {

	@Test
	void wildcardsTurnAnEqualsIntoLike() {
		// Without any wildcard the two-argument constructor still appends %, so it matches by
		// prefix, and a * inside the value becomes %.
		assertEquals("PatientName like 'Doe%'", new SQLTextValue("PatientName", "Doe").getSQLFragment());
		assertEquals("PatientName like 'D%e%'", new SQLTextValue("PatientName", "D*e").getSQLFragment());
		// An explicit != without a wildcard stays an exact comparison; with a trailing * it
		// becomes not like, with * turned into %.
		assertEquals("PatientName != 'Doe'", new SQLTextValue("PatientName", "!=", "Doe", false).getSQLFragment());
		assertEquals("PatientName not like 'Doe%'", new SQLTextValue("PatientName", "!=", "Doe*", false).getSQLFragment());
	}

	@Test
	void quotesAreDoubledAndNullBecomesIsNull() {
		// A single quote is doubled inside the literal, and the text NULL becomes IS NULL instead
		// of a quoted string.
		assertEquals("PatientName = 'O''Brien'", SQLTextValue.createEqualsNoWildcard("PatientName", "O'Brien").getSQLFragment());
		assertEquals("PatientName IS NULL", SQLTextValue.createEqualsNoWildcard("PatientName", "NULL").getSQLFragment());
		// The NullToEmpty variant writes a Java null as an empty string literal.
		assertEquals("PatientName = ''", SQLTextValue.createEqualsNoWildcardNullToEmpty("PatientName", null).getSQLFragment());
	}

	@Test
	void modalitiesInStudyAreMatchedAnywhere() {
		// For modalitiesInStudy the value is wrapped in % on both sides, so MR matches anywhere in
		// the column.
		assertEquals("modalitiesInStudy like '%MR%'", new SQLTextValue("modalitiesInStudy", "MR", false).getSQLFragment());
	}

	@Test
	void aTagAsValueIsTakenFromTheAttributes() {
		SQLTextValue value = SQLTextValue.createEqualsNoWildcard("PatientID", "(0010,0020)");

		// The lookup maps the tag key to 4711, which replaces the tag in the fragment.
		assertEquals("PatientID = '4711'", value.getFilteredSQLFragment(key -> "(0010,0020)".equals(key) ? "4711" : null));
	}

	@Test
	void aTagMissingFromTheAttributesDropsTheCondition() {
		SQLTextValue value = SQLTextValue.createEqualsNoWildcard("PatientID", "(0010,0020)");

		// When the lookup gives null for the tag, the whole fragment is null rather than a
		// condition with an empty value.
		assertNull(value.getFilteredSQLFragment(key -> null));
	}
}
