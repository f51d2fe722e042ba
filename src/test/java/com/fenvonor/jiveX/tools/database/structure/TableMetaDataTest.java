/*
 * Checks that createCheckSQL, given an empty vector as its second argument, selects the listed
 * field from the table and ends with an equality condition on the single primary key, with P1
 * quoted as text.
 */
package com.fenvonor.jiveX.tools.database.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Types;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class TableMetaDataTest {

	@Test
	void checkSqlForThePrimaryKeyAloneEndsWithTheKeyCondition() {
		TableMetaData table = new TableMetaData("PATIENT");
		table.addPrimaryKey(new ColumnMetaData("PATIENT_ID", Types.VARCHAR, 64, null));
		Vector<String> fields = new Vector<>();
		fields.add("PATIENT_NAME");

		assertEquals("SELECT PATIENT_NAME FROM PATIENT WHERE PATIENT_ID = 'P1'",
				TableMetaData.createCheckSQL(table, new Vector<String>(), fields, "P1"));
	}
}
