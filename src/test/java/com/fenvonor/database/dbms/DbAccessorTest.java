/*
 * Tests the database accessor against Derby in an in-memory database. A one-table structure
 * definition is first reported missing. Its table and keys are then created twice, checked through
 * the JDBC metadata and dropped. A second test expects a URL naming an unknown DBMS to get no
 * accessor.
 */
package com.fenvonor.database.dbms;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.database.structure.ColumnMetaData;
import com.fenvonor.database.structure.Table;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Creates, checks and drops the tables of a structure definition on an embedded (in-memory) Derby
 * database through the Derby accessor.
 */
class DbAccessorTest
{
	/**
	 * create=true makes Derby create the in-memory database on the first connection.
	 */
	private static final String URL = "jdbc:derby:memory:dk1test;create=true";

	@BeforeAll
	static void quietDerby()
	{
		// Sends Derby's error log to the temporary directory. It must be set before Derby starts,
		// hence @BeforeAll.
		System.setProperty("derby.stream.error.file", System.getProperty("java.io.tmpdir") + "/derby-dbaccessortest.log");
	}

	private static Table patientTable()
	{
		Table table = new Table("DK1_PATIENT");
		ColumnMetaData id = new ColumnMetaData("ID", Types.INTEGER, 0, "NOT NULL");
		table.addKeyColumn(id);
		// ID is both the key column and a table column; the test later expects it as the primary
		// key.
		table.addColumn(id);
		table.addColumn(new ColumnMetaData("NAME", Types.VARCHAR, 64, ""));
		Table.Index index = new Table.Index("DK1_PATIENT_NAME", null);
		index.addColumn("NAME");
		table.addIndex(index);
		return table;
	}

	@Test
	void createsChecksAndDropsTables() throws Exception
	{
		Properties props = new Properties();
		DbAccessor dba = DbAccessor.getAccessor(URL);
		Table table = patientTable();

		// Before creation the one name asked for is missing, so the result holds exactly one
		// entry.
		Vector<String> missing = dba.searchMissingTables(new String[] { "DK1_PATIENT" }, props, true);
		assertEquals(1, missing.size());

		dba.createTable(table, props, true);
		dba.createKeys(table, props, true);
		// a second run leaves the existing table and keys alone
		dba.createTable(table, props, true);
		dba.createKeys(table, props, true);

		assertTrue(dba.tableExists(props, "DK1_PATIENT"));
		assertTrue(dba.searchMissingTables(new String[] { "DK1_PATIENT" }, props, true).isEmpty());
		try (Connection c = DriverManager.getConnection(URL))
		{
			// Derby stores unquoted names in upper case, so the lookup uses upper-case table and
			// column names.
			ResultSet columns = c.getMetaData().getColumns(null, null, "DK1_PATIENT", "NAME");
			assertTrue(columns.next());
			assertEquals(64, columns.getInt("COLUMN_SIZE"));
			ResultSet key = c.getMetaData().getPrimaryKeys(null, null, "DK1_PATIENT");
			assertTrue(key.next());
			assertEquals("ID", key.getString("COLUMN_NAME"));
		}

		dba.dropTable("DK1_PATIENT", props);
		assertFalse(dba.tableExists(props, "DK1_PATIENT"));
	}

	@Test
	void unknownDbmsHasNoAccessor()
	{
		// The subprotocol "nosuchdbms" names no DBMS the accessor knows.
		assertThrows(FailedInitializationException.class, () -> DbAccessor.getAccessor("jdbc:nosuchdbms://host/db"));
	}
}
