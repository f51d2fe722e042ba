package com.fenvonor.jiveX.tools.database.dbms;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * <p>
 * Interface für Methoden die die von den unterschiedlichen RDBMS benötigt werden.
 * </p>
 *
 */
public interface DbAccessorInterface {

	/**
	 * The dateformat is used for all date and datetime columns value exchange
	 */
	SyncSimpleDateFormat DATE_FORMATER = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS");
	/**
	 * The timeformat is used for all time columns value exchange
	 */
	SyncSimpleDateFormat TIME_FORMATER = SyncSimpleDateFormatCache.getInstance("HH:mm:ss.SSS");

	/**
	 * Establishes the Connection, represented
	 * by the DbMsAccessor object, to the Database.
	 * All parameters needed to establish the connection that are stored in the
	 * parameter list will be passed.
	 * <br><b>Attention:</b> Don't handle any Exceptions, just pass through!
	 * 
	 * @param parameters Stores all database engine specific parameters
	 * needed to register the driver on jdbc and set up a connection to
	 * the database.
	 * @throws SQLException Connection parameters are wrong, the connection
	 * to the database cannot be established and the jdbc object was not
	 * instantiated.
	 */
	void connect(Properties parameters) throws SQLException;
	
	/**
	 * Setzt den jiveX-PoolName, ist notwendig falls DbAccessor unabhängig vom LC/Pool aufgerufen wird!
	 * @param poolName
	 */
	void setPoolName(String poolName);
	
	/**
	 * holt vom LC den jiveX-PoolName
	 * @return the pool name from LC
	 */
	String getPoolName();
	
	
	/**
	 * Evaluates the state of the Database Connection.
	 * 
	 * @return Returns TRUE if Database Connection is valid and FALSE otherwise
	 * @throws SQLException if a database access error occurs
	 */
	boolean isConnected() throws SQLException;

	
	/**
	 * Disconnect the jiveX connection.
	 * <br>
	 *
	 * @throws SQLException Database exception
	 * 
	 */

	void disconnect() throws SQLException;
	
	/**
	 * Cleanup is called when a connection is returned to the pool
	 */
	void cleanup();
	
	/**
	 * Stores the call stack when the connection was set out from the pool
	 */
	void setCallStack(String callStack);
	
	/**
	 * Returns millis when the connection was set out from the pool, 
	 * Can be used to define growing warning timeoutes 
	 */
	long getCallTimestamp();
	
	/**
	 * Returns the call stack of the last request made to the Pool, 
	 * f.e. to show them in a warning message for connections in use.
	 */
	String getCallStack();
	
	/**
	 * get the internal used Connection
	 * @return returns the internal Connection
	 */
	Connection getJdbcConnection();
	
	/**
	 * Holt die Identifier Quote Character, z. B. fuer mysql '`' 
	 * @return Liefert die Identifier Quote Character Zeichen
	 */
	String getIdentifierQuoteCharacter();

	/**
	 * Initialize a logger.
	 * @param logger
	 */
	void initLogger(Logger logger);

	/**
	 * Resets the Logger
	 */
	void resetLogger();
	
	
	/**
	 * gets the current Logger
	 * @return Returns the current Logger
	 */
	Logger getLogger();

	
	/**
	 * Liefert den dbms spezifische SQL-Befehl zur Abfrage der Metadaten einer Tabelle.
	 * @param tableName
	 */
	String createShowColumnsStatement(String tableName);

	/**
	 * Liefert dbms spezifische SQL-Befehl zur Abfrage alle Tabellennamen einer Datenbank.
	 * @param databaseName
	 */
	String createShowTablesStatement(String databaseName);

	
	/**
	 * To be implemented by the JDBCAccessor extensions....
	 * 
	 * Translates the Sql TYPE of passed column information into a database
	 * Management System specific predefined data type name for that particular
	 * column. f.e. (TEXT, VARCHAR, BLOB)
	 * 
	 * The signed flag is not taken into account in this environment.
	 * 
	 * @param dataType sql TYPE of the column
	 * @param bufferLength specifies the maximum length, in character or byte
	 * positions of the column.
	 * @param autoincrement indicates that the column stores sequence numbers.
	 * the will be column is always defined as primary key.  
	 * @return the Database specific data type of the column
	 * @throws SQLException if a database access error occurs or the data type
	 * SQL TYPE is not known.
	 */
	String getDbmsTypeName(int dataType, int bufferLength, boolean autoincrement) throws SQLException;


	/**
	 * To be implemented by the JDBCAccessor Extensions to return additional parameters of create table statement.
	 * 
	 * @return the additional parameters string or empty String("") if no additional parameters are required
	 */
	String getCreateTableSuffix();
	
	
	/**
	 * Enables/Disables the foreign key checks 
	 * for the memory consuming create/delete-statements and others. Set it FALSE to minimize memory 
	 * consumption and set it TRUE if all statements are executed to hold the database integrity. 
	 * 
	 * @param foreignKeyEnabled if TRUE the foreignKeyChecks are enabled
	 * @throws SQLException
	 */
	void setForeignKeyChecksEnabled(boolean foreignKeyEnabled) throws SQLException;
	
	/**
	 * Returns the definition of column-element in a dbms specific manner
	 * @param dataType target sql data type of the column
	 * @param bufferSize defines the maximum length in character or byte size of the column.
	 * @param columnName the name of the column.
	 * @return the statement fragment defining the column.
	 */
	String getDbmsColumnFlag(int dataType, int bufferSize, String columnName);
	
	/**
	 * Returns the name of column-element adjusted to certain database specific constraints
	 * @param metaData defines the basic column-information
	 * @return the adjusted columnName depending on the targetSystem
	 */
	String getDbmsColumnName(ColumnMetaData metaData);
	
	/**
	 * By default this only delegates to connect, so an implementation that overrides connect is
	 * covered here too. SQLException from connect passes through unchanged. Override it to add
	 * steps before or after connecting.
	 */
	default void onCreateJiveXPoolConnectionHandling(Properties properties) throws SQLException {
		connect(properties);
	}
	
	/**
	 * By default nothing happens and the properties are ignored. An implementation can override
	 * this to act each time a connection is handed out, and it may throw SQLException to refuse
	 * it.
	 */
	default void onGetConnectionHandling(Properties properties) throws SQLException{
		//do nothing
	}
	
}
