/*
 * Writes a MySQL-style SQL script for the current catalog of a JDBC connection. The script has an
 * optional CREATE DATABASE and USE header, then for each table an optional DROP/CREATE pair taken
 * from SHOW CREATE TABLE and its rows as INSERT statements. dumpToStream drives the run through
 * dumpCreateDatabase and dumpAllTables, which visits table names in DBStructureTree order,
 * filtered by tablePattern. For each table, dumpTable may lock it and then reads its rows. The
 * rows come from one query, or in chunks by key range or LIMIT offset when the table exceeds
 * maxTableSize and has a primary key. All tables are unlocked afterwards. Settings are plain
 * instance fields read by every method, so setters must run before dumping.
 */
package com.fenvonor.jiveX.tools.database.utils.sqldump;

import com.fenvonor.jiveX.tools.database.utils.ResultSetUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.jdbc.StatementCloser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dumps a SQL database to a .sql stream. Optional CREATE statements are
 * generated to create the database structure of the dumped database. Using this
 * dump data can be transferred and imported to other servers.
 * <P/>
 * This class is MySQL specific.
 */
public class SQLDump {
	/**
	 * Locking-mode values accepted by setLockingMode; LOCK_NONE is null, so passing null turns
	 * locking off.
	 */
	public static final String LOCK_SHARE = "SHARE";
	public static final String LOCK_EXCLUSIVE = "EXCLUSIVE";
	public static final String LOCK_NONE = null;

	private static final Logger logger = LoggerFactory.getInstance(SQLDump.class.getSimpleName());

	/**
	 * One pattern per character that convertString escapes with a backslash inside a quoted MySQL
	 * string literal.
	 */
	private static final Pattern crPattern = Pattern.compile("\r");
	private static final Pattern lfPattern = Pattern.compile("\n");
	private static final Pattern tabPattern = Pattern.compile("\t");
	private static final Pattern quotePattern = Pattern.compile("'");
	private static final Pattern backslashPattern = Pattern
			.compile("\\\\");
	/**
	 * Finds a control character other than LF, CR and tab anywhere in a value;
	 * makeInsertQueryString then re-reads such text as bytes so it can be written in hex form.
	 */
	private static final Pattern ctrlCharacter = Pattern.compile(
			".*[\\p{Cntrl}&&[^\\n\\r\\t]].*", Pattern.MULTILINE);

	/**
	 * Per-table state for one data dump: rowsTotal from SHOW TABLE STATUS, rowCount incremented
	 * per written row across every chunk query, the first-key range and chunk size (idStepper),
	 * and whether chunks are cut by LIMIT rather than by key range.
	 */
	private static class RowCountInformation {
		public long rowsTotal = 0;
		public long rowCount = 0;
		public long minPriKeyValue = 0;
		public long maxPriKeyValue = 0;
		public long idStepper = 0;
		public boolean useLimit = false;
		public String tableName;
	}

	/**
	 * dumpTableStructure adds DROP/CREATE statements, dumpData adds the rows, isExtendedInsert
	 * packs many rows into one INSERT.
	 */
	private boolean dumpTableStructure = true;
	private boolean dumpData = true;
	private boolean isExtendedInsert = true;
	private Connection connection = null;

	// these are MySQL specific
	private long maxInsertLength = 983040;
	/**
	 * Upper bound on rows per INSERT statement and on primary keys bound by one chunked SELECT.
	 */
	private int maxInsertRowCount = 10000;
	/**
	 * Tables whose reported size exceeds this many bytes (256 MiB by default) are read in chunks
	 * if they have a primary key; zero or less disables the size lookup and chunking.
	 */
	private long maxTableSize = 256 * 1024 * 1024;
	/**
	 * isMySQL starts true and stays true if the constructor cannot read the product name.
	 */
	private String lockingMode = LOCK_SHARE;
	private boolean isMySQL = true;
	/**
	 * Each table name must match this whole expression (String.matches) to be dumped; the default
	 * matches every name.
	 */
	private String tablePattern = ".*";
	/**
	 * When true, chunked tables are cut with LIMIT offset,count; when false, by ranges of a
	 * numeric first key column. dumpDataStructure clears it when locking is off.
	 */
	private boolean useLimitOnBigTables = true;
	/**
	 * Set by dumpCreateDatabase from the server variable character_set_database; null when the
	 * lookup fails.
	 */
	private String character_set;

	// quote-character-literals
	private String identifierQuoteCharacter = "`";

	/**
	 * Keeps the connection for all later calls; a failure while reading metadata is only logged.
	 */
	public SQLDump(final Connection connection) {
		this.connection = connection;
		try {
			isMySQL = isMySQLOrMariaDBConnector(connection.getMetaData()
					.getDatabaseProductName());
			logger
					.debug("Database: {}", connection.getMetaData()
							.getDatabaseProductName());
		} catch (final Exception e) {
			logger.warn("Error resolving database type.", e);
		}
	}

	/**
	 * Case-insensitive substring test, so any product name containing mysql or mariadb selects
	 * MySQL lock syntax.
	 */
	private boolean isMySQLOrMariaDBConnector(final String databaseProductName) {
		return (databaseProductName.toLowerCase().indexOf("mysql") != -1)
				|| (databaseProductName.toLowerCase().indexOf("mariadb") != -1);
	}

	/**
	 * Sets the identifier quoting character, e.g. " for ANSI SQL strict.
	 * Default is ` for MySQL.
	 */
	public final void setIdentifierQuoteCharacter(
			final String identifierQuoteCharacter) {
		// Stored as given and written unchanged on both sides of identifiers by appendIdentifier
		// and the inline concatenations.
		this.identifierQuoteCharacter = identifierQuoteCharacter;
	}

