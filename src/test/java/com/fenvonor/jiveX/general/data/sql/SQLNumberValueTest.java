/*
 * Puts a number condition with a null value beside a text condition and checks that the null
 * number adds neither a placeholder nor a bound value. Only "PatientName = ?" with "Doe" remains.
 */
package com.fenvonor.jiveX.general.data.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * A number field of a worklist query, prepared with its bound values.
 */
class SQLNumberValueTest {

	@Test
	void anEmptyNumberBindsNoValueBesideTheOtherConditions() {
		SQLValueCollection query = new SQLValueCollection();
		query.addValue(new SQLNumberValue("NumberOfImages", ">", null));
		query.addValue(new SQLTextValue("PatientName", "=", "Doe", false));

		assertEquals("PatientName = ?", query.getPreparedStatementSQLFragment());
		assertEquals(Arrays.asList("Doe"), query.getValuesAsList());
	}
}
