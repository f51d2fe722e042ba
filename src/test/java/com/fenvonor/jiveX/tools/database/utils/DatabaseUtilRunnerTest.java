/*
 * Drives DatabaseUtilRunner, which takes URL, table definition path, operation, user and password
 * as its arguments, against a MySQL database. The results are checked through information_schema.
 * The test needs that server to be reachable and needs a ProductTables.xml resource in this
 * class's package.
 */
package com.fenvonor.jiveX.tools.database.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class DatabaseUtilRunnerTest {

	private static final String URL = "jdbc:mysql://127.0.0.1:3306/pidtransform";

	private static String tablesXml() throws Exception {
		// The resource URL is turned into a File through its URI, which works only when the
		// definition lies in a plain directory and not inside a jar.
		return new File(DatabaseUtilRunnerTest.class.getResource("ProductTables.xml").toURI()).getPath();
	}

	private static void run(String operation) throws Exception {
		// The constructor carries out the whole operation, and the instance is not kept.
		new DatabaseUtilRunner(new String[] { URL, tablesXml(), operation, "jivex", "jivex" });
	}

	/**
	 * DATABASE() limits the count to the schema of this connection, so tables of the same name in
	 * other schemas are not counted.
	 */
	private static boolean tableExists(Connection c, String table) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(
				"SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?")) {
			ps.setString(1, table);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1) == 1;
			}
		}
	}

	@Test
	void createsUpdatesAndDropsTheTablesOfTheDefinition() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "jivex", "jivex")) {
			// Dropping first clears tables left by an interrupted run, so CREATE-TABLES starts
			// from an empty schema.
			run("DROP-TABLES");
			run("CREATE-TABLES");
			assertTrue(tableExists(c, "TOOLSTEST_PATIENT"));
			assertTrue(tableExists(c, "TOOLSTEST_STUDY"));
			// The study table's foreign key constraint is looked up by name and has to reference
			// the patient table.
			try (PreparedStatement ps = c.prepareStatement(
					"SELECT REFERENCED_TABLE_NAME FROM information_schema.REFERENTIAL_CONSTRAINTS"
							+ " WHERE CONSTRAINT_SCHEMA = DATABASE() AND CONSTRAINT_NAME = ?")) {
				ps.setString(1, "FK_TOOLSTEST_STUDY_PATIENT");
				try (ResultSet rs = ps.executeQuery()) {
					assertTrue(rs.next());
					assertEquals("TOOLSTEST_PATIENT", rs.getString(1));
				}
			}

			try (Statement st = c.createStatement()) {
				// Removing one table by hand shows that UPDATE-TABLES recreates a missing table
				// while the other one still exists.
				st.executeUpdate("DROP TABLE TOOLSTEST_STUDY");
			}
			run("UPDATE-TABLES");
			assertTrue(tableExists(c, "TOOLSTEST_STUDY"));

			run("DROP-TABLES");
			assertFalse(tableExists(c, "TOOLSTEST_STUDY"));
			assertFalse(tableExists(c, "TOOLSTEST_PATIENT"));
		}
	}

	@Test
	void rejectsAnUnknownOperation() {
		assertThrows(IllegalArgumentException.class, () -> run("TRUNCATE-EVERYTHING"));
	}
}