	/**
	 * Sets the locking mode: EXCLUSIVE, SHARE or null for no locking. Other
	 * values are ignored.
	 */
	public void setLockingMode(final String mode) {
		// Matched ignoring case but stored as passed, so the non-MySQL lock syntax repeats the
		// caller's spelling; any other string leaves the current mode in place.
		if (mode == null || mode.equalsIgnoreCase(LOCK_EXCLUSIVE)
				|| mode.equalsIgnoreCase(LOCK_SHARE)) {
			lockingMode = mode;
		}
	}

	/**
	 * Gets current locking mode.
	 */
	public String getLockingMode() {
		return lockingMode;
	}

	/**
	 * Creates a (database-specific) identifier inside the given StringBuilder.
	 */
	private StringBuilder appendIdentifier(final StringBuilder sql,
			final String identifier) {
		// With the default quote, the table orders becomes `orders`; the builder is returned for
		// chaining.
		sql.append(identifierQuoteCharacter);
		sql.append(identifier);
		sql.append(identifierQuoteCharacter);
		return sql;
	}

	/**
	 * Creates a SQL statement to lock a table.
	 */
	private String getLockTableStatement(final String tableName) {
		final StringBuilder lockQuery = new StringBuilder(128);
		// Locking off yields an empty string. MySQL gets LOCK TABLE `t` WRITE for EXCLUSIVE and
		// READ for SHARE; other databases get LOCK TABLE `t` IN SHARE MODE style syntax.
		if (lockingMode != LOCK_NONE) {
			lockQuery.append("LOCK TABLE ");
			appendIdentifier(lockQuery, tableName);

			// MySQL does not use the IN <MODE> MODE syntax
			if (isMySQL) {
				if (lockingMode.equalsIgnoreCase(LOCK_EXCLUSIVE)) {
					lockQuery.append(" WRITE");
				} else {
					lockQuery.append(" READ");
				}
			} else {
				lockQuery.append(" IN ");
				lockQuery.append(lockingMode);
				lockQuery.append(" MODE");
			}
		}
		return lockQuery.toString();
	}

