package com.fenvonor.jiveX.tools.database.dbms;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The main functionality of a DbAccessor can be divided into three categories:
 * <ul>
 * <li>Instantiating a new DbAccessor.</li>
 * <li>Handling SQL.</li>
 * <li>Handling database structure.</li>
 * </ul>
 * With different database systems, the SQL syntax for the different purposes differ. The DbAccessor interface shall
 * take car of this.
 */
public interface DbAccessorInterface {
	/**
	 * Shared constants for all implementations; the date pattern joins date and time with a
	 * literal 'T'.
	 */
	public static final SyncSimpleDateFormat DATE_FORMATER = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	public static final SyncSimpleDateFormat TIME_FORMATER = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("HH:mm:ss.SSS");


	/**
	 * Establishes a connection to the database that is described in the login information.
	 * 
	 * @param loginInformation
	 *            information required for logging in to the database (driver, url, userid, password).
	 */
	void connect(Properties loginInformation) throws SQLException;

	/**
	 * Sets the pool identifier for the DbAccessor, so that he can be traced back to the pool identifier.
	 * 
	 * @param name
	 */
	void setPoolName(String name);

	/**
	 * Get the pool identifier for the DbAccessor.
	 * 
	 * @return
	 */
	String getPoolName();

	/**
	 * Determines whether the connection to the database is alive.
	 * 
	 * @return true iff the connection to the database is alive.
	 * @throws SQLException
	 */

	boolean isConnected() throws SQLException;

	/**
	 * Closes the connection to an established database.
	 */
	void disconnect() throws SQLException;

	/** Performs a general database reset. */
	void cleanup();

	/**
	 * Stores stack trace.
	 * 
	 * @param stacktrace
	 */
	void setCallStack(String stacktrace);

	/**
	 * Return timestamp for stack trace storage time.
	 * 
	 * @return
	 */
	long getCallTimestamp();

	/**
	 * Returns the trace stored by setCallStack.
	 */
	String getCallStack();

	/**
	 * Returns the current JDBC Connection so that queries can be performed on the database. Returns null if
	 * disconnecting via disconnect() has already been called (and connecting via connect() has not yet been called
	 * again).
	 * 
	 * @return the current JDBC Connection.
	 */
	Connection getJdbcConnection();

	/**
	 * Returns the quote character for table and colum names that must not be interpreted as SQL but as table or column
	 * names instead.
	 * 
	 * 
	 * @return the quote character for table and column names
	 */
	String getIdentifierQuoteCharacter();

	/**
	 * Sets a new logger that should be used to log this DbAccessor. If logger is null, a default logger named
	 * "com.fenvonor.database.dbms" is used.
	 * 
	 * @param logger
	 */
	void initLogger(Logger logger);

	/**
	 * Resets the logger to the default one. Equivalent to the call {@code db.initLogger(null)}.
	 */
	void resetLogger();

	/**
	 * Returns the logger used by this DbAccessor.
	 * 
	 * @return
	 */
	Logger getLogger();

	/**
	 * Creates a SQL-query for information about the columns of a table.
	 * 
	 * @param tableName
	 * @return sql-string for show columns
	 */
	String createShowColumnsStatement(String tableName);

	/**
	 * Creates a SQL-query for information about the contained tables in a database
	 * 
	 * @param database
	 *            the name of the database
	 * @return sql-string for show tables
	 */
	String createShowTablesStatement(String database);

	/**
	 * Determines the DBMS datatype from a JDBC datatype.
	 * 
	 * @param jdbcType
	 *            the JDBC datatype.
	 * @return the DBMS datatype name.
	 */
	String getDbmsTypeName(int jdbcType, int precision, boolean withPrecision) throws SQLException;

	/**
	 * Determines the suffix that is needed to create a table.
	 * 
	 * @return the suffix that has to be added to the create table statement.
	 */
	String getCreateTableSuffix();

	/** Set (or unset) foreign key constraints. */
	void setForeignKeyChecksEnabled(final boolean enabled) throws SQLException;

	/**
	 * If the DBMS needs another column flag, DbAccessors can overwrite this method.
	 * 
	 * @param columnType
	 * @param columnSize
	 * @param columnFlag
	 *            flags to set for the column with type values as given in DBMS's datatype tables.
	 * @return
	 */
	String getDbmsColumnFlag(int columnType, int columnSize, String columnFlag);

	/**
	 * If the DBMS needs another column name, DbAccessors can overwrite this method.
	 * 
	 * @param attribute
	 *            the column whose name is requested
	 * @return
	 */
	String getDbmsColumnName(ColumnMetaData attribute);

	/**
	 * Method called when JiveX Core creates a new connection. Everything that needs to be handled differently when the
	 * connection is actually created can be handled here, even though it is the very same action as when opened.
	 * 
	 * @param properties
	 *            The properties needed to instantiate and/or manage the connection.
	 */
	default void onCreateJiveXPoolConnectionHandling(final Properties properties) throws SQLException {
		// By default creating a connection is just a connect; implementations override this when
		// creation needs more.
		this.connect(properties);

	}

	/**
	 * Method called when JiveX Core requests an open connection.
	 * 
	 * @param properties
	 *            The properties needed to instantiate and/or manage the connection.
	 */
	default void onGetConnectionHandling(final Properties properties) throws SQLException {

	}

}
