package com.fenvonor.jiveX.tools.database.dbms;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtils;
import com.fenvonor.jiveX.tools.database.utils.ResultSetUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.NetUtilities;
import com.fenvonor.tools.jdbc.StatementCloser;
import com.fenvonor.tools.system.JavaRuntime;
import com.fenvonor.tools.util.Pair;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

/**
 * Abstract class for DBMS-speziefic database accessors.
 * 
 */
public abstract class DbAccessor implements DbAccessorInterface {
	/**
	 * Snapshot of one row from DatabaseMetaData.getTypeInfo(), read in full in the constructor so
	 * the values stay usable after the cursor moves on.
	 */
	private class DataTypeInfo {
		final String literalSuffix;
		final boolean caseSensitive;
		final String createParams;
		final long nullable;
		final boolean unsignedAttribute;
		final long minimumScale;
		final int precision;
		final long sqlDatetimeSub;
		final long numPrecRadix;
		final boolean autoIncrement;
		final String localTypeName;
		final long maximumScale;
		final long searchable;
		final long sqlDataType;
		final String literalPrefix;
		final boolean fixedPrecScale;
		final String typeName;
		final long dataType;

		private DataTypeInfo(ResultSet rs) throws SQLException {

			literalSuffix = rs.getString("LITERAL_SUFFIX");
			caseSensitive = rs.getBoolean("CASE_SENSITIVE");
			createParams = rs.getString("CREATE_PARAMS");
			nullable = ResultSetUtil.getLong("NULLABLE", rs);
			unsignedAttribute = rs.getBoolean("UNSIGNED_ATTRIBUTE");
			minimumScale = ResultSetUtil.getLong("MINIMUM_SCALE", rs);
			precision = rs.getInt("PRECISION");
			sqlDatetimeSub = ResultSetUtil.getLong("SQL_DATETIME_SUB", rs);
			numPrecRadix = ResultSetUtil.getLong("NUM_PREC_RADIX", rs);
			autoIncrement = rs.getBoolean("AUTO_INCREMENT");
			localTypeName = rs.getString("LOCAL_TYPE_NAME");
			maximumScale = ResultSetUtil.getLong("MAXIMUM_SCALE", rs);
			searchable = ResultSetUtil.getLong("SEARCHABLE", rs);
			sqlDataType = ResultSetUtil.getLong("SQL_DATA_TYPE", rs);
			literalPrefix = rs.getString("LITERAL_PREFIX");
			fixedPrecScale = rs.getBoolean("FIXED_PREC_SCALE");
			typeName = rs.getString("TYPE_NAME");
			dataType = ResultSetUtil.getLong("DATA_TYPE", rs);

		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("DataTypeInfo [");
			builder.append("typeName=");
			builder.append(typeName);
			builder.append(", dataType=");
			builder.append(dataType);
			builder.append(", sqlDataType=");
			builder.append(sqlDataType);
			builder.append(", literalPrefix=");
			builder.append(literalPrefix);
			builder.append(", literalSuffix=");
			builder.append(literalSuffix);
			builder.append(", autoIncrement=");
			builder.append(autoIncrement);
			builder.append(", caseSensitive=");
			builder.append(caseSensitive);
			builder.append(", createParams=");
			builder.append(createParams);
			builder.append(", fixedPrecScale=");
			builder.append(fixedPrecScale);
			builder.append(", localTypeName=");
			builder.append(localTypeName);
			builder.append(", maximumScale=");
			builder.append(maximumScale);
			builder.append(", minimumScale=");
			builder.append(minimumScale);
			builder.append(", nullable=");
			builder.append(nullable);
			builder.append(", numPrecRadix=");
			builder.append(numPrecRadix);
			builder.append(", precision=");
			builder.append(precision);
			builder.append(", searchable=");
			builder.append(searchable);
			builder.append(", sqlDatetimeSub=");
			builder.append(sqlDatetimeSub);
			builder.append(", unsignedAttribute=");
			builder.append(unsignedAttribute);
			builder.append("]");
			return builder.toString();
		}

	}