	/**
	 * Locks the given table.
	 */
	private void lockTable(final String tableName) throws SQLException {
		// No-op without a connection or with locking off; a failing lock statement throws to
		// dumpTable before any rows are read.
		if (connection == null || lockingMode == LOCK_NONE) {
			return;
		}

		final String lockQuery = getLockTableStatement(tableName);
		logger.info("Trying to lock table \"" + tableName + "\" " + lockingMode
				+ "...");
		if (logger.debugIsEnabled()) {
			logger.debug(lockQuery);
		}

		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			stmt.executeUpdate(lockQuery);
			logger.info("Table successfully locked.");
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Unlocks all tables.
	 */
	private void unlockAllTables() throws SQLException {
		// Skips the statement when there is no connection or the catalog has no tables. UNLOCK
		// TABLES releases every table lock the session holds.
		if (connection == null) {
			return;
		}

		final String[] tableNames = DBStructureTree.getOrderedTableNames(connection);
		if (tableNames.length == 0) {
			return;
		}

		final String unlockQuery = "UNLOCK TABLES";
		logger.info("Trying to unlock all tables...");
		if (logger.debugIsEnabled()) {
			logger.debug("UNLOCK TABLES");
		}

		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			stmt.executeUpdate("UNLOCK TABLES");
			logger.info("Tables unlocked.");
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Dumps all tables to an output stream.
	 */
	private void dumpAllTables(final PrintStream out) throws SQLException {
		// When maxTableSize is zero or less, no size query runs and every table gets size 0, so
		// none counts as big in dumpTableData.
		if (connection == null) {
			return;
		}

		final String[] tableNames = DBStructureTree.getOrderedTableNames(connection);
		Hashtable<String, Long> tableSizes;

		if (maxTableSize > 0) {
			tableSizes = DBStructureTree.getTableSizes(connection);
		} else {
			tableSizes = new Hashtable<String, Long>(
					tableNames.length);
			for (final String name : tableNames) {
				tableSizes.put(name, 0L);
			}
		}

		if (tableNames.length == 0) {
			return;
		}

		dumpDataStructure(tableNames, tableSizes, out);
	}

	private void dumpDataStructure(final String[] tableNames,
			final Hashtable<String, Long> tableSizes, final PrintStream out) {
		// The flag change stays on the instance, so later dumps keep key-range splitting even if
		// locking is turned back on.
		if (lockingMode == LOCK_NONE) {
			logger
					.warn("Due to disabled locking disabling use of limit-statement-based table separation on huge big tables.");
			useLimitOnBigTables = false;
		}

		// A failure on one table is logged and the loop continues, so the output can hold a
		// partial table followed by further tables.
		for (int i = 0; i < tableNames.length; i++) {
			if (tableNames[i].matches(tablePattern)) {
				final long size = tableSizes.get(tableNames[i]);
				try {
					dumpTable(tableNames[i], size, out);
				} catch (final Exception e) {
					logger.fatal("Error dumping table \"" + tableNames[i]
							+ "\"", e);
				}
			}
		}
	}

	/**
	 * Enables LIMIT-based separation of big tables.
	 */
	public void setUseLimitOnBigTables(final boolean enabled) {
		useLimitOnBigTables = enabled;
	}

	/**
	 * Returns a boolean indicating if the JDBC type is numeric.
	 */
	private boolean isNumeric(final int type) {
		// JDBC types whose values are written unquoted, and which let a first key column be split
		// by key range in getRowCountInformation.
		return (type == Types.BIGINT || type == Types.DECIMAL
				|| type == Types.DOUBLE || type == Types.FLOAT
				|| type == Types.INTEGER || type == Types.NUMERIC
				|| type == Types.REAL || type == Types.SMALLINT || type == Types.TINYINT);
	}

	/**
	 * Dumps the create/drop statements for the given table.
	 */
	private void dumpStructure(final String tableName, final PrintStream out)
			throws SQLException {

		// Emits comment lines, DROP TABLE IF EXISTS and the server's CREATE TABLE text, then two
		// blank lines; a null CREATE text prints as an empty line.
		final String tableCreateSyntax = getTableCreateInfo(tableName);
		writeOutput(out, "# DROP TABLE " + tableName);
		writeOutput(out, "DROP TABLE IF EXISTS "
				+ identifierQuoteCharacter
				+ tableName
				+ identifierQuoteCharacter);
		writeOutput(out, "# CREATE TABLE " + tableName);
		writeOutput(out, tableCreateSyntax);
		writeOutput(out, "");
		writeOutput(out, "");

	}

	/**
	 * Dumps the create database statements
	 */
	private void dumpCreateDatabase(final PrintStream out) throws SQLException {
		if (connection == null) {
			return;
		}

		// getCatalog gives the current database name; character_set is fetched whether or not the
		// CREATE statement is written.
		final String database = connection.getCatalog();

		character_set = getCharacterSetDatabase();
		if (dumpTableStructure) {
			final String collation = getCollationDatabase();
			final StringBuilder createString = new StringBuilder(128);
			createString.append("CREATE DATABASE /*!32312 IF NOT EXISTS*/ ");
			appendIdentifier(createString, database);

			if (character_set != null) {
				createString
						.append(" /*!40100 DEFAULT CHARACTER SET ")
						.append(character_set)
						.append(" COLLATE ")
						.append(collation)
						.append(" */");
			}
			writeOutput(out, createString.toString());
			writeOutput(out, "");
		}

		// USE is written only when a catalog name exists, so the imported statements target that
		// database.
		if (database != null) {
			writeOutput(out, "USE "
					+ identifierQuoteCharacter
					+ database
					+ identifierQuoteCharacter);
			writeOutput(out, "");
			writeOutput(out, "");
		}
	}

	/**
	 * Dumps the data of the given table.
	 */
	private void dumpTable(final String tableName, final long size,
			final PrintStream out) throws SQLException {
		// rps holds the throughput text for the log line; it stays empty when data dumping is off
		// or no time passed.
		String rps = "";
		long rowsTotal = 0;
		long dt = 0;

		if (connection == null) {
			return;
		}

		logger.info("Start dumping table \"" + tableName + "\" ("
				+ new ByteSize(size).format(true) + ")");
		// Structure comes before data so an import recreates the table before inserting into it.
		if (dumpTableStructure) {
			dumpStructure(tableName, out);
		}

		if (dumpData) {
			final long startTime = System.currentTimeMillis();
			// The lock covers only the data read; the finally block unlocks even when reading
			// fails, and an unlock error is logged without replacing the original exception.
			if (lockingMode != LOCK_NONE) {
				lockTable(tableName);
			}

			try {
				rowsTotal = dumpTableData(tableName, size, out, startTime);
			} finally {
				if (lockingMode != LOCK_NONE) {
					try {
						unlockAllTables();
					} catch (final Exception e) {
						logger.error("Failed to unlock table: " + tableName, e);
					}
				}
			}

			dt = System.currentTimeMillis() - startTime;
			// rowsTotal * 10000 / dt is ten times the rows per second, and the last digit becomes
			// the decimal: 12345 rows in 2000 ms give 61725, shown as 6172.5; a 0 is padded to 00
			// so it shows as 0.0.
			if (dt > 0) {
				rps = String.valueOf(rowsTotal * 10000 / dt);
				if (rps.equals("0")) {
					rps = "00";
				}
				rps = rps.substring(0, rps.length() - 1) + "."
						+ rps.substring(rps.length() - 1);
			}
		}
		logger.info("Dumping table " + tableName + " containing " + rowsTotal
				+ " rows took " + (new DurationNumberConverter(dt)).toString()
				+ (dt != 0 ? (" (" + rps + " rows/s)") : ""));
	}

	/**
	 * Returns the number of rows written for the table.
	 */
	private long dumpTableData(final String tableName, final long size,
			final PrintStream out, final long startTime) throws SQLException {
		final List<String> keyNames = DBStructureTree.getPrimaryKeys(connection, tableName);
		final int keyCount = keyNames.size();
		// Chunking needs a positive maxTableSize, a table size above it and at least one primary
		// key column; otherwise one SELECT * reads the whole table.
		final boolean useQuantizedKeyQuery = maxTableSize > 0
				&& size > maxTableSize && keyCount > 0;
		boolean outerRepeat = true;
		long offset = 0;
		final RowCountInformation rowData = getRowCountInformation(tableName,
				size, useQuantizedKeyQuery, keyNames);
		// Key-range mode starts at the smallest first-key value; LIMIT mode starts at row offset
		// 0.
		if (!rowData.useLimit) {
			offset = rowData.minPriKeyValue;
		}

		// A chunked table with idStepper 0 (no rows reported, so no stepper was computed) writes
		// nothing and 0 is returned.
		if (!useQuantizedKeyQuery || rowData.idStepper > 0) {
			// fetch all primary keys if necessary and protect against OOM
			// exceptions
			while (outerRepeat) {
				final Vector<Vector<Object>> primaryKeys = new Vector<Vector<Object>>();
				final StringBuilder primaryKeyQuery = new StringBuilder(256);

				// In key-range mode each outer pass collects the full keys whose first column lies
				// in [offset, offset + idStepper) and builds a one-row template such as (`a` = ?
				// AND `b` = ?); LIMIT mode fetches no keys here.
				if (useQuantizedKeyQuery) {
					if (!rowData.useLimit) {
						StringBuilder keyRangeQuery = new StringBuilder(256);
						keyRangeQuery.append("SELECT ");
						primaryKeyQuery.append("(");

						for (int i = 0; i < keyCount; i++) {
							if (i > 0) {
								keyRangeQuery.append(", ");
								primaryKeyQuery.append(" AND ");
							}

							String keyName = keyNames.get(i);
							appendIdentifier(primaryKeyQuery, keyName).append(" = ?");
							appendIdentifier(keyRangeQuery, keyName);
						}

						primaryKeyQuery.append(")");
						keyRangeQuery.append(" FROM ");
						appendIdentifier(keyRangeQuery, tableName);
						keyRangeQuery.append(" WHERE ");
						appendIdentifier(keyRangeQuery, keyNames.get(0)).append(" >= ");
						keyRangeQuery.append(String.valueOf(offset));

						keyRangeQuery.append(" AND ");
						appendIdentifier(keyRangeQuery, keyNames.get(0));
						keyRangeQuery.append(" < ");
						keyRangeQuery.append(offset + rowData.idStepper);
						// The window advances before the query runs, so the debug message shows
						// the start as offset - idStepper.
						offset += rowData.idStepper;

						Statement stmt = null;
						try {
							stmt = connection.createStatement();
							ResultSet rs = stmt.executeQuery(keyRangeQuery
									.toString());
							while (rs.next()) {
								Vector<Object> priKey = new Vector<Object>();
								for (int i = 1; i <= keyCount; i++) {
									priKey.add(ResultSetUtil.getObject(i, rs));
								}
								primaryKeys.add(priKey);
							}
						} finally {
							StatementCloser.close(stmt);
							if (logger.debugIsEnabled()) {
								logger
										.debug("Finished getting primary key list of table "
												+ tableName
												+ " from "
												+ String
														.valueOf(offset
																- rowData.idStepper)
												+ " to "
												+ offset
												+ " containing #"
												+ primaryKeys.size() + " ids");
							}

							// Ends once the next window would start past the largest key: with min
							// 1, max 250000 and stepper 100000, windows start at 1, 100001 and
							// 200001, then offset 300001 stops it.
							if (offset > rowData.maxPriKeyValue) {
								outerRepeat = false;
							}

						}

						// An empty window writes nothing and moves to the next; if it was the
						// last, the while test now ends the loop.
						if (primaryKeys.isEmpty()) {
							continue;
						}
					}
				} else {
					// Unchunked tables take one outer pass.
					outerRepeat = false;
				}

				boolean repeat = true;

				// dump all tables rows for fetched primary keys
				while (repeat) {
					// Each inner pass writes one result set. In key-range mode it consumes up to
					// maxInsertRowCount collected keys and repeats while keys remain; in LIMIT and
					// unchunked mode the key list stays empty, so it runs once per outer pass.
					StringBuilder query = new StringBuilder(256);
					query.append("SELECT * FROM ");
					appendIdentifier(query, tableName);
					int requestRowCount = 1;

					if (useQuantizedKeyQuery) {
						if (!rowData.useLimit) {
							requestRowCount = addPrimaryKeyPlaceholders(
									primaryKeys, primaryKeyQuery, query);
						} else {
							// Each query reads idStepper rows from offset: with 250000 rows and
							// stepper 100000, offsets 0, 100000 and 200000 are read, and 300000 >
							// 250000 ends the outer loop.
							query.append(" LIMIT " + offset + ","
									+ rowData.idStepper);
							offset += rowData.idStepper;

							if (offset > rowData.rowsTotal) {
								outerRepeat = false;
							}
						}
					}

					PreparedStatement stmt = null;

					try {
						// Prepared per pass because the placeholder count shrinks when fewer keys
						// remain.
						stmt = connection.prepareStatement(query.toString());
						if (useQuantizedKeyQuery) {
							if (!rowData.useLimit) {
								// Removes the bound keys from primaryKeys, which lets the repeat
								// test below end the loop.
								fillKeysIntoPreparedStatement(primaryKeys,
										requestRowCount, stmt);
								if (logger.debugIsEnabled()) {
									logger.debug("Executing query: "
											+ stmt.toString());
								}
							} else if (logger.debugIsEnabled()) {
								logger
										.debug("Executing query: "
												+ query.toString());
							}
						} else {
							if (logger.debugIsEnabled()) {
								logger
										.debug("Executing query: "
												+ query.toString());
							}
						}

						ResultSet rs = stmt.executeQuery();
						// rowData carries the running row count across passes, so the table header
						// is written only once.
						outputExtendedInsertQuery(rs, rowData, out);
						repeat = !primaryKeys.isEmpty();
					} finally {
						StatementCloser.close(stmt);
					}
				}
			}

			// Only tables that produced rows get the ENABLE KEYS and summary lines, matching the
			// header outputExtendedInsertQuery writes on the first row.
			if (rowData.rowCount > 0) {
				finishTableDump(tableName, out, rowData.rowCount, startTime);
			}
		}
		return rowData.rowCount;
	}

	/**
	 * Reads rowsTotal and, for chunked non-empty tables, chooses LIMIT or key-range splitting and
	 * sets idStepper; the statement in use is closed in the finally block.
	 */
	private RowCountInformation getRowCountInformation(final String tableName,
			final long size, final boolean useQuantizedKeyQuery,
			final List<String> keyNames) throws SQLException {
		final RowCountInformation info = new RowCountInformation();
		Statement countQuery = null;
		info.useLimit = useLimitOnBigTables;
		info.tableName = tableName;

		try {
			countQuery = connection.createStatement();
			final StringBuilder sql = new StringBuilder(128);
			// _ and % are LIKE wildcards, so they are escaped to match this table name only:
			// my_table becomes my\_table.
			sql.append("SHOW TABLE STATUS LIKE '")
					.append(tableName.replace("_", "\\_").replace("%", "\\%"))
					.append("'");
			final ResultSet rs1 = countQuery.executeQuery(sql.toString());
			rs1.next();
			info.rowsTotal = ResultSetUtil.getLong("Rows", rs1);
			rs1.close();

			// Unchunked or empty tables need nothing more, leaving idStepper at 0.
			if (useQuantizedKeyQuery && info.rowsTotal > 0) {
				if (!useLimitOnBigTables) {
					final StringBuilder typeSql = new StringBuilder(128);
					typeSql.append("SELECT ");
					appendIdentifier(typeSql, keyNames.get(0));
					typeSql.append(" FROM ");
					appendIdentifier(typeSql, tableName);
					// WHERE 1 = 0 returns no rows, so only metadata is fetched to learn the first
					// key column's JDBC type; a non-numeric type forces LIMIT mode.
					typeSql.append(" WHERE 1 = 0");
					final ResultSet rs3 = countQuery.executeQuery(typeSql.toString());
					info.useLimit = !isNumeric(rs3.getMetaData().getColumnType(1));
					rs3.close();

					if (info.useLimit) {
						logger
								.warn("Need to use limit-based table separation because the field type of the primary key of table "
										+ identifierQuoteCharacter + tableName
										+ identifierQuoteCharacter + " is not numeric.");
					}
				} else {
					info.useLimit = true;
				}

				if (!info.useLimit) {
					try {
						// Errors in the MIN/MAX lookup fall back to the size-based stepper instead
						// of failing the table.
						countQuery.close();
						countQuery = connection.createStatement();
						final String firstKeyName = keyNames.get(0);

						sql.setLength(0);
						sql.append("SELECT MIN(");
						appendIdentifier(sql, firstKeyName).append("), MAX(");
						appendIdentifier(sql, firstKeyName).append(")");
						sql.append(" FROM ");
						appendIdentifier(sql, tableName);
						final ResultSet rs2 = countQuery.executeQuery(sql
								.toString());
						if (rs2.next()) {
							info.minPriKeyValue = ResultSetUtil.getLong(1, rs2);
							info.maxPriKeyValue = ResultSetUtil.getLong(2, rs2);
							info.idStepper = Math
									.max(
											500 * Math.max(
													1,
													((info.maxPriKeyValue - info.minPriKeyValue) / info.rowsTotal)),
											250000000L);
						} else {
							// With no MIN/MAX row, the stepper comes from the average row size.
							setDefaultStepperSize(size, info);
						}
					} catch (final Exception e) {
						logger.error("Failed getting min/max primary key value.", e);
						setDefaultStepperSize(size, info);
					}
				} else {
					// LIMIT mode steps by rows, sized from the average row size.
					setDefaultStepperSize(size, info);
				}
			}
		} finally {
			if (countQuery != null) {
				countQuery.close();
			}
		}
		return info;
	}

	/**
	 * Approximates the average row size and calculates an ID stepper size
	 * from it.
	 */
	private void setDefaultStepperSize(final long size, final RowCountInformation info) {
		// Only reached with rowsTotal > 0. idStepper is roughly how many rows fit in 64 MiB: a
		// 1073741824-byte table with 1000000 rows averages 1073 bytes, giving 67108864 / 1073 =
		// 62543. An average below one byte uses 400000.
		final long tmp = size / info.rowsTotal;

		if (tmp != 0) {
			info.idStepper = (64 * 1024 * 1024) / tmp;
		} else {
			info.idStepper = 400000;
		}
	}

	/**
	 * Appends a WHERE clause with one primary key condition per requested row
	 * to the given query and returns the requested row count.
	 */
	private int addPrimaryKeyPlaceholders(
			final Vector<Vector<Object>> primaryKeys,
			final StringBuilder primaryKeyQuery, final StringBuilder query) {
		// ORs the one-row template: with (`a` = ? AND `b` = ?) and 3 keys left, this gives WHERE
		// (...) OR (...) OR (...) with six placeholders; the count is capped at maxInsertRowCount.
		int requestRowCount;
		query.append(" WHERE ");
		requestRowCount = Math.min(maxInsertRowCount, primaryKeys.size());

		for (int i = 0; i < requestRowCount; i++) {
			if (i > 0) {
				query.append(" OR ");
			}

			query.append(primaryKeyQuery);
		}
		return requestRowCount;
	}

	/**
	 * Written once before a table's first row; with extended inserts the conditional DISABLE KEYS
	 * pairs with ENABLE KEYS in finishTableDump.
	 */
	private void startTableDump(String tableName, final PrintStream out) {
		writeOutput(out, "# START DUMPING DATA FOR " + tableName);
		if (isExtendedInsert) {
			writeOutput(out, "/*!40000 ALTER TABLE "
					+ identifierQuoteCharacter
					+ tableName
					+ identifierQuoteCharacter
					+ " DISABLE KEYS */");
		}
	}

	private void fillKeysIntoPreparedStatement(
			final Vector<Vector<Object>> primaryKeys, int requestRowCount,
			PreparedStatement stmt) throws SQLException {
		// Placeholders are numbered across keys in template order: with n key columns, key 1 fills
		// 1..n and key 2 fills n+1..2n. Keys are taken from the front of the list.
		int pos = 0;
		for (int i = 0; i < requestRowCount; i++) {

			final Vector<Object> pKey = primaryKeys.remove(0);

			for (int j = 0; j < pKey.size(); j++) {
				pos++;
				stmt.setObject(pos, pKey.get(j));
			}
		}
	}

	/**
	 * Writes ENABLE KEYS (extended inserts only), a row-count comment and, when time passed, a
	 * timing comment in the same one-decimal rows/s format as dumpTable.
	 */
	private void finishTableDump(String tableName, final PrintStream out,
			final long rowsTotal, final long startTime) {
		String rps;
		long dt;
		if (isExtendedInsert) {
			writeOutput(out, "/*!40000 ALTER TABLE "
					+ identifierQuoteCharacter
					+ tableName
					+ identifierQuoteCharacter
					+ " ENABLE KEYS */");
		}

		writeOutput(out, "# DONE DUMPING DATA (" + rowsTotal + " ROWS) FOR "
				+ tableName);
		dt = System.currentTimeMillis() - startTime;
		if (dt != 0) {
			rps = String.valueOf(rowsTotal * 10000 / dt);
			if (rps.equals("0")) {
				rps = "00";
			}
			rps = rps.substring(0, rps.length() - 1) + "."
					+ rps.substring(rps.length() - 1);
			writeOutput(out, "# TOOK "
					+ ((new DurationNumberConverter(dt)).toString()
							.toUpperCase()) + ((dt != 0) ? (" (" + rps + " ROWS/S)") : ""));
		}
		writeOutput(out, "");
		writeOutput(out, "");

	}

	/**
	 * Dumps the database to the given output stream and closes the
	 * connection afterwards.
	 */
	public void dumpToStream(final OutputStream os) throws Exception {
		// The connection is closed after the dump, whether it succeeded or failed.
		dumpToStream(os, true);
	}

	/**
	 * Dumps the database to the given output stream.
	 */
	public void dumpToStream(final OutputStream os,
			final boolean closeConnection) throws Exception {
		// SQLExceptions are logged and rethrown; per-table failures are already caught in
		// dumpDataStructure.
		try {
			final PrintStream printStream = new PrintStream(os);
			dumpCreateDatabase(printStream);
			dumpAllTables(printStream);
		} catch (final java.sql.SQLException sqle) {
			logger.error(sqle.getMessage(), sqle);
			throw sqle;
		} finally {
			if (closeConnection) {
				connection.close();
			}
		}
	}

	/**
	 * Dumps a query to the given output stream. MySQL-optimized.
	 */
	private void outputExtendedInsertQuery(final ResultSet rs,
			final RowCountInformation rowData, final PrintStream out)
			throws SQLException {

		// Column metadata is computed once per result set and reused for every row.
		final String[] fieldNames = getColumnNames(rs);
		final boolean[] fieldIsBlob = getColumnBlobStatus(rs);
		final boolean[] fieldIsNumeric = getColumnNumericStatus(rs);
		String fields = joinFieldNames(fieldNames);
		final StringBuilder insertSQL = new StringBuilder(4096);
		long recCount = 0;

		while (rs.next()) {

			// rowData.rowCount is shared across chunk queries, so the header precedes only the
			// table's first row.
			if (rowData.rowCount == 0) {
				startTableDump(rowData.tableName, out);
			}

			if (recCount == 0) {
				insertSQL.append("INSERT INTO ");
				insertSQL.append(identifierQuoteCharacter);
				insertSQL.append(rowData.tableName);
				insertSQL.append(identifierQuoteCharacter);
				insertSQL.append(" (");
				insertSQL.append(fields);
				insertSQL.append(") VALUES ");
			} else {
				insertSQL.append(", ");
			}

			recCount++;
			rowData.rowCount++;

			makeInsertQueryString(rs, rowData.tableName, fieldNames,
					fieldIsBlob, fieldIsNumeric, insertSQL);

			// Without extended inserts every row is its own INSERT. Otherwise the buffer is
			// flushed at maxInsertRowCount rows or maxInsertLength chars (-1 disables the length
			// check): 25000 rows at limit 10000 give statements of 10000, 10000 and 5000 rows if
			// length never triggers.
			if (!isExtendedInsert
					|| (recCount >= maxInsertRowCount || (maxInsertLength != -1 && insertSQL
							.length() >= maxInsertLength))) {
				if (isExtendedInsert) {
					writeOutput(out, "# writing query for " + recCount
							+ " records (" + insertSQL.length() + " chars)");
				}
				writeOutput(out, insertSQL.toString());
				insertSQL.setLength(0);
				recCount = 0;
			}
		}

		// Writes the remainder; statements never span result sets, so each chunk ends its own
		// INSERT.
		if (isExtendedInsert && insertSQL.length() > 0) {
			writeOutput(out, "# writing query for " + recCount + " records ("
					+ insertSQL.length() + " chars)");
			writeOutput(out, insertSQL.toString());
		}
	}

	/**
	 * -1 turns off the length check on extended INSERT statements in outputExtendedInsertQuery.
	 */
	public void setMaxInsertLength(final long maxInsertLength) {
		this.maxInsertLength = maxInsertLength;
	}

	public long getMaxInsertLength() {
		return maxInsertLength;
	}

	/**
	 * Also caps how many primary keys one chunked SELECT binds.
	 */
	public void setmaxInsertRowCountPerStatement(final int maxInsertRowCount) {
		this.maxInsertRowCount = maxInsertRowCount;
	}

	public int getmaxInsertRowCountPerStatement() {
		return maxInsertRowCount;
	}

	/**
	 * Builds the INSERT-query for the current entry in the given resultset and
	 * appends it to the given StringBuilder.
	 */
	private void makeInsertQueryString(final ResultSet rs,
			final String tableName, String[] fieldNameList,
			boolean[] isBlobList, boolean[] isNumericList,
			final StringBuilder query) throws SQLException {
		// Null or empty metadata arrays are recomputed from the result set; for isNumeric only
		// null triggers that.
		String[] fieldNames = fieldNameList;
		boolean[] isBlob = isBlobList;
		boolean[] isNumeric = isNumericList;

		if (fieldNames == null || fieldNames.length == 0) {
			fieldNames = getColumnNames(rs);
		}

		if (isBlob == null || isBlob.length == 0) {
			isBlob = getColumnBlobStatus(rs);
		}

		if (isNumeric == null) {
			isNumeric = getColumnNumericStatus(rs);
		}

		final StringBuilder values = new StringBuilder(1024);
		String data;
		InputStream binData;
		boolean needComma = false;
		boolean hasWhitespace;
		int colCount = fieldNames.length;
		int b;

		for (int i = 0; i < colCount; i++) {
			// Blob columns skip getString and are read as a byte stream; text containing other
			// control characters is re-read the same way.
			data = isBlob[i] ? null : rs.getString(fieldNames[i]);

			if (isBlob[i]
					|| (data != null && ctrlCharacter.matcher(data).find())) {
				binData = rs.getBinaryStream(fieldNames[i]);

				if (needComma) {
					values.append(",");
				}

				// Builds a hex form (0x plus two digits per byte) and an escaped quoted form
				// together. A byte outside printable ASCII other than tab, LF and CR sets
				// hasWhitespace, stops the text form and selects hex: bytes 41 0A give 'A\n',
				// while adding byte 01 gives 0x410a01. An empty stream yields ''.
				if (binData != null) {
					hasWhitespace = false;
					final StringBuilder blob = new StringBuilder(4096);
					final StringBuilder text = new StringBuilder(256);

					try {
						needComma = true;
						blob.append("0x");
						text.append("'");
						b = 0;
						while ((b = binData.read()) != -1) {
							if (!hasWhitespace) {
								if (((b < 32 && (b != '\t' && b != '\n' && b != '\r')) || b > 126)) {
									hasWhitespace = true;
								} else {
									if (b == '\'') {
										text.append("\\'");
									} else if (b == '\t') {
										text.append("\\t");
									} else if (b == '\n') {
										text.append("\\n");
									} else if (b == '\r') {
										text.append("\\r");
									} else if (b == '\\') {
										text.append("\\\\");
									} else {
										text.append((char) b);
									}
								}
							}

							// Pads so every byte takes two hex digits: 10 becomes 0a.
							if (b < 16) {
								blob.append('0');
							}
							blob.append(Integer.toHexString(b));
						}

						if (hasWhitespace) {
							values.append(blob);
						} else {
							text.append("'");
							values.append(text);
						}
					} catch (final Exception e) {
						logger.error("Error dumping BLOB-field "
								+ fieldNames[i] + " of table " + tableName, e);
						throw new SQLException("Error dumping BLOB-field "
								+ fieldNames[i] + " of table " + tableName, e);
					} finally {
						Closeables.close(binData);
					}
				} else {
					// A null stream is written as SQL NULL.
					values.append("NULL");
					needComma = true; /* Last value is NULL */
				}
			} else {
				if (needComma) {
					values.append(",");
				}

				if (data != null) {
					// Numeric values are escaped but left unquoted; other values are escaped and
					// single-quoted.
					if (isNumeric[i]) {
						values.append(convertString(data));
					} else {
						values.append("'").append(convertString(data)).append("'");
					}
				} else {
					values.append("NULL");
				}

				needComma = true;
			}
		}
		// Each row becomes a parenthesised value list on its own indented line, after the INSERT
		// header or the comma added by outputExtendedInsertQuery.
		query.append("\n\t(").append(values).append(")");
	}

	/**
	 * Returns an array of column names.
	 */
	private String[] getColumnNames(final ResultSet rs) throws SQLException {
		// Read by 1-based JDBC index into a 0-based array; values are later fetched by these
		// names.
		final ResultSetMetaData rsmd = rs.getMetaData();
		final int colCount = rsmd.getColumnCount();
		final String[] retval = new String[colCount];

		for (int i = 0; i < colCount; i++) {
			retval[i] = rsmd.getColumnName(i + 1);
		}
		return retval;
	}

	/**
	 * Returns an array of boolean values corresponding to the indexed columns
	 * in the ResultSet. A true value indicating a BLOB column.
	 */
	public static boolean[] getColumnBlobStatus(final ResultSet rs)
			throws SQLException {
		// A column counts as blob when its type name contains blob, text or memo, its JDBC type is
		// BLOB or CLOB, or it is LONGVARCHAR/LONGVARBINARY with precision above 255; such columns
		// are read as bytes.
		final ResultSetMetaData rsmd = rs.getMetaData();
		final int colCount = rsmd.getColumnCount();
		final boolean[] retval = new boolean[colCount];
		String typeName;
		int type;
		int size;

		for (int i = 1; i <= colCount; i++) {
			typeName = rsmd.getColumnTypeName(i).toLowerCase();
			type = rsmd.getColumnType(i);
			size = rsmd.getPrecision(i);

			retval[i - 1] = (typeName.indexOf("blob") != -1
					|| typeName.indexOf("text") != -1
					|| typeName.indexOf("memo") != -1 || type == Types.BLOB || type == Types.CLOB
					|| ((type == Types.LONGVARCHAR || type == Types.LONGVARBINARY) && size > 255));
		}
		return retval;
	}

	private boolean[] getColumnNumericStatus(final ResultSet rs)
			throws SQLException {
		// Applies isNumeric to each column's JDBC type to decide which values are written
		// unquoted.
		final ResultSetMetaData rsmd = rs.getMetaData();
		final int colCount = rsmd.getColumnCount();
		final boolean[] isNumeric = new boolean[colCount];

		for (int i = 0; i < colCount; i++) {
			isNumeric[i] = isNumeric(rsmd.getColumnType(i + 1));
		}
		return isNumeric;
	}

	/**
	 * Returns the CREATE TABLE-statement for the given table.
	 */
	private String getTableCreateInfo(final String tableName)
			throws SQLException {
		// Column 2 of SHOW CREATE TABLE holds the CREATE statement; null is returned when no row
		// comes back.
		Statement stmt = null;
		String query = null;

		try {
			stmt = connection.createStatement();
			final ResultSet rs = stmt.executeQuery("SHOW CREATE TABLE "
					+ identifierQuoteCharacter
					+ tableName
					+ identifierQuoteCharacter);
			if (rs.next()) {
				query = rs.getString(2);
			}
		} finally {
			StatementCloser.close(stmt);
		}
		return query;
	}

	/**
	 * Dumps the given query + ;.
	 */
	private void writeOutput(final PrintStream out, final String line) {
		// Null becomes an empty line; a non-empty line not starting with # gets a trailing
		// semicolon, so comments and blank separators stay bare. NUL characters become spaces
		// before printing.
		String query = line;

		if (query == null) {
			query = "";
		} else if (query.length() > 0 && query.startsWith("#") == false) {
			query += ";";
		}

		if (query.indexOf('\0') != -1) {
			query = query.replace('\0', ' ');
		}
		out.println(query);

		if (logger.debugIsEnabled()) {
			logger.debug(query);
		}
	}

	/**
	 * Creates a comma separated list of the given field names, quoted as
	 * identifiers, for inserts.
	 */
	private String joinFieldNames(final String[] names) {
		// Capacity guesses about 26 chars per quoted name; the result looks like `id`,`name` with
		// no spaces.
		final StringBuilder buffer = new StringBuilder(names.length * 26);
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				buffer.append(",");
			}
			appendIdentifier(buffer, names[i]);
		}
		return buffer.toString();
	}

