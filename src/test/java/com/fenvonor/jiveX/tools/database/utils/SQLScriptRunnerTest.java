/*
 * Runs a two-statement script through SQLScriptRunner on an in-memory H2 database with auto-commit
 * switched off, where the second statement names a table that does not exist. The SQLException has
 * to escape runScript, and the first insert has to be gone afterwards.
 */
package com.fenvonor.jiveX.tools.database.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class SQLScriptRunnerTest {

	@Test
	void failedScriptWithoutAutoCommitLeavesNoRowsBehind() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:sqlscriptrunner")) {
			try (Statement st = c.createStatement()) {
				st.executeUpdate("CREATE TABLE ITEMS (ID INT)");
			}
			SQLScriptRunner runner = new SQLScriptRunner(c);
			runner.setAutoCommit(false);

			assertThrows(SQLException.class, () -> runner.runScript(new StringReader(
					"INSERT INTO ITEMS VALUES (1);\nINSERT INTO MISSING VALUES (2);\n")));

			// A new connection starts in auto-commit, so true here means the runner put back the
			// setting it changed.
			assertTrue(c.getAutoCommit());
			try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM ITEMS")) {
				rs.next();
				assertEquals(0, rs.getInt(1));
			}
		}
	}
}
