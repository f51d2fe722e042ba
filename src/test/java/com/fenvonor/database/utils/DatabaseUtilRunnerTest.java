/*
 * Runs the structure file's table operations on an in-memory Derby database and checks their
 * effect through JDBC metadata. All tests share one database URL, so tables created by one test
 * stay visible to the others until dropped. structure() parses the Tables.xml resource afresh on
 * every call.
 */
package com.fenvonor.database.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.database.structure.CategoryColumnMetaData;
import com.fenvonor.database.structure.ColumnMetaData;
import com.fenvonor.database.structure.Table;
import com.fenvonor.database.structure.TableCollection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the database utilities' operations with the example structure file (Tables.xml) on an embedded (in-memory) Derby
 * database.
 */
class DatabaseUtilRunnerTest
{
	/**
	 * create=true makes the first connection create the in-memory database.
	 */
	private static final String URL = "jdbc:derby:memory:dkrestutil;create=true";

	@BeforeAll
	static void quietDerby()
	{
		// Derby reads this property when it boots to choose its error log file, so it must be set
		// before any connection opens; derby.log then goes to the temp directory.
		System.setProperty("derby.stream.error.file", System.getProperty("java.io.tmpdir") + "/derby-dbutilrunnertest.log");
	}

	private static TableCollection structure() throws Exception
	{
		return new TableCollection(DatabaseUtilRunnerTest.class.getResourceAsStream("Tables.xml"));
	}

	/**
	 * Derby keeps unquoted identifiers in upper case in its catalog, so callers pass upper-case
	 * names. Returns true as soon as one row comes back.
	 */
	private static boolean exists(Connection c, String table) throws Exception
	{
		try (ResultSet rs = c.getMetaData().getTables(null, null, table, null))
		{
			return rs.next();
		}
	}

	@Test
	void createsAndDropsTheTablesOfTheStructureFile() throws Exception
	{
		DatabaseUtilRunner runner = new DatabaseUtilRunner(new String[0]);
		runner.executeDatabaseOperation(URL, structure(), "CREATE-TABLES", null);
		try (Connection c = DriverManager.getConnection(URL))
		{
			assertTrue(exists(c, "DKR_PATIENT"));
			assertTrue(exists(c, "DKR_STUDY"));
			try (ResultSet key = c.getMetaData().getPrimaryKeys(null, null, "DKR_STUDY"))
			{
				assertTrue(key.next());
				assertEquals("ID", key.getString("COLUMN_NAME"));
			}
			// the Derby accessor creates no foreign keys
			try (ResultSet fk = c.getMetaData().getImportedKeys(null, null, "DKR_STUDY"))
			{
				assertFalse(fk.next());
			}
		}
		// a second run leaves the existing tables alone
		runner.executeDatabaseOperation(URL, structure(), "CREATE-TABLES", null);

		runner.executeDatabaseOperation(URL, structure(), "DROP-TABLES", null);
		try (Connection c = DriverManager.getConnection(URL))
		{
			assertFalse(exists(c, "DKR_STUDY"));
			assertFalse(exists(c, "DKR_PATIENT"));
		}
	}

	@Test
	void anUnknownOperationIsRejected() throws Exception
	{
		DatabaseUtilRunner runner = new DatabaseUtilRunner(new String[0]);
		// Operation names are matched case-sensitively, so the lower-case spelling of the accepted
		// CREATE-TABLES fails. The message must contain the rejected name.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
			() -> runner.executeDatabaseOperation(URL, structure(), "create-tables", null));
		assertTrue(e.getMessage().contains("create-tables"));
	}

	@Test
	void structureFileKeepsTableOrderKeysAndCategoryColumns() throws Exception
	{
		TableCollection tables = structure();
		assertArrayEquals(new String[] { "DKR_PATIENT", "DKR_STUDY" }, tables.getTableNames());
		// A lookup with a lower-case name must find the table that getTableNames lists, in file
		// order, as DKR_STUDY.
		Table study = tables.getTable("dkr_study");
		assertEquals("ID", study.getKeyColumns()[0].getColumnName());
		ColumnMetaData category = study.getColumns()[2];
		CategoryColumnMetaData c = assertInstanceOf(CategoryColumnMetaData.class, category);
		assertEquals("1.2.3", c.getValueSetID());
		assertEquals("1", c.getValueSetVersion());
		assertEquals(Types.BIGINT, c.getColumnType());
		// The model keeps the foreign key to DKR_PATIENT.ID even though the Derby run above
		// creates none.
		assertEquals("DKR_PATIENT", study.getForeignKeys().firstElement().getReferencedTable());
		assertEquals("ID", study.getForeignKeys().firstElement().getReferencedColumns().firstElement());
	}
}
