package com.fenvonor.database.dbms;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The interface for the Repository Accessor Object
 * <br/>
 * used to get the DbmsAccessor
 */
public interface DbAccessorInterface {

	
	
    /**
     * The Date Formater used for all db formatting
     * this is a fixed format, database independant  
     */
    public final SyncSimpleDateFormat DATE_FORMATER = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /**
     * The Time Formater used for all db formatting
     * this is a fixed format, database independant  
     */
    public final SyncSimpleDateFormat TIME_FORMATER = SyncSimpleDateFormatCache.getInstance("HH:mm:ss.SSS");

  
	/**
	 * connects to the database created with the same object
	 * @throws SQLException
	 */
	public void connect(Properties theConnectionProperties) throws SQLException;

	/**
	 * sets the pool name to be able to identify the connection e.g. in MySQL
	 * 
	 * @param s
	 */
	public void setPoolName(String s);

	/**
	 * gets the pool name
	 * 
	 * @return the pool name
	 */
	public String getPoolName();

	/**
	 * test if a db connection exists
	 * 
	 * @return boolean true if the db connection exists
	 * @throws SQLException
	 */
	public boolean isConnected() throws SQLException;

	/**
	 * disconnects the connect to the database, but the object is not removed
	 * from memory.
	 * 
	 * @throws SQLException
	 */
	public void disconnect() throws SQLException;

	/**
	 * cleanup function
	 * 
	 * @throws SQLException
	 */
	public void cleanup() throws SQLException;

	/**
	 * sets the Call Stack
	 * 
	 * @param s
	 */
	public void setCallStack(String s);

	/**
	 * gets the Call Stack
	 * 
	 * @return String
	 */
	public String getCallStack();

	/**
	 * returns the jdbc.Connection instance
	 * 
	 * @return the jdbc.Connection
	 */
	public Connection getJdbcConnection();

	/**
	 * gets the identifier quote character
	 * 
	 * @return String
	 */
	public String getIdentifierQuoteCharacter();

	/**
	 * set the logger to be used for diagnosis
	 * 
	 * @param newLogger
	 */
	public void initLogger(Logger newLogger);

	/**
	 * reset the logger
	 */
	public void resetLogger();

	/**
	 * returns the logger associated with this db accessor
	 * 
	 * @return Logger
	 */
	public Logger getLogger();

	/**
	 * create the SQL statement for showing the columns of a table
	 * 
	 * @param tableName
	 * @return String SQL Statement
	 */
	public String createShowColumnsStatement(String tableName);

	/**
	 * create the SQL statement for showing the tables of a database
	 * 
	 * @param jdbcUrl
	 * @return String SQL Statement
	 */
	public String createShowTablesStatement(String jdbcUrl);

	/**
	 * Get the general dbms data type name for this column (e.g. for varchar
	 * this will return "VARCHAR(7)").
	 * 
	 * @param javaType
	 *            The java.sql.Type of the data type
	 * @param precision
	 *            The precision of the data (based on the JDBC meta data)
	 * @param scale
	 *            The scale of the data (based on the JDBC meta data)
	 * @return the general dbms data type name for this column
	 * @throws SQLException
	 */
	public String getDbmsTypeName(int javaType, int precision, boolean scale)
	        throws SQLException;

	/**
	 * return the create table suffix (e.g. "engine=innodb")
	 * 
	 * @return the create table suffix (e.g. "engine=innodb")
	 */
	public String getCreateTableSuffix();

}
