package com.fenvonor.jiveX.tools.database.utils.sqldump;

import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/*
 * Writes the rows of the tables whose names match the table filter as plain SQL statements (one
 * per line, ended by ';'), readable by ScriptRunner. The tables come in the order of
 * SqlDumpTableOrder (referenced tables first) and their rows in primary key order. Only JDBC
 * metadata and standard SQL are used, so it serves any database of the DbAccessor family.
 */
public class SqlDumpWriter
{

	/** The statements of this writer: DELETE, LOCK TABLE and INSERT in standard SQL. */
	public static final int DEFAULT_DUMP_MODE = 0;

	private final Connection connection;

	private String tableFilter = ".*";
	private String identifierQuoteCharacter = "";
	private boolean dropEntry = false;
	private boolean lockTable = false;
	private boolean multilineInserts = false;
	private boolean skipColumnNames = false;
	private long skipEntries = 0L;
	private int dumpMode = DEFAULT_DUMP_MODE;

	public SqlDumpWriter(Connection connection)
	{
		this.connection = connection;
	}

	/** Regular expression that the whole table name must match. */
	public void setTableFilter(String tableFilter)
	{
		this.tableFilter = tableFilter;
	}

	public void setIdentifierQuoteCharacter(String identifierQuoteCharacter)
	{
		this.identifierQuoteCharacter = identifierQuoteCharacter == null ? "" : identifierQuoteCharacter;
	}

	/** Writes a DELETE of all rows of each table first, so that the dump replaces the rows. */
	public void setDropEntry(boolean dropEntry)
	{
		this.dropEntry = dropEntry;
	}

	/** Writes a LOCK TABLE statement before the rows of each table. */
	public void setLockTable(boolean lockTable)
	{
		this.lockTable = lockTable;
	}

	/** Writes all rows of a table as one INSERT with several value lists. */
	public void setMultilineInserts(boolean multilineInserts)
	{
		this.multilineInserts = multilineInserts;
	}

	/** Leaves the column list out of the INSERT statements. */
	public void setSkipColumnNames(boolean skipColumnNames)
	{
		this.skipColumnNames = skipColumnNames;
	}

	/** Number of leading rows of each table that are not written. */
	public void setSkipEntries(long skipEntries)
	{
		this.skipEntries = skipEntries;
	}

	/** DEFAULT_DUMP_MODE is the only mode. */
	public void setDumpMode(int dumpMode)
	{
		this.dumpMode = dumpMode;
	}

	/**
	 * Writes the dump to the stream; the connection is closed afterwards when closeConnection is
	 * set.
	 */
	public void writeDump(OutputStream os, boolean closeConnection) throws SQLException
	{
		try
		{
			final PrintStream out = new PrintStream(os, true);
			final List<String> tables = new ArrayList<String>();
			for (String table : SqlDumpTableOrder.getTableOrder(connection))
			{
				if (table.matches(tableFilter))
				{
					tables.add(table);
				}
			}

			// Referencing tables are emptied before the tables they reference.
			if (dropEntry)
			{
				for (int i = tables.size() - 1; i >= 0; i--)
				{
					out.println("DELETE FROM " + quote(tables.get(i)) + ";");
				}
			}
			for (String table : tables)
			{
				if (lockTable)
				{
					out.println("LOCK TABLE " + quote(table) + " IN EXCLUSIVE MODE;");
				}
				writeRows(table, out);
			}
			out.flush();
			if (out.checkError())
			{
				throw new SQLException("Writing the dump to the output stream failed");
			}
		}
		finally
		{
			if (closeConnection)
			{
				connection.close();
			}
		}
	}

	private void writeRows(String table, PrintStream out) throws SQLException
	{
		final StringBuilder query = new StringBuilder("SELECT * FROM ").append(quote(table));
		final List<String> keys = SqlDumpTableOrder.getPrimaryKeyColumns(connection, table);
		for (int i = 0; i < keys.size(); i++)
		{
			query.append(i == 0 ? " ORDER BY " : ", ").append(quote(keys.get(i)));
		}

		try (Statement statement = connection.createStatement();
			ResultSet rs = statement.executeQuery(query.toString()))
		{
			final ResultSetMetaData meta = rs.getMetaData();
			final StringBuilder insert = new StringBuilder("INSERT INTO ").append(quote(table));
			if (!skipColumnNames)
			{
				insert.append(" (");
				for (int c = 1; c <= meta.getColumnCount(); c++)
				{
					insert.append(c > 1 ? ", " : "").append(quote(meta.getColumnName(c)));
				}
				insert.append(")");
			}
			insert.append(" VALUES ");

			final StringBuilder statementText = new StringBuilder();
			long row = 0;
			while (rs.next())
			{
				if (row++ < skipEntries)
				{
					continue;
				}
				if (statementText.length() == 0)
				{
					statementText.append(insert);
				}
				else
				{
					statementText.append(", ");
				}
				appendValues(rs, meta.getColumnCount(), statementText);
				if (!multilineInserts)
				{
					out.println(statementText.append(";"));
					statementText.setLength(0);
				}
			}
			if (statementText.length() > 0)
			{
				out.println(statementText.append(";"));
			}
		}
	}

	private static void appendValues(ResultSet rs, int columns, StringBuilder sb) throws SQLException
	{
		sb.append("(");
		for (int c = 1; c <= columns; c++)
		{
			if (c > 1)
			{
				sb.append(", ");
			}
			final Object value = rs.getObject(c);
			if (value == null)
			{
				sb.append("NULL");
			}
			else if (value instanceof Number)
			{
				sb.append(value);
			}
			else if (value instanceof byte[] || value instanceof Blob)
			{
				final byte[] bytes = value instanceof Blob
					? ((Blob) value).getBytes(1, (int) ((Blob) value).length()) : (byte[]) value;
				sb.append("X'");
				for (byte b : bytes)
				{
					sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
				}
				sb.append("'");
			}
			else
			{
				// Standard SQL string literal: a quote is doubled.
				final String text = value instanceof Clob
					? ((Clob) value).getSubString(1, (int) ((Clob) value).length()) : value.toString();
				sb.append("'").append(text.replace("'", "''")).append("'");
			}
		}
		sb.append(")");
	}

	private String quote(String identifier)
	{
		return identifierQuoteCharacter + identifier + identifierQuoteCharacter;
	}
}