	/**
	 * Used whenever no parent logger is given, and after resetLogger().
	 */
	private static final Logger DEFAULT_LOGGER = LoggerFactory.getInstance("com.fenvonor.database.dbms");

	/**
	 * System property name; only the value "true" (any case) silences forcedLogInfo.
	 */
	public static final String SILENCE_OLD_DB_ACCESSOR = "jx.junit.test.silence.old.dbaccessor";
	// cached value of the system property SILENCE_OLD_DB_ACCESSOR
	private static Boolean isSilenced = null;
	protected String jdbcUrl;
	protected Connection jdbcConnection;
	protected Logger logger = DEFAULT_LOGGER;
	protected String stacktrace;
	protected long callTimestamp;
	/** The identifier of the pool this accessor belongs to */
	protected String poolName;

	/**
	 * Returns true if table and column names can be quoted, without taking case sensitivity into account.
	 * Normally, this method does not have to be overwritten, only {@link #getIdentifierQuoteCharacter()} has to be
	 * overwritten. Some DBMS do not support quoted identifier though, and need some other mechanism to handle column
	 * name case insensitivity. Those should overwrite this method to return false and handle the insensitivity in other
	 * ways.
	 */
	public boolean isCaseInsensitive() {
		return true;
	}

	@Override
	public void setPoolName(String name) {
		this.poolName = name;
	}

