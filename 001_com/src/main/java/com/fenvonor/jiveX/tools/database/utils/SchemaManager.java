/*
 * Creates tables, indexes and foreign key constraints through the accessor's JDBC connection, and
 * skips indexes whose columns are already covered. Index creation first reads the table's current
 * indexes through getIndexes, filters the requested ones with indexExists, and then runs one ALTER
 * TABLE that holds every remaining ADD clause. Foreign keys go down that same index path with an
 * "index" name prefix before their own ALTER TABLE runs with foreign key checks turned off. Table
 * and index SQL failures are logged and swallowed, while foreign key failures propagate as
 * SQLException. Messages go through logInfo, which a system property can mute.
 */
package com.fenvonor.jiveX.tools.database.utils;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.ForeignKeyMetaData;
import com.fenvonor.jiveX.tools.database.structure.IndexMetaData;
import com.fenvonor.database.structure.Table;
import com.fenvonor.tools.jdbc.StatementCloser;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class SchemaManager
{
	/**
	 * System Property to silence SQL schema update messages at log.
	 */
	public static String SILENCE_PROPERTY = "jx.junit.test.silence.old.dbaccessor";
	/**
	 * Read from the system property on the first non-empty message and kept for the life of this
	 * instance; null means it has not been read yet.
	 */
	private Boolean silenced;
	private DbAccessorInterface dbAccessor;

	public SchemaManager(DbAccessorInterface dbAccessor)
	{
		this.dbAccessor = dbAccessor;
	}

	/**
	 * Logs at info even when the logger's current level would hide the message: the level is set
	 * to 2 for this one call and restored in finally, so an exception from info cannot leave it
	 * changed. Null or empty messages return before the property is read. The lock on this keeps
	 * the lazy flag read and the level swap from interleaving between callers of the same
	 * instance.
	 */
	private void logInfo(String message)
	{
		if ((message == null) || (message.length() == 0))
		{
			return;
		}

		synchronized (this)
		{
			if (silenced == null)
			{
				silenced = Boolean.getBoolean(SILENCE_PROPERTY);
			}
			Logger logger = dbAccessor.getLogger();
			if (!silenced)
			{
				// should be logging this regardless of the log level.
				int currLevel = logger.getLevel();
				logger.setLevel(2);
				try
				{
					logger.info(message);
				}
				finally
				{
					logger.setLevel(currLevel);
				}
			}
		}
	}

	/**
	 * Maps each index name to its column names. JDBC orders getIndexInfo rows by index name and
	 * then ordinal position, so each list holds its columns in key order; an index on (a, b) gives
	 * [a, b]. On SQLException the error is logged and whatever was collected so far is returned,
	 * which may be an empty map.
	 */
	public Map<String, List<String>> getIndexes(String tableName)
	{
		ResultSet existingIndexes = null;
		Map<String, List<String>> indexes = new HashMap<>();
		Connection connection = null;
		try
		{
			connection = dbAccessor.getJdbcConnection();
			String catalog = connection.getCatalog();
			// The two false flags ask for all indexes, unique or not, with accurate rather than
			// approximate statistics.
			existingIndexes = connection.getMetaData().getIndexInfo(catalog, null, tableName, false, false);
			while (existingIndexes.next())
			{
				// column 6 is INDEX_NAME, column 9 is COLUMN_NAME
				String indexName = existingIndexes.getString(6);
				List<String> currentIndexColumns = indexes.get(indexName);
				if (currentIndexColumns == null)
				{
					currentIndexColumns = new CopyOnWriteArrayList<>();
					indexes.put(indexName, currentIndexColumns);
				}
				currentIndexColumns.add(existingIndexes.getString(9));
			}
		}
		catch (SQLException sqle)
		{
			dbAccessor.getLogger().error("Failed to query existsing table index values!", sqle);
		}
		finally
		{
			if (existingIndexes != null)
			{
				try
				{
					existingIndexes.close();
				}
				catch (SQLException sle)
				{
					// ignore.
				}
			}
		}

		return indexes;
	}

	/**
	 * Builds CREATE TABLE from the table's metadata and runs it. The flag only decides whether the
	 * SQL is logged first, and an SQLException is logged and not rethrown.
	 */
	public void createTable(Table table, boolean logExistsMessage)
	{
		Statement statement = null;
		try
		{
			Connection connection = dbAccessor.getJdbcConnection();
			statement = connection.createStatement();
			String createTableSql = CreateTableSqlBuilder.buildCreateTableSql(dbAccessor, table);
			if (logExistsMessage)
			{
				logInfo(createTableSql);
			}
			statement.executeUpdate(createTableSql);
		}
		catch (SQLException sqle)
		{
			dbAccessor.getLogger().error("Error while creating Table:" + sqle, sqle);
		}
		finally
		{
			StatementCloser.close(statement);
		}
	}

	/**
	 * Creates only the table's indexes that no existing index already covers, with no name prefix.
	 */
	public void createIndexes(Table table, boolean logExistsMessage)
	{
		String tableName = table.getName();
		List<? extends IndexMetaData> indexes = table.getIndexes();
		createMissingIndexes(tableName, logExistsMessage, indexes, null);
	}

	/**
	 * Creates indexes on the table, only if they do not already exist.
	 *
	 * @param tableName
	 * @param logExistsMessage		Whether or not to log 'index already exists' messages
	 * @param indexes				List of indexes to create
	 * @param indexNamePrefix
	 */
	private void createMissingIndexes(String tableName, boolean logExistsMessage, List<? extends IndexMetaData> indexes, String indexNamePrefix)
	{
		// Only the column lists are compared and existing index names are ignored, so a requested
		// index is skipped when another index, under any name, already starts with the same
		// columns.
		Collection<List<String>> existingIndexes = getIndexes(tableName).values();
		// Collects the indexes for which indexExists returned true, which means no match was found
		// and they must be created.
		List<IndexMetaData> nonExisting = new ArrayList<>(3);
		for (IndexMetaData index : indexes)
		{
			if (indexExists(existingIndexes, tableName, logExistsMessage, indexNamePrefix, index))
			{
				nonExisting.add(index);
			}
		}

		// With nothing missing the call is skipped, so no ALTER TABLE without ADD clauses is run.
		if (!nonExisting.isEmpty())
		{
			executeCreateIndex(tableName, nonExisting, indexNamePrefix, logExistsMessage);
		}
	}

	/**
	 * Same check as createMissingIndexes for a single index. The prefix is applied both to the
	 * logged SQL and to the created index name.
	 */
	public void createIndex(Table table, boolean logExistsMessage, IndexMetaData index, String indexNamePrefix)
	{
		String tableName = table.getName();
		Collection<List<String>> existingIndexes = getIndexes(tableName).values();
		if (indexExists(existingIndexes, tableName, logExistsMessage, indexNamePrefix, index))
		{
			executeCreateIndex(tableName, Arrays.asList(index), indexNamePrefix, logExistsMessage);
		}
	}

	/**
	 * Determines if an index with the same columns exists.
	 *
	 * @param existingIndexes
	 * @param tableName
	 * @param logExistsMessage
	 * @param indexNamePrefix
	 * @param index
	 * @return		<code>true</code> iff item should be created. <code>false</code> means already existing.
	 */
	private boolean indexExists(Collection<List<String>> existingIndexes, String tableName, boolean logExistsMessage,
			String indexNamePrefix, IndexMetaData index)
	{
		// Returns false as soon as an existing index has at least as many columns and its leading
		// columns equal the new ones in order. For example, new (a, b) matches existing (a, b, c)
		// but not (b, a) or (a). Names compare case-sensitively. An index with no columns matches
		// any existing index.
		Vector<ColumnMetaData> columns = index.getColumns();
		int numCols = columns.size();
		int firstMatch = 0;
		for (List<String> existingIndex : existingIndexes)
		{
			if (numCols <= existingIndex.size())
			{
				boolean match = true;
				for (int i = 0; i < numCols; i++)
				{
					String existingColumn = existingIndex.get(i);
					ColumnMetaData newColumn = columns.get(i);
					if (!newColumn.getColumnName().equals(existingColumn))
					{
						match = false;
						break;
					}
				}
				if (match)
				{
					if (logExistsMessage)
					{
						logInfo("Table index already exists: " + index.buildCreateSql(tableName, indexNamePrefix));
					}
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Runs the statement on a new Statement that is closed in finally. An SQLException is logged
	 * together with the SQL text and not rethrown, so callers cannot tell that creation failed.
	 */
	private void executeCreateIndex(String tableName, List<? extends IndexMetaData> indexes, String indexNamePrefix, boolean log)
	{
		String createIndexStatement = buildCreateIndexSql(tableName, indexNamePrefix, indexes.iterator());
		Statement statement = null;
		if (log)
		{
			logInfo("Creating table index: " + createIndexStatement);
		}

		try
		{
			statement = dbAccessor.getJdbcConnection().createStatement();
			statement.executeUpdate(createIndexStatement);
		}
		catch (SQLException sqle)
		{
			dbAccessor.getLogger().error("Error while creating index for table " + tableName + ": " + createIndexStatement, sqle);
		}
		finally
		{
			StatementCloser.close(statement);
		}
	}

	/**
	 * Emits one ALTER TABLE with a comma-separated ADD clause for each index, quoting each
	 * identifier with the accessor's quote character and placing the prefix directly before the
	 * index name. With quote ` on table t, a unique index idx on a (length 10) and b gives ALTER
	 * TABLE `t` \n ADD UNIQUE INDEX `idx` (`a` (10), `b`);. A length of zero or less adds no
	 * suffix.
	 */
	private String buildCreateIndexSql(String tableName, String indexNamePrefix, Iterator<? extends IndexMetaData> indexes)
	{
		StringBuilder buf = new StringBuilder();
		buf.append("ALTER TABLE ");
		buf.append(dbAccessor.getIdentifierQuoteCharacter())
			.append(tableName)
			.append(dbAccessor.getIdentifierQuoteCharacter())
			.append(" \n");
		while (indexes.hasNext())
		{
			IndexMetaData index = indexes.next();
			Iterator<ColumnMetaData> indexColumns = index.getColumns().iterator();

			buf.append(" ADD ");
			if (index.isUnique())
			{
				buf.append("UNIQUE ");
			}
			buf.append("INDEX ")
				.append(dbAccessor.getIdentifierQuoteCharacter());
			if (indexNamePrefix != null)
			{
				buf.append(indexNamePrefix);
			}
			buf.append(index.getName())
				.append(dbAccessor.getIdentifierQuoteCharacter())
				.append(" (");
			while (indexColumns.hasNext())
			{
				ColumnMetaData column = indexColumns.next();
				buf.append(dbAccessor.getIdentifierQuoteCharacter())
					.append(column.getColumnName())
					.append(dbAccessor.getIdentifierQuoteCharacter());
				if (column.getIndexLength() > 0)
				{
					buf.append(" (")
							.append(column.getIndexLength())
							.append(")");
				}
				if (indexColumns.hasNext())
				{
					buf.append(", ");
				}
			}
			buf.append(")");
			if (indexes.hasNext())
			{
				buf.append(", \n");
			}
		}
		buf.append(";");
		return buf.toString();
	}

	/**
	 * Does nothing when the table declares no foreign keys, so no empty constraint clause list is
	 * run. SQL failures from the constraint step reach the caller.
	 */
	public void createForeignKeys(Table table, boolean logExistMessage) throws SQLException
	{
		String tableName = table.getName();
		List<ForeignKeyMetaData> foreignKeys = table.getForeignKeys();
		if (!foreignKeys.isEmpty())
		{
			createForeignKeyConstraints(tableName, logExistMessage, foreignKeys);
		}
	}

	/*
	 * This function will check if the indexes required for foreign keys are already present or not.
	 * If they are already not present, they will be created. Then foreign keys are created.
	 */
	public void createForeignKeyConstraints(String tableName, boolean logExistMessage, List<ForeignKeyMetaData> foreignKeys)
		throws SQLException
	{
		// create indexes for fk
		createMissingIndexes(tableName, logExistMessage, foreignKeys, "index");
		// Runs after the index step, so each key has an index named "index" plus the key's name
		// unless one with the same leading columns already existed. Index errors are only logged,
		// so this step still runs if an index failed.
		executeForeignKeys(tableName, logExistMessage, foreignKeys);
	}

	/**
	 * Foreign key checks are turned off only around the single update and turned back on in
	 * finally, whether the update succeeds or throws. The SQLException is not caught and reaches
	 * the caller after the statement is closed.
	 */
	private void executeForeignKeys(String tableName, boolean logExistMessage, List<ForeignKeyMetaData> foreignKeys) throws SQLException
	{
		String createForeignStatement = buildForeignKeySql(tableName, foreignKeys.iterator());

		Statement statement = null;
		if (logExistMessage)
		{
			logInfo("Creating ForeignKey: " + createForeignStatement);
		}
		try
		{
			statement = dbAccessor.getJdbcConnection().createStatement();
			// disable foreign key checks while adding the constraints
			dbAccessor.setForeignKeyChecksEnabled(false);
			try
			{
				statement.executeUpdate(createForeignStatement);
			}
			finally
			{
				// re-enable foreign key checks
				dbAccessor.setForeignKeyChecksEnabled(true);
			}
		}
		finally
		{
			StatementCloser.close(statement);
		}
	}

	/**
	 * Writes one ADD CONSTRAINT clause for each key, joined by commas. Local and referenced
	 * columns are written independently and pair only by position; key fk on (user_id) referencing
	 * users (id) gives ADD CONSTRAINT `fk` FOREIGN KEY (`user_id`) REFERENCES `users` (`id`).
	 */
	private String buildForeignKeySql(String tableName, Iterator<ForeignKeyMetaData> foreignKeys)
	{
		StringBuilder buf = new StringBuilder();
		buf.append("ALTER TABLE ");
		buf.append(dbAccessor.getIdentifierQuoteCharacter())
			.append(tableName)
			.append(dbAccessor.getIdentifierQuoteCharacter())
			.append(" \n");
		while (foreignKeys.hasNext())
		{
			ForeignKeyMetaData foreignKey = foreignKeys.next();
			Iterator<ColumnMetaData> localColumns = foreignKey.getColumns().iterator();
			Iterator<String> referencedColumns = foreignKey.getReferencedColumnNames().iterator();

			buf.append(" ADD CONSTRAINT ");
			buf.append(dbAccessor.getIdentifierQuoteCharacter())
				.append(foreignKey.getName())
				.append(dbAccessor.getIdentifierQuoteCharacter())
				.append(" FOREIGN KEY (");
			while (localColumns.hasNext())
			{
				ColumnMetaData column = localColumns.next();
				buf.append(dbAccessor.getIdentifierQuoteCharacter())
					.append(column.getColumnName())
					.append(dbAccessor.getIdentifierQuoteCharacter());
				if (localColumns.hasNext())
				{
					buf.append(", ");
				}
			}
			buf.append(") REFERENCES ");
			buf.append(dbAccessor.getIdentifierQuoteCharacter())
				.append(foreignKey.getReferencedTableName())
				.append(dbAccessor.getIdentifierQuoteCharacter())
				.append(" (");

			while (referencedColumns.hasNext())
			{
				String columnName = referencedColumns.next();
				buf.append(dbAccessor.getIdentifierQuoteCharacter())
					.append(columnName)
					.append(dbAccessor.getIdentifierQuoteCharacter());
				if (referencedColumns.hasNext())
				{
					buf.append(", ");
				}
			}
			buf.append(")");
			if (foreignKeys.hasNext())
			{
				buf.append(", \n");
			}
		}
		buf.append(";");
		return buf.toString();
	}

}
