/*
 * Dumps tables of a MySQL database through SQLDump and searches the SQL text it produces. Each
 * test creates its own table, sets locking to LOCK_NONE and a table pattern, writes the dump into
 * memory with dumpToStream, and drops the table in a finally block, so a failing assertion leaves
 * no table behind. The three tests cover a plain dump, a pattern that matches nothing, and a table
 * whose rows are read in key ranges.
 */
package com.fenvonor.jiveX.tools.database.utils.sqldump;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * Dumps one table of the local MariaDB server (database pidtransform, user jivex).
 */
class SQLDumpTest
{
	private static final String URL = "jdbc:mysql://localhost:3306/pidtransform";

	@Test
	void dumpsStructureAndRowsOfTheMatchingTable() throws Exception
	{
		// Loads the MySQL JDBC driver class by name so that DriverManager can serve the jdbc:mysql
		// URL.
		Class.forName("com.mysql.jdbc.Driver");
		try (Connection c = DriverManager.getConnection(URL, "jivex", "jivex"); Statement st = c.createStatement())
		{
			// Dropping first keeps a table left by an interrupted run from making CREATE TABLE
			// fail.
			st.execute("DROP TABLE IF EXISTS trest_sqldump");
			st.execute("CREATE TABLE trest_sqldump (id INT PRIMARY KEY, name VARCHAR(20))");
			st.execute("INSERT INTO trest_sqldump VALUES (1, 'alpha'), (2, 'beta')");
			try
			{
				SQLDump dump = new SQLDump(c);
				dump.setLockingMode(SQLDump.LOCK_NONE);
				dump.setTablePattern("trest_sqldump");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				dump.dumpToStream(out, false);
				// The dump is decoded as UTF-8, and each assertion passes the whole text as its
				// message, so a failure shows what was written.
				String sql = out.toString(StandardCharsets.UTF_8);

				// The table name has to appear backquoted in both the CREATE TABLE and the INSERT
				// statements.
				assertTrue(sql.contains("CREATE TABLE `trest_sqldump`"), sql);
				assertTrue(sql.contains("INSERT INTO `trest_sqldump`"), sql);
				assertTrue(sql.contains("'alpha'") && sql.contains("'beta'"), sql);
			}
			finally
			{
				st.execute("DROP TABLE IF EXISTS trest_sqldump");
			}
		}
	}

	@Test
	void tablesNotMatchingThePatternAreLeftOut() throws Exception
	{
		Class.forName("com.mysql.jdbc.Driver");
		try (Connection c = DriverManager.getConnection(URL, "jivex", "jivex"); Statement st = c.createStatement())
		{
			st.execute("DROP TABLE IF EXISTS trest_sqldump_other");
			st.execute("CREATE TABLE trest_sqldump_other (id INT PRIMARY KEY)");
			try
			{
				SQLDump dump = new SQLDump(c);
				dump.setLockingMode(SQLDump.LOCK_NONE);
				// The other table exists in the same schema, so its absence from the output comes
				// from the pattern alone.
				dump.setTablePattern("no_such_table");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				dump.dumpToStream(out, false);

				assertFalse(out.toString(StandardCharsets.UTF_8).contains("trest_sqldump_other"));
			}
			finally
			{
				st.execute("DROP TABLE IF EXISTS trest_sqldump_other");
			}
		}
	}

	@Test
	void pagedTableWithPrimaryKeyIsDumped() throws Exception
	{
		Class.forName("com.mysql.jdbc.Driver");
		try (Connection c = DriverManager.getConnection(URL, "jivex", "jivex"); Statement st = c.createStatement())
		{
			st.execute("DROP TABLE IF EXISTS trest_sqldump");
			st.execute("CREATE TABLE trest_sqldump (id INT PRIMARY KEY, name VARCHAR(20))");
			st.execute("INSERT INTO trest_sqldump VALUES (1, 'alpha'), (2, 'beta')");
			// ANALYZE TABLE has MySQL refresh the stored statistics of the table that was just
			// filled.
			st.execute("ANALYZE TABLE trest_sqldump");
			try
			{
				SQLDump dump = new SQLDump(c);
				dump.setLockingMode(SQLDump.LOCK_NONE);
				dump.setTablePattern("trest_sqldump");
				// Any table is bigger than this, so its rows are read in key ranges.
				dump.setMaxTableSize(1);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				dump.dumpToStream(out, false);
				String sql = out.toString(StandardCharsets.UTF_8);

				// Both rows have to come through even when the rows are read in ranges, so no
				// range may skip a key.
				assertTrue(sql.contains("'alpha'") && sql.contains("'beta'"), sql);
			}
			finally
			{
				st.execute("DROP TABLE IF EXISTS trest_sqldump");
			}
		}
	}
}