	@Override
	public String getPoolName() {
		return this.poolName;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	/**
	 * Passes null properties, so initialize must accept null.
	 */
	public static DbAccessor getAccessor(String url) throws FailedInitializationException {

		return getAccessor(url, null);
	}

	/**
	 * Instantiates and initializes the DbAccessorImpl of the driver named in the given JDBC URL.
	 */
	public static DbAccessor getAccessor(String url, Properties props)
			throws FailedInitializationException, InvalidPropertyValueException {
		Class<?> myAccessorClass;
		DbAccessor myAccessor;
		String driverToken;
		try {
			// A URL with no readable driver token fails here as a FailedInitializationException,
			// not as an IllegalArgumentException.
			driverToken = NetUtilities.extractDriverFromJDBCURL(url);
		} catch (IllegalArgumentException e1) {
			throw new FailedInitializationException(e1.getMessage());
		}
		try {
			// The driver token names a subpackage, which must hold a public DbAccessorImpl with a
			// no-arg constructor that extends DbAccessor. A class-not-found, a constructor failure
			// or a failed cast all end up in the catch below.
			String className = "com.fenvonor.jiveX.tools.database.dbms." + driverToken + ".DbAccessorImpl";
			myAccessorClass = Class.forName(className);
			myAccessor = (DbAccessor) myAccessorClass.newInstance();
		} catch (Exception e) {
			throw new FailedInitializationException(
					"unknown JDBC driver -- class does not exist or cannot be instantiated: " + e.getMessage());
		}

		// Runs outside the try, so its exceptions reach the caller unwrapped.
		myAccessor.initialize(url, props);

		return myAccessor;
	}

	/**
	 * Gives some general information about the database and the JDBC driver.
	 */
	public void displayDBInformations() throws SQLException {
		DatabaseUtils.logDBInformations(logger, jdbcUrl, jdbcConnection);
	}

	/**
	 * Reuses an already open connection. The public callers still disconnect at the end, so a
	 * connection opened earlier by the caller is closed too.
	 */
	private void openConnection(Properties loginInformation) throws SQLException {
		if (!isConnected())
			connect(loginInformation);
	}

	/**
	 * Closes the connection to an established database.
	 */
	@Override
	public void disconnect() throws SQLException {
		if (jdbcConnection != null) {
			jdbcConnection.close();
			// Cleared so that isConnected() returns false and a second disconnect() does nothing.
			jdbcConnection = null;
		}
	}

	/*
	 * @see
	 * com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface#isConnected()
	 */
	@Override
	public boolean isConnected() throws SQLException {
		if (jdbcConnection == null)
			return false;
		return !jdbcConnection.isClosed();
	}

	/**
	 * 
	 * @param jdbcType
	 * @param precision
	 *            might be 0 to use default precision of DBMS.
	 * @param withPrecision
	 *            true if the precision has to be in the dbmsType name.
	 * @return the DBMS-specific datatype name for the specified database type.
	 * @throws IllegalArgumentException
	 *             if the requested precision is not supported by the DBMS.
	 */
	@Override
	public String getDbmsTypeName(int jdbcType, int precision, boolean withPrecision) throws SQLException {
		// Only null is checked here; a closed connection fails in getMetaData().
		if (jdbcConnection == null) {
			throw new SQLException("no database connection");
		}
		DatabaseMetaData dbmd = jdbcConnection.getMetaData();
		ResultSet rs = null;
		StringBuilder typeName = null;
		int bestPrecision = 0;
		DataTypeInfo maxPrecision = null;
		try {
			// Per JDBC, rows are ordered by DATA_TYPE and then by how closely each maps to that
			// JDBC type, so the first match is the preferred name.
			rs = dbmd.getTypeInfo();

			while (rs.next()) {
				DataTypeInfo typeInfo = new DataTypeInfo(rs);
				if (typeInfo.dataType == jdbcType) {
					if (typeName == null) {
						// Used as is when no precision is requested or no row reports one.
						typeName = new StringBuilder(typeInfo.typeName);
					}
					// Widest match, kept only for the error message below.
					if (maxPrecision == null || maxPrecision.precision < typeInfo.precision) {
						maxPrecision = typeInfo;
					}
					if (precision <= 0) {
						// default precision... good enough
						break;
					}
					// Too narrow for the requested precision.
					if (typeInfo.precision < precision) {
						continue;
					}
					// Picks the narrowest row that still fits. Example: asking for 10 with rows of
					// precision 4, 20 and 255 selects the 20 row.
					if (bestPrecision == 0 || typeInfo.precision < bestPrecision) {
						typeName = new StringBuilder(typeInfo.typeName);
						bestPrecision = typeInfo.precision;
					}
				} else {
					// Rows for one type are contiguous, so the first non-matching row after a
					// match ends the scan.
					if (typeName != null) {
						break;
					}
				}

			}
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		if (typeName == null) {
			throw new IllegalArgumentException("JDBC datatype " + jdbcType + " not supported by DBMS");
		}
		// bestPrecision stays 0 when no row was wide enough. With precision <= 0 this check never
		// fires.
		if (bestPrecision < precision) {
			throw new IllegalArgumentException("Required precision (" + precision
					+ ") not supported by DBMS for type " + typeName + ". Matching type with highest precision: "
					+ maxPrecision);
		}
		// The requested precision is inserted, not the row's, before any " UNSIGNED" suffix.
		// Example: "INT UNSIGNED" with 10 gives "INT(10) UNSIGNED".
		if (withPrecision && precision > 0) {
			int i = typeName.indexOf(" UNSIGNED");
			if (i == -1) {
				i = typeName.length();
			}
			typeName.insert(i, "(" + precision + ")");
		}
		return typeName.toString();
	}

	@Override
	public String getDbmsColumnFlag(int columnType, int columnSize, String columnFlag) {
		return columnFlag;
	}

	@Override
	public String getDbmsColumnName(ColumnMetaData column) {
		return column.getColumnName();
	}

	public abstract void initialize(String url, Properties props)
			throws FailedInitializationException, InvalidPropertyValueException;

	/**
	 * Returns the current JDBC Connection so that queries can be performed on the database.
	 * 
	 * @return the current JDBC Connection.
	 */
	@Override
	public Connection getJdbcConnection() {
		return jdbcConnection;
	}

	/**
	 * Use this method to either commit pending updates or to rollback pending updates.
	 * 
	 * @param doCommit
	 *            true for doing a database commit/ false to perform a database rollback
	 */
	public void endOfTransaction(boolean doCommit) throws SQLException {
		// if the database is running on autocommit mode, don't perform any
		// commit/rollback
		if (!getJdbcConnection().getAutoCommit()) {
			// Does nothing in autocommit mode.
			if (doCommit)
				getJdbcConnection().commit();
			else
				getJdbcConnection().rollback();
		}
	}

	public abstract void createDatabase(String databaseUrl, Properties loginInformation) throws SQLException;

	/**
	 * Returns true when the specified table exists in the connected database false otherwise.
	 */
	public boolean tableExists(Properties loginInformation, String tblName) throws SQLException {

		openConnection(loginInformation);
		ResultSet rs = null;
		boolean success = false;
		try {
			DatabaseMetaData dbMeta = jdbcConnection.getMetaData();
			String catalog = jdbcConnection.getCatalog();
			// Uses the connection's current catalog and any schema. The name is a JDBC search
			// pattern, so '_' and '%' act as wildcards.
			rs = dbMeta.getTables(catalog, null, tblName, new String[] { "TABLE" });
			success = rs.next();
		} finally {
			if (rs != null)
				rs.close();
			// Also reached when the lookup throws.
			disconnect();
		}
		return success;
	}

	/**
	 * Log a message even if the log level is set higher than info.
	 * 
	 * @param msg
	 *            message to dump.
	 */
	private void forcedLogInfo(String msg) {
		if (msg == null || msg.length() == 0) {
			return; // nothing to do
		}
		// The property is read once and cached for the life of the JVM; later changes to it are
		// ignored.
		synchronized (DbAccessor.class) {
			if (isSilenced == null) {
				isSilenced = java.lang.Boolean.getBoolean(SILENCE_OLD_DB_ACCESSOR);
			}
			if (isSilenced) {
				return; // nothing to do
			}
			int level = logger.getLevel();

			// Temporarily overrides the level so the message gets through; the finally block
			// restores it even if info() throws.
			logger.setLevel(2);
			try {
				logger.info(msg);
			} finally {
				logger.setLevel(level);
			}
		}
	}

	public void clearTable(String tableName, Properties loginInformation) throws SQLException {
		openConnection(loginInformation);
		Statement statement = null;
		boolean success = false;
		String createString = null;
		try {
			statement = getJdbcConnection().createStatement();
			// The table name is inserted unquoted.
			createString = "TRUNCATE TABLE " + tableName;
			statement.executeUpdate(createString);
			success = true;
		} catch (SQLException sqle) {
			// Failures are logged and rethrown.
			logger.error("Error while truncating Table:" + sqle, sqle);
			throw sqle;
		} finally {
			try {
				if (statement != null) {
					// Commits on success and rolls back on failure, before the statement is
					// closed.
					endOfTransaction(success);
					statement.close();
				}
			} catch (SQLException e1) {
				logger.error("Error sending endOfTransaction(" + success + "):" + e1, e1);
			}
			disconnect();
		}
	}

	/**
	 * Clear the contents of the given tables.
	 * 
	 * @param tables
	 *            The tables to clear.
	 * @param loginInformation
	 *            The credentials to be used for connecting.
	 * 
	 * @throws SQLException
	 *             When an error occurs during the operation.
	 */
	public void clearTables(final Collection<String> tables, final Properties loginInformation) throws SQLException {
		this.openConnection(loginInformation);

		// Template from the login properties; every "${tablename}" is replaced by each table name.
		// loginInformation must not be null.
		final String truncateSQL = loginInformation.getProperty("TruncateTableSQL", "TRUNCATE TABLE ${tablename}");

		Statement stmt = null;

		try {
			stmt = this.getJdbcConnection().createStatement();
			// Disabled so tables can be truncated in any order despite references between them.
			// Re-enabled afterwards, also when a truncate fails.
			this.setForeignKeyChecksEnabled(false);

			for (final String tableName : tables) {
				final String sql = StringTool.replaceAllString(truncateSQL, "${tablename}", tableName);

				if (this.logger.debugIsEnabled()) {
					this.logger.debug("clearing table...: " + tableName + " using SQL: " + sql);
				}
				stmt.executeUpdate(sql);
			}

			this.setForeignKeyChecksEnabled(true);
		} catch (final SQLException sqle) {
			this.logger.error("Error while truncating Tables", sqle);
			try {
				this.setForeignKeyChecksEnabled(true);
			} catch (final SQLException e) {
				sqle.addSuppressed(e);
			}
			throw sqle;
		} finally {
			StatementCloser.close(stmt);
			this.disconnect();
		}
	}

	/**
	 * Searches the connected database for any tables that do not exist. The tables will be searched for with respect to
	 * the given database even if the connected database is different.
	 * 
	 * @param tableNames
	 *            tables that should be checked for existence.
	 * @param loginInformation
	 *            The login information for the database connection. This may contain the database name as
	 *            "database".
	 * @return the table names that do not exist in the database.
	 */
	public Vector<String> searchMissingTables(String[] tableNames, Properties loginInformation) throws SQLException {
		openConnection(loginInformation);
		ResultSet rs = null;
		String catalogName = null;

		// The catalog that found tables must belong to: the "database" property if present,
		// otherwise the name parsed from the URL.
		if (!loginInformation.containsKey("database"))
			catalogName = DatabaseUtils.getDBName(jdbcUrl);
		else
			catalogName = loginInformation.getProperty("database");

		Vector<String> returnValues = new Vector<String>();

		try {
			for (int i = 0; i < tableNames.length; i++) {
				try {
					DatabaseMetaData dbMeta = jdbcConnection.getMetaData();
					String catalog = jdbcConnection.getCatalog();
					// These messages go out at info level, but only when debug is enabled.
					if (logger.debugIsEnabled())
						logger.info("Check for table: " + tableNames[i]);
					// Rows come from catalogName, even if the connection's current catalog differs.
					rs = dbMeta.getTables(catalogName, null, tableNames[i], new String[] { "TABLE" });

					boolean foundTable = false;
					if (rs.next()) {
						do {
							// Columns 1 and 3 are TABLE_CAT and TABLE_NAME. The exact,
							// case-insensitive recheck is needed because the lookup name is a pattern
							// that may match other tables.
							if (catalogName.equalsIgnoreCase(rs.getString(1)))
								if (tableNames[i].equalsIgnoreCase(rs.getString(3))) {
									foundTable = true;
									break;
								}
						} while (rs.next());
					}
					if (!foundTable) {
						if (logger.debugIsEnabled())
							logger.info("table: " + tableNames[i] + " does NOT exist");
						returnValues.add(tableNames[i]);
					} else {
						if (logger.debugIsEnabled())
							logger.info("table: " + tableNames[i] + " exists");
					}
					// The second close in finally is harmless, since closing a closed ResultSet does
					// nothing in JDBC.
					rs.close();
				} finally {
					if (rs != null)
						rs.close();
				}
			}
		} finally {
			disconnect();
		}
		return returnValues;
	}

	/**
	 * Determines whether a table with foreign keys enabled can be created.
	 */
	public abstract boolean supportsForeignKeys(String tableName);

	/**
	 * Returns the postfix command for "Alter Table..."
	 */
	public abstract String createAfter(String columnName) throws SQLException;

	/**
	 * Creates a table field.
	 * 
	 * @param columnName
	 *            the name of the field that should be added.
	 * @param loginInformation
	 *            information required for logging in to the database.
	 */
	public void createField(TableMetaData table, String columnName, Properties loginInformation, boolean dump)
			throws SQLException {
		openConnection(loginInformation);
		Statement statement = null;
		String fieldString = null;
		boolean success = false;
		try {
			statement = getJdbcConnection().createStatement();

			ColumnMetaData columnMetaData = table.getColumnMetaData(columnName);
			// Thrown inside the try, so it is caught, logged and rethrown below.
			if (columnMetaData == null)
				throw new SQLException("Column: " + columnName + " does not exist in Table: " + table.getTableName());

			ColumnMetaData beforeMetaData = table.getColumnMetaDataBefore(columnName);

			fieldString = "ALTER TABLE " + table.getTableName() + " ADD "
					+ DatabaseUtils.createColumnSQLString(this, columnMetaData);
			// Without a preceding column, no position clause from createAfter is appended.
			if (beforeMetaData != null)
				fieldString += createAfter(beforeMetaData.getColumnName());

			// Logs the statement before it runs, so it shows even if execution fails.
			if (dump)
				forcedLogInfo(fieldString);
			statement.executeUpdate(fieldString);
			success = true;
		} catch (SQLException sqle) {
			logger.error("createField failed: " + sqle, sqle);
			throw sqle;
		} finally {
			try {
				if (statement != null) {
					endOfTransaction(success);
					statement.close();
				}
			} catch (SQLException e1) {
				logger.error("endOfTransaction(" + success + ") failed: " + e1, e1);
			}
			disconnect();
		}
	}

	/**
	 * Drops a table field.
	 * 
	 * @param name
	 *            the name of the field.
	 * @param loginInformation
	 *            information required for logging in to the database.
	 */
	public void dropField(TableMetaData table, String name, Properties loginInformation, boolean dump)
			throws SQLException {
		openConnection(loginInformation);
		Statement statement = null;
		String fieldString = null;
		boolean success = false;
		try {
			statement = getJdbcConnection().createStatement();

			// The column name is inserted unquoted.
			fieldString = "ALTER TABLE " + table.getTableName() + " DROP " + name;
			if (dump)
				forcedLogInfo(fieldString);
			statement.executeUpdate(fieldString);
			success = true;
		} catch (SQLException sqle) {
			logger.error("dropField failed: " + sqle, sqle);
			throw sqle;
		} finally {
			try {
				if (statement != null) {
					endOfTransaction(success);
					statement.close();
				}
			} catch (SQLException e1) {
				logger.error("endOfTransaction(" + success + ") failed: " + e1, e1);
			}
			disconnect();
		}
	}

	/**
	 * Drops a table.
	 * 
	 * @param tableName
	 *            the name of the table.
	 * @param loginInformation
	 *            information required for logging in to the database.
	 */
	public void dropTable(String tableName, Properties loginInformation) throws SQLException {
		String dropString = "DROP TABLE " + tableName;
		openConnection(loginInformation);
		Statement statement = null;

		try {
			statement = getJdbcConnection().createStatement();

			statement.executeUpdate(dropString);
			forcedLogInfo(dropString + " ok.");
		} catch (SQLException ex) {

			// The stack trace is logged only when debug is enabled.
			if (logger.debugIsEnabled()) {
				logger.error(dropString + " failed: " + ex, ex);
			} else {
				logger.error(dropString + " failed:");
			}

		}
		// Commits whether or not the drop succeeded. If createStatement failed, only the
		// connection is closed.
		if (statement != null) {
			endOfTransaction(true);
			statement.close();
		}
		disconnect();
	}

	/**
	 * Drops a database.
	 * 
	 * @param databaseUrl
	 *            the URL of the database
	 * @param loginInformation
	 *            information required for logging in to the database.
	 */
	public void dropDatabase(String databaseUrl, Properties loginInformation) throws SQLException {
		// Takes the text after the last '/' and cuts off any options. Example: ".../jx?x=1" gives
		// "jx".
		String dbName = databaseUrl.substring(databaseUrl.lastIndexOf('/') + 1, databaseUrl.length());
		// check for option string in database name:
		int optionStart = dbName.indexOf('?');
		if (optionStart > -1) {
			dbName = dbName.substring(0, optionStart);
		}

		openConnection(loginInformation);
		try {
			Statement statement = getJdbcConnection().createStatement();
			statement.execute("DROP DATABASE " + dbName);
			endOfTransaction(true);
			statement.close();
		} finally {
			// Disconnects even when the drop fails.
			disconnect();
		}
	}

	@Override
	public abstract String getCreateTableSuffix();

	@Override
	public abstract String getIdentifierQuoteCharacter();

	public void initAutoCommit() throws SQLException {
		jdbcConnection.setAutoCommit(true);
	}

	@Override
	public void setCallStack(String stacktrace) {
		this.stacktrace = stacktrace;
		// Records when the trace was stored; cleanup() resets it to 0.
		this.callTimestamp = System.currentTimeMillis();
	}

	@Override
	public String getCallStack() {
		return stacktrace;
	}

	@Override
	public long getCallTimestamp() {
		return callTimestamp;
	}

	@Override
	public void cleanup() {
		callTimestamp = 0;
		stacktrace = null;
	}

	/**
	 * Uses the given Logger as a parent for the accessor's newly created internal logger hierarchy.
	 */
	@Override
	public void initLogger(Logger logger) {
		if (logger == null) {
			this.logger = DEFAULT_LOGGER;
		} else {
			// A child logger named after the parent is created, e.g. "core" becomes "core.db"; the
			// given logger itself is not used.
			this.logger = LoggerFactory.getInstance(logger.getName() + ".db");
		}
	}

	@Override
	public void resetLogger() {
		this.logger = DEFAULT_LOGGER;
	}

	@Override
	public String createShowColumnsStatement(String tableName) {
		// escape quotes so the name stays inside the string literal
		String escapedName = tableName == null ? null : tableName.replace("'", "''");
		// Doubled quotes keep the name inside the literal, e.g. a'b becomes a''b. A null name
		// becomes the text 'null'.
		return "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME='" + escapedName + "'";
	}

	@Override
	public String createShowTablesStatement(String database) {
		// The argument is ignored; the current schema of the connection is used.
		return "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA()";
	}

	@Override
	public void setForeignKeyChecksEnabled(final boolean enabled) throws SQLException {
		Connection connection = this.getJdbcConnection();
		// MySQL-style syntax; DBMSs without it need an override. Runs on its own statement, which
		// is closed on exit.
		final String sql = "SET FOREIGN_KEY_CHECKS = " + (enabled ? 1 : 0);
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
		}
	}

	/**
	 * Advisory: the list of errorCodes might need adaptation on version changes in MySQL.
	 * 
	 * @param e
	 *            an SQLException.
	 * @return true if the exception indicates that there are too many connections to the database, false otherwise.
	 */
	private static boolean hasTooManyConnections(SQLException e) {
		// Any one match is enough. Because && binds tighter than ||, the null check guards only
		// the message test.
		return 
				e.getErrorCode() == 1040
						|| e.getErrorCode() == 1203
						|| "08004".equals(e.getSQLState())
						|| // not using regex for efficiency reasons
						e.getMessage() != null && e.getMessage().toLowerCase().indexOf("too many connections") != -1;

	}

	/**
	 * Handle a SQL Exception consistently throughout core and rest.
	 * 
	 * @param logger
	 *            the logger used to log something.
	 * @param exception
	 *            the SQLException to handle.
	 * @return a new SQLException wrapping the given one if it indicates too many connections, otherwise the given
	 *         exception.
	 */
	public static SQLException handleSQLException(final Logger logger, final SQLException exception) {
		// On too-many-connections, deadlock information and a thread dump are logged to help find
		// where connections are held.
		if (hasTooManyConnections(exception)) {
			final Pair<Integer, String> deadlocks = JavaRuntime.detectDeadlocks();
			logger.error(deadlocks.getSecond());
			logger.error(JavaRuntime.generateThreadDump());
			return new SQLException("Unable to establish new database connection.", exception);
		}
		// Every other exception is returned as the same instance.
		return exception;
	}

}