	// escapes backslashes, quotes, CR, LF and tabs for MySQL string literals
	private String convertString(String data) {
		// Backslashes go first, so the backslashes added for the other characters are not doubled:
		// a'b\ becomes a\'b\\. Escapes are appended directly after an empty appendReplacement, so
		// no Matcher replacement syntax applies.
		Matcher m = backslashPattern.matcher(data);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
			sb.append("\\\\");
		}
		m.appendTail(sb);
		data = sb.toString();

		m = quotePattern.matcher(data);
		sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
			sb.append("\\'");
		}
		m.appendTail(sb);
		data = sb.toString();

		m = crPattern.matcher(data);
		sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
			sb.append("\\r");
		}
		m.appendTail(sb);
		data = sb.toString();

		m = lfPattern.matcher(data);
		sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
			sb.append("\\n");
		}
		m.appendTail(sb);
		data = sb.toString();

		m = tabPattern.matcher(data);
		sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
			sb.append("\\t");
		}
		m.appendTail(sb);
		data = sb.toString();

		return data;

	}

	public boolean isDumpData() {
		return dumpData;
	}

	/**
	 * false skips locking and row reading for every table; structure can still be written.
	 */
	public void setDumpData(final boolean dumpData) {
		this.dumpData = dumpData;
	}

	public boolean isDumpTableStructure() {
		return dumpTableStructure;
	}

	public void setDumpTableStructure(final boolean dumpTableStructure) {
		this.dumpTableStructure = dumpTableStructure;
	}

	public long getMaxTableSize() {
		return maxTableSize;
	}

	/**
	 * Zero or less disables table size lookups and chunked reading.
	 */
	public void setMaxTableSize(final long maxTableSize) {
		this.maxTableSize = maxTableSize;
	}

	public boolean isExtendedInsert() {
		return isExtendedInsert;
	}

	/**
	 * false writes one INSERT per row and omits the DISABLE/ENABLE KEYS lines.
	 */
	public void setExtendedInsert(final boolean isExtendedInsert) {
		this.isExtendedInsert = isExtendedInsert;
	}

	public String getTablePattern() {
		return tablePattern;
	}

	/**
	 * Used with String.matches, so the expression must match the whole table name.
	 */
	public void setTablePattern(final String tablePattern) {
		this.tablePattern = tablePattern;
	}

	/**
	 * Returns the value column of SHOW VARIABLES for character_set_database, or null. A query
	 * failure is logged at debug level for major version 3 or lower, as an error otherwise, and is
	 * not rethrown.
	 */
	private String getCharacterSetDatabase() throws SQLException {
		String character_set = null;
		Statement stmt = null;

		try {
			String sql = "show variables like 'character_set_database'";
			stmt = connection.createStatement();
			final ResultSet rs = stmt
					.executeQuery("show variables like 'character_set_database'");
			if (rs.next()) {
				character_set = rs.getString(2);
			}
		} catch (final SQLException exception) {
			if (connection.getMetaData() != null
					&& connection.getMetaData()
							.getDatabaseMajorVersion() <= 3) {
				logger.debug("can not detect character_set_database", exception);
			} else {
				logger.error("can not detect character_set_database",
						exception);
			}
		} finally {
			StatementCloser.close(stmt);
		}
		return character_set;
	}

	/**
	 * Same lookup and error handling as getCharacterSetDatabase, for collation_database.
	 */
	private String getCollationDatabase() throws SQLException {
		String collation = null;
		Statement stmt = null;

		try {
			String sql = "show variables like 'collation_database'";
			stmt = connection.createStatement();
			final ResultSet rs = stmt
					.executeQuery("show variables like 'collation_database'");
			if (rs.next()) {
				collation = rs.getString(2);
			}
		} catch (final SQLException exception) {
			if (connection.getMetaData() != null
					&& connection.getMetaData()
							.getDatabaseMajorVersion() <= 3) {
				logger.debug("can not detect collation_database", exception);
			} else {
				logger.error("can not detect collation_database", exception);
			}
		} finally {
			StatementCloser.close(stmt);
		}
		return collation;
	}

}
