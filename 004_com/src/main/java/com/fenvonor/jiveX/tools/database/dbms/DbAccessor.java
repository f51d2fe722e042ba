package com.fenvonor.jiveX.tools.database.dbms;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
import com.fenvonor.jiveX.tools.database.utils.DatabaseAdmin;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.HostNameUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public abstract class DbAccessor implements DbAccessorInterface
{
	/** Interner Logger für Instanzen dieser Klasse. */
	private static final Logger DEFAULT_LOGGER = LoggerFactory.getInstance("com.fenvonor.database.dbms");
	
	/** system property that should be set to "true" to suppress the forced logging */
	public static final String SILENCE_OLD_DB_ACCESSOR = "jx.junit.test.silence.old.dbaccessor";
	
	/** local static variable holding current status as Boolean, <code>null</code> value means not yet checked... */
	private static Boolean isSilenced = null;


    /**
	 * DataTypeInfo repräsentiert eine Zeile aus den von einem DBMS zurückgelieferten
	 * {@link DatabaseMetaData#getTypeInfo() Typinformationen}.
	 */
	private class DataTypeInfo 
	{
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
		
		/**
		 * Every column of a getTypeInfo row is read. For SQL NULL, getLong and getBoolean return 0
		 * and false.
		 */
		private DataTypeInfo(ResultSet rs) throws SQLException
		{
			super();
			this.literalSuffix = rs.getString("LITERAL_SUFFIX");
			this.caseSensitive = rs.getBoolean("CASE_SENSITIVE");
			this.createParams = rs.getString("CREATE_PARAMS");
			this.nullable = rs.getLong("NULLABLE");
			this.unsignedAttribute = rs.getBoolean("UNSIGNED_ATTRIBUTE");
			this.minimumScale = rs.getLong("MINIMUM_SCALE");
			this.precision = rs.getInt("PRECISION");
			this.sqlDatetimeSub = rs.getLong("SQL_DATETIME_SUB");
			this.numPrecRadix = rs.getLong("NUM_PREC_RADIX");
			this.autoIncrement = rs.getBoolean("AUTO_INCREMENT");
			this.localTypeName = rs.getString("LOCAL_TYPE_NAME");
			this.maximumScale = rs.getLong("MAXIMUM_SCALE");
			this.searchable = rs.getLong("SEARCHABLE");
			this.sqlDataType = rs.getLong("SQL_DATA_TYPE");
			this.literalPrefix = rs.getString("LITERAL_PREFIX");
			this.fixedPrecScale = rs.getBoolean("FIXED_PREC_SCALE");
			this.typeName = rs.getString("TYPE_NAME");
			this.dataType = rs.getLong("DATA_TYPE");
		}

		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append("DataTypeInfo [");
			sb.append("typeName=").append(typeName);
			sb.append(", dataType=").append(dataType);
			sb.append(", sqlDataType=").append(sqlDataType);
			sb.append(", literalPrefix=").append(literalPrefix);
			sb.append(", literalSuffix=").append(literalSuffix);
			sb.append(", autoIncrement=").append(autoIncrement);
			sb.append(", caseSensitive=").append(caseSensitive);
			sb.append(", createParams=").append(createParams);
			sb.append(", fixedPrecScale=").append(fixedPrecScale);
			sb.append(", localTypeName=").append(localTypeName);
			sb.append(", maximumScale=").append(maximumScale);
			sb.append(", minimumScale=").append(minimumScale);
			sb.append(", nullable=").append(nullable);
			sb.append(", numPrecRadix=").append(numPrecRadix);
			sb.append(", precision=").append(precision);
			sb.append(", searchable=").append(searchable);
			sb.append(", sqlDatetimeSub=").append(sqlDatetimeSub);
			sb.append(", unsignedAttribute=").append(unsignedAttribute);
			sb.append("]");
			return sb.toString();
		}
		
	}

	protected String jdbcUrl; 			// complete jdbc url
    protected Connection jdbcConnection; // jdbc connection object
	protected Logger logger = DEFAULT_LOGGER; // logger to write messages to
	protected String stacktrace; // saved stacktrace of a method call
	protected long callTimestamp; // timestamp of a method call
	protected String poolName; // the name of the connectionpool this accesser belongs to


	/**
	 * @return <code>true</code> means that all table and column identifiers are treated case insensitive, and
	 *         <code>false</code> means that no such checks are done so that case is relevant.
	 */
	public boolean isCaseInsensitive() 
	{
		// The base class always answers true. Subclasses may override this.
		return true;
	}

	/**
	 * Method set<code>PoolName</code> sets the name of the connectionpool this dbaccessor belongs to
	 * @param poolname name of the connection pool
	 */
	public void setPoolName(String poolname)
	{
		poolName = poolname;
	}

	/**
	 * Method get<code>PoolName</code> gets the name of the connectionpool this dbaccessor belongs to
	 * @return name of the connection pool
	 */
	public String getPoolName()
	{
		return poolName;
	}


	/**
	 * Method get<code>Logger</code> gets the logger this dbaccessor logs to
	 * @return logger
	 */
	public Logger getLogger()
	{
		return logger;
	}

    /**
     * @param jdbcUrl 	A valid JDBC-URL
     * @return 				a build DbAccess implementation
	 * @throws FailedInitializationException 
     */
    public static DbAccessor getAccessor(String jdbcUrl) throws FailedInitializationException
	{
		return getAccessor(jdbcUrl, null);
	}

    /**
     * @param jdbcUrl 	A valid JDBC-URL
     * @param props 	Properties needed to access the SQL database
     * @return 				a build DbAccess implementation
	 * @throws FailedInitializationException 
	 * @throws InvalidPropertyValueException 
     */
    @SuppressWarnings("deprecation")
	public static DbAccessor getAccessor(String jdbcUrl, java.util.Properties props) throws FailedInitializationException, InvalidPropertyValueException
    {
		String dbms = null;
		try
		{
			dbms = HostNameUtil.extractSubprotocol(jdbcUrl);
		}
		catch (IllegalArgumentException e)
		{
			throw new FailedInitializationException(e.getMessage());
		}
		
		DbAccessor out = null;
        try
        {
            // The implementation class is found by convention: package segment = subprotocol,
            // class name = DbAccessorImpl. Example: a subprotocol "mysql" loads
            // com.fenvonor.jiveX.tools.database.dbms.mysql.DbAccessorImpl. That class needs a
            // public no-arg constructor.
            String dbAccessorClassName = "com.fenvonor.jiveX.tools.database.dbms." + dbms + ".DbAccessorImpl";
			Class<?> ac = Class.forName(dbAccessorClassName);
			out = (DbAccessor) ac.newInstance();
		}
        catch (Exception e)
        {
			throw new FailedInitializationException("unknown JDBC driver -- class does not exist or cannot be instantiated: "+e.getMessage());
        } // end-catch

		// initialize runs outside the try, so its own exceptions reach the caller unwrapped.
		out.initialize(jdbcUrl, props);
		return out;
    } // end-method: getAccessor()


	/**
	 * Displays informations to the DB
	 * @throws SQLException 
	 */
	public void displayDBInformations() throws SQLException
	{
		DatabaseAdmin.logDatabaseInformation(logger, jdbcUrl, jdbcConnection);
	} // end-method: displayDBInformations()



	/**
	 * Opens a connection to the database if the connection is closed.
	 * @param props Database properties.
	 * @throws SQLException 
	 */
	private void openConnection(Properties props) throws SQLException
	{
		try 
		{
			// An already open connection is reused, and props are then ignored.
			if(isConnected() == false)
			{
				connect(props);
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
	}	// end-method: openConnection()


	/**
	 * Close the database connection
	 * @throws SQLException 
	 */
	public void disconnect() throws SQLException
	{
		try
		{
			if((jdbcConnection != null))
			{
				jdbcConnection.close();
				// The field is cleared so isConnected reports false and the next openConnection
				// reconnects. If close throws, the field keeps the old connection.
				jdbcConnection = null;
			}
		}
		catch(SQLException e)
		{
			throw e;
		}
	}	// end-method: disconnect()


	/**
	 * Check whether the database connection have been established.
	 * @return true: Connection ok. false: no connection exists.
	 * @throws SQLException 
	 */
	public boolean isConnected() throws SQLException
	{
		if(jdbcConnection == null) {
			return false;
		} // end-if
		try
		{
			// An existing but closed connection counts as not connected.
			return !jdbcConnection.isClosed();
		}
		catch (SQLException e)
		{
			throw e;
		}
	}	// end-method: isConnected()




	/**
	 * Liefert den Typnamen für den angegebenen JDBC-Datentyp in der jeweiligen DBMS,
	 * der <b>requiredPrecision</b> besitzt und den <code>jdbcType</code> im DBMS am besten repräsentiert.
	 * Wird mit <code>requiredPrecision == 0</code> aufgerufen, so wird von der {@link DatabaseMetaData#getTypeInfo()}
	 * zurückgelieferten &lt;TYPE_NAME&gt; übernommen, wenn es für <code>jdbcType</code> im DBMS einen
	 * Datentypnamen gibt.<br>
	 * Ist <code>requiredPrecision &gt; 0</code>, so gilt dieser ebenfalls als minimal erforderliche Precision.
	 * Den <code>jdbcType</code> am besten repräsentierende Datentyp ist
	 * jene mit der geringsten Precision, die mindestens <code>requiredPrecision</code> beträgt. Gibt  es
	 * für <code>jdbcType</code> im DBMS keinen Namen oder keine 
	 * ausreichende Precision, so kommt es zu einem Fehler!
	 * @param jdbcType Ein in {@link java.sql.Types} definierter JDBC-Typ.
	 * @param requiredPrecision Minimal erforderliche Precision der Daten. Bei <code>0</code> wird der erste passende Datentyp verwendet.
	 * @param appendPrecision Soll <code>requiredPrecision &gt; 0</code> an den Datentyp angehängt werden? 
	 * @return Den Namen des Datentyps.
	 * @throws SQLException
	 * @throws IllegalArgumentException wenn die JDBC-Datentyp DBMS-seitig nicht unterstützt oder 
	 * 		    die erforderliche <code>requiredPrecision</code> nicht möglich ist.
	 */
	public String getDbmsTypeName(int jdbcType, int requiredPrecision, boolean appendPrecision) throws SQLException
	{
		if(this.jdbcConnection == null) {
			throw new SQLException("no database connection");
		} // end-if
		DatabaseMetaData metaData = jdbcConnection.getMetaData();
		StringBuilder typename = null;
		DataTypeInfo bestTypeByPrecision = null;
		int bestPrecision = 0;
		// The loop relies on getTypeInfo returning rows grouped by DATA_TYPE, as JDBC specifies.
		// Once a match has been seen, the first row of another type ends the search.
		try (ResultSet rs = metaData.getTypeInfo()){
			while (rs.next()) {
				DataTypeInfo dti = new DataTypeInfo(rs);
				// Among the rows for jdbcType, the first row's name is kept unless
				// requiredPrecision is above 0. In that case the smallest precision of at least
				// requiredPrecision wins. Example: precisions 10, 19 and 65 with requiredPrecision
				// 15 give the 19 row.
				if (dti.dataType == jdbcType) {
					if (typename == null) {
						typename = new StringBuilder(dti.typeName);
					} // end-if
					// Erkennung des Best-Matching nach größter Precision
					if((bestTypeByPrecision == null) || (bestTypeByPrecision.precision < dti.precision)) {
						bestTypeByPrecision = dti;
					} // end-if
	
					// Erkennung des Best-Matching nach nächst besserer Precision
					if (requiredPrecision > 0) {
						if (dti.precision >= requiredPrecision) {
							if ((bestPrecision == 0) || (dti.precision < bestPrecision)) {
								typename = new StringBuilder(dti.typeName);
								bestPrecision = dti.precision;
							} // end-if
						} // end-if
					}
					else {
						// without a required precision the first matching type is taken
						break;
					} // end-if
				}
				else if (typename != null) {
					break;
				} // end-if
			} // end-while
		}
		if (typename == null) {
			throw new IllegalArgumentException("JDBC datatype " + jdbcType + " not supported by DBMS");
		} // end-if
		// If no row reached requiredPrecision, bestPrecision is still 0 and this throws. With
		// requiredPrecision 0 the check always passes.
		if (bestPrecision < requiredPrecision) {
			throw new IllegalArgumentException(
				"Required precision (" + requiredPrecision + ") not supported by DBMS for type " + typename + 
				". Matching type with highest precision: " + bestTypeByPrecision);
		} // end-if
		if (appendPrecision && (requiredPrecision > 0)) {
			// The precision goes before a trailing " UNSIGNED". Example: "INT UNSIGNED" with 10
			// becomes "INT(10) UNSIGNED", and "VARCHAR" with 40 becomes "VARCHAR(40)".
			int index = typename.indexOf(" UNSIGNED");
			if(index == -1){
				index = typename.length();
			}
			typename.insert(index,"(" + requiredPrecision + ")");
		}
		return typename.toString();
	} // end-method: getDbmsTypeName()

	

	/**
	 * Returns the necessary Flags coming within a ColumnsEntry
	 * @param type The Type of the Column
	 * @param size The size of the Column
	 * @param flag the flag of the Column
	 * @return The name of the flag
	 */
	public String getDbmsColumnFlag(int type, int size, String flag)
	{
		// The flag is passed through unchanged. Implementations may map it per DBMS type and size.
		return flag;
	} // end-method: getDbmsColumnFlag


	/**
	 * Returns the ColumName
	 * @param col meta data of the column
	 * @return the name of the column
	 */
	public String getDbmsColumnName(ColumnMetaData col)
	{
		return col.getColumnName();
	}

	/**
	 * Anbindung der Datenbank einrichten.
	 *
	 * @param jdbcUrl 	A valid JDBC-URL
	 * @param props Properties needed to access the SQL database
	 * @throws FailedInitializationException
	 * @throws InvalidPropertyValueException
	 */
	public abstract void initialize(String jdbcUrl, java.util.Properties props) throws FailedInitializationException, InvalidPropertyValueException;

	/**
	 * @return Gets the connection used for self defined SQL requests
	 */
	public Connection getJdbcConnection()
	{
		return this.jdbcConnection;
	}
	 
    /**
     * Ends a transaction.
     * 
     * This method does nothing when the database is in auto-commit mode.
     * 
     * @param success Indicates if the current transaction has to be committed or rolled back.
     * @throws SQLException 
     */
	public void endOfTransaction(boolean success) throws SQLException {
        try
        {        	
        	// In auto-commit mode each statement is already committed, so success has no effect.
        	if (getJdbcConnection().getAutoCommit() == false)
        	{
        		if (success)
        		{
         			getJdbcConnection().commit();
        		}
        		else 
        		{
    				getJdbcConnection().rollback();
        		}
        	}
        }
        catch (SQLException e)
        {
            throw e;
        }
    }	// end-method: endOfTransaction()


	/** Create the specified Database...
	 * 
	 * @param databaseName Name of the Database which has to be created
	 * @param props Database properties.
	 * @throws SQLException If there was any error during query execution.
	 */
	public abstract void createDatabase(String databaseName, Properties props) throws SQLException;


	/**
	 * Check if a given table exists in the database
	 * 
	 * @param props Database properties.
	 * @param table Name of the Table.
	 * @return true: table exists. false: table does not exists.
	 * @throws SQLException 
	 */
	public boolean tableExists(Properties props, String table) throws SQLException 
	{
		try
		{
			openConnection(props);
	
			ResultSet tables = null;
			boolean exists = false;
			try {
				DatabaseMetaData met = jdbcConnection.getMetaData();
	            // The name is a metadata pattern with null catalog and schema, so any matching
	            // table in any catalog or schema counts.
	            tables = met.getTables(null, null, table, new String[]{"TABLE"});
	            exists = tables.next();
				tables.close();
			}
			catch (Throwable t) {
				try {
					if (tables != null) {
						tables.close();
					}
				}
				catch (SQLException e) {
					throw e;
				}
				finally {
					disconnect();
				}
				throw t;
			}
			if (tables != null) {
				tables.close();
			}
			// The connection is closed after the check, even if openConnection found it already
			// open.
			disconnect();
			return exists;
		}
		catch(SQLException e)
		{
			throw e;
		}
	}	// end-method: tableExists()




	/**
	 * Protokolliert den übergebenen Text unabhängig vom eigentlich eingestellten Logging-Level!
	 * Wird die System-Property {@link #SILENCE_OLD_DB_ACCESSOR} auf "true" gesetzt, so unterbleibt die Ausgabe.
	 *
	 * @param text The text which has to be logged
	 */
	private void forcedLogInfo(String text)
	{
		// Null or empty text returns before the system property is ever read.
		if((text == null) || (text.length() == 0)) return;

		// isSilenced is read from the system property only once, on the first non-empty message.
		// Later changes to the property have no effect.
		synchronized(DbAccessor.class) {
			if (isSilenced == null) {
				isSilenced = Boolean.getBoolean(SILENCE_OLD_DB_ACCESSOR);
			}
			if (!isSilenced) {
				// The previous level is restored in finally, so the logger keeps its configured
				// level even if info throws.
				int oldLevel = logger.getLevel();
				// temporarily change the level so that the message gets written
				logger.setLevel(2);
				try {
					logger.info(text);
				}
				finally {
					logger.setLevel(oldLevel);
				}
			}
		}
	} // end-method: forcedLogInfo()




	/**
	 * Löscht alle Datensätze einer Tabelle.
	 * @param table		Name der Tabelle
	 * @param props 	Properties needed to access the SQL database
	 * @throws SQLException 
	 */
	public void clearTable(String table, Properties props) throws SQLException
	{
		openConnection(props);
		
		boolean Success = false;
		Statement s = null;
		try
		{
			s = getJdbcConnection().createStatement();
			// A failed truncate is logged and rethrown. Success then stays false, so a
			// non-auto-commit connection is rolled back.
			s.executeUpdate("TRUNCATE TABLE "+table);
			Success = true;
		}
		catch (SQLException e)
		{
			logger.error("Error while truncating Table:"+e,e);
			throw e;
		}
		finally
		{
			try 
			{
				// endOfTransaction runs only if a statement was created. If createStatement
				// failed, nothing is committed or rolled back.
				if (s != null)
				{
					endOfTransaction(Success);
					s.close();
				} // end-if
			}
			catch (SQLException e) 
			{
				logger.error("Error sending endOfTransaction("+Success+"):"+e,e);
			} // end-catch
			disconnect();
		} // end-finally
	}	// end-method: clearTable()


	/**
	 * Löscht alle Datensätze mehrerer Tabellen.
	 * @param tables	 		Name der Tabellen
	 * @param props 		Database properties.
	 * @throws SQLException 
	 */
	public void clearTables(Collection<String> tables, Properties props) throws SQLException
	{
		openConnection(props);
		
		Statement s = null;
		
		// The TruncateTableSQL property may replace the statement. ${tablename} is replaced by
		// each table name. Example: "DELETE FROM ${tablename}" with "orders" gives "DELETE FROM
		// orders". props must not be null here.
		String truncateSql = props.getProperty("TruncateTableSQL", "TRUNCATE TABLE ${tablename}");
		
		try
		{
			s = getJdbcConnection().createStatement();
			// Foreign key checks are switched off first, so tables that reference each other can
			// be emptied in any order. They are switched back on afterwards, also when a table fails.
			setForeignKeyChecksEnabled(false);
			for (Iterator<String> it = tables.iterator(); it.hasNext();)
			{
				String table = it.next();
				String sql = StringTool.replaceAllString(truncateSql, "${tablename}", table);
				if (logger.debugIsEnabled()) {
					logger.debug("clearing table...: " + table + " using SQL: " + sql);
				}
				s.executeUpdate(sql);
			}
			setForeignKeyChecksEnabled(true);
		}
		catch (SQLException e)
		{
			logger.error("Error while truncating Tables", e);
			try
			{
				setForeignKeyChecksEnabled(true);
			}
			catch (SQLException e2)
			{
				e.addSuppressed(e2);
			}
			// Like clearTable, a failure is logged and also rethrown. disconnect still runs in
			// finally.
			throw e;
		}
		finally
		{
			Closeables.close(s);
			disconnect();
		}
	}	// end-method: clearTables()


	/**
	 *  Searches the Database for not existing tables in the DB and returns the missing tables as String Vector.
	 * @param tablesToCheck [] holds the names of the tables which should exist in the Database
	 * @param props 	Properties needed to access the SQL database
	 * @return Names of the missing tables.
	 * @throws SQLException 
	 */
	public Vector<String> searchMissingTables(String tablesToCheck [], Properties props) throws SQLException
	{
		openConnection(props);
		
		DatabaseMetaData met = null;
		ResultSet tables 	= null;
		String DBName = null;
		
		// A "database" property overrides the database name derived from the JDBC URL.
		if (!props.containsKey("database"))
		{
			DBName 	= DatabaseAdmin.getDatabaseName(jdbcUrl);
		}
		else
		{
			DBName = props.getProperty("database");
		}
		
		Vector<String> undefined = new Vector<>();
			
		// An empty array still opens and closes the connection, and returns an empty Vector.
		for (int i = 0 ; i < tablesToCheck.length; i++)
		{
			boolean found = false;
			try
			{
				met = jdbcConnection.getMetaData();
								
				if (logger.debugIsEnabled()) {
					logger.info("Check for table: " + tablesToCheck[i]);
				}

	            tables = met.getTables(null, null, tablesToCheck[i], new String[]{"TABLE"});
				while(tables.next())
				{
					// getTables treats the name as a pattern, so '_' and '%' match other names.
					// Rows must therefore also match the catalog (column 1) and the exact table
					// name (column 3), both ignoring case.
					if (DBName.equalsIgnoreCase(tables.getString(1)))
					{
						if (tablesToCheck[i].equalsIgnoreCase(tables.getString(3)))
						{
							found = true;
							break;
						}
						
					}
				}
				if (!found)
				{
					if (logger.debugIsEnabled()) {
						logger.info("table: " + tablesToCheck[i] + " does NOT exist");
					}
					undefined.add(tablesToCheck[i]);
				}
				else
				{
					if (logger.debugIsEnabled()) {
						logger.info("table: " + tablesToCheck[i] + " exists");
					}
				}
				
				tables.close();
			}
			catch (Throwable t) {
				try {
					if (tables != null) {
						tables.close();
					}
				}
				catch (SQLException e) {
					throw e;
				}
				finally {
					disconnect();
				}
				throw t;
			}
		}
		// This closes the last ResultSet again. That is harmless, because closing an already
		// closed ResultSet does nothing in JDBC.
		if (tables != null) {
			tables.close();
		}
		
		disconnect();
		return undefined;
	}// end-method: searchMissingTables()

	/**
	 * Returns, whether the DBMS supports definition of foreign keys.
	 * @param table The table, for which the creation of a foreign key should be checked. May be used, if the DBMS
	 *        does not support foreign keys in general.
	 * @return <b>true</b> Supported
	 */
	public abstract boolean supportsForeignKeys(String table);

	/**
	 * @param operand A previous column name or index, depending from the DBMS.
	 * 
	 * @return The string to create a field after a given field; it will vary depending from the database.
	 * @throws SQLException 
	 */
	public abstract String createAfter(String operand) throws SQLException;

	/**
	 * Fügt eine neue Spalte in eine Tabelle ein.
	 * @param table The meta data of the Table in which the field has to be added
	 * @param columnName The name of the Field which should be added
	 * @param props Database properties.
	 * @param showSQL log the executed sql statement
	 * @throws SQLException 
	 */
    public void createField(TableMetaData table, String columnName, java.util.Properties props, boolean showSQL) throws SQLException
	{
		openConnection(props);

		String sql = null;		
		boolean Success = false;
		Statement s = null;
		try
		{
			s = getJdbcConnection().createStatement();
   		   // The column must already be in the table metadata. Its definition is built from that
   		   // metadata, not from the live table.
   		   ColumnMetaData col = table.getColumn(columnName);
   		   if (col == null)
   		   {
   			   throw new SQLException("Column: "+columnName+" does not exist in Table: "+table.getTableName());
   		   }  
   		  
			// get the column behind which the new column must be inserted (or null if it must be first)
			ColumnMetaData frontCol = table.getPreviousColumn(columnName);
			// build & execute sql statement:
			 sql = 
				  "ALTER TABLE "
				+ table.getTableName()
				+ " ADD "
				+ DatabaseAdmin.createColumnDefinition(this, col);
			 // A null previous column means the new column goes first, so no positional clause is
			 // appended.
			 if (frontCol != null)
			 {
			 	sql += createAfter(frontCol.getColumnName());
			 }
			if (showSQL)
			{
				forcedLogInfo(sql);
			}
			s.executeUpdate(sql);
			Success = true;
		}
		catch (SQLException e)
		{
			logger.error("createField failed: "+e,e);
			throw e;
		}
		finally
		{
			try 
			{
				if (s != null)
				{
					endOfTransaction(Success);
					s.close();
				} // end-if
			}
			catch (SQLException e)
			{
				// Errors from ending the transaction are only logged.
				logger.error("endOfTransaction("+Success+") failed: "+e,e);
			} // end-catch
			disconnect();
		} // end-finally
	} // end-method: createField()


	/**
	 * Löscht eine Spalte in der Metadatentabelle.
	 *
	 * @param table		Metadaten der zu ändernden Tabelle
	 * @param columnName		Name des Felds, welches gelöscht werden soll
	 * @param props 	Properties needed to access the SQL database
	 * @param showSQL log the executed sql statement
	 * @throws SQLException 
	 */
	public void dropField(TableMetaData table, String columnName, Properties props, boolean showSQL) throws SQLException
	{
		openConnection(props);

		String sql = null;		
		boolean Success = false;
		Statement s = null;
		try
		{
			s = getJdbcConnection().createStatement();
			// columnName goes into the statement as given, without quoting.
			sql = "ALTER TABLE " + table.getTableName() + " DROP " + columnName;
			if (showSQL)
			{
				forcedLogInfo(sql);
			}
			s.executeUpdate(sql);
			Success = true;
		}
		catch (SQLException e)
		{
			logger.error("dropField failed: "+e,e);
			throw e;
		}
		finally
		{
			try 
			{
				if (s != null)
				{
					endOfTransaction(Success);
					s.close();
				} // end-if
			}
			catch (SQLException e)
			{
				logger.error("endOfTransaction("+Success+") failed: "+e,e);
			} // end-catch
			disconnect();
		} // end-finally
	}	// end-method: dropField()


	/**
	 * Löscht eine Tabelle in der Metadatentabelle.
	 *
	 * @param table		Name der zu löschenden Tabelle
	 * @param props 	Properties needed to access the SQL database
	 * @throws SQLException 
	 */
	public void dropTable(String table, Properties props) throws SQLException
	{
		
		String sql = "DROP TABLE "+table;
		
		openConnection(props);	

		Statement s = null;
		try 
		{
			s = getJdbcConnection().createStatement();
			// A failed DROP is logged but not rethrown. The full exception is logged only at debug
			// level.
			s.executeUpdate(sql);
			forcedLogInfo(sql +" ok.");
		}
		catch (SQLException e) 
		{
			if (logger.debugIsEnabled()) {
				logger.error(sql +" failed: "+e,e);
			}
			else {
				logger.error(sql +" failed:");
			}
		}
		try 
		{
			// The commit happens only if a statement was created. After a failed DROP it still
			// runs with success = true.
			if (s != null)
			{
				endOfTransaction(true);
				s.close();
			} // end-if
			disconnect();
		}
		catch (SQLException e) 
		{				
			throw e;
		}
	}	// end-method: dropTable()
	
	/**
	 * Delete a given database from the server
	 * @param database Database, which should be deleted
	 * @param props Properties
	 * @throws SQLException 
	 */
	public void dropDatabase(String database, Properties props) throws SQLException
	{
		String normalizedDBName = database.substring(database.lastIndexOf('/')+1, database.length());
		int indexQMark = normalizedDBName.indexOf('?');
		if (indexQMark > -1) {
			normalizedDBName = normalizedDBName.substring(0, indexQMark);
		}
		openConnection(props);	
		try {
			final Statement stmt = getJdbcConnection().createStatement();
			stmt.execute("DROP DATABASE " + normalizedDBName);
			endOfTransaction(true);
			stmt.close();
		} finally {
			// The connection is closed even when the DROP fails. The exception still propagates.
			disconnect();
		}
	}

	/**
	 * @return The Default suffix of the create table statement
	 */
	@Override
	public abstract String getCreateTableSuffix();


	
	/**
	 * @return Indicates which character is used to quote identifiers in sql statements, if the usage
	 * 				is allowed. Returns an empty string otherwise.
	 */
	public abstract String getIdentifierQuoteCharacter();

	/**
	 * Initialisiert SQL AutoCommit auf TRUE
	 */
	public void initAutoCommit() throws SQLException
	{
		// This is called on the current connection field, so a connection must be open.
		this.jdbcConnection.setAutoCommit(true);
	}

	/**
	 * sets the stack trace and timestamp
	 * @param callStack - stack trace of a method call
	 */
	public void setCallStack(String callStack)
	{
		stacktrace = callStack;
		// The timestamp is taken when the stack is stored. cleanup resets it to 0, the value for
		// "nothing stored".
		callTimestamp = System.currentTimeMillis();
	} // end-method: setCallStack()

	/**
	 * gets the latest set stacktrace
	 * @return CallStack - stack trace of a method call
	 */
	public String getCallStack()
	{
		return stacktrace;
	} // end-method: getCallStack()

	/**
	 * gets the latest set timestamp
	 * @return Timestamp - long value of the save operation, or 0 if no timestamp was saved.
	 */
	public long getCallTimestamp()
	{
		return callTimestamp;
	} // end-method: getCallTimestamp()

	/**
	 * used for cleaning up the old values
	 */
	public void cleanup()
	{
		callTimestamp = 0L;
		stacktrace = null;
	} // end-method: cleanup()



	/**
	 * Method in<code>itLogger</code> initializes the internal Logger with the supplied logger.
	 * @param newLogger new logger for usage in this accesser
	 */
	public void initLogger(Logger newLogger)
	{
		if (newLogger == null) {
			logger = DEFAULT_LOGGER; 
		}
		else {
			// derive a separate ".db" logger from the supplied one
			logger = LoggerFactory.getInstance(newLogger.getName()+".db");
		}
	} // end-method: initLogger()



	/**
	 * Method reset<code>Logger</code> replaces the current logger with the default logger<br>
	 */
	public void resetLogger()
	{
		logger = DEFAULT_LOGGER;
	} // end-method: resetLogger()


    @Override
    public String createShowColumnsStatement(String tableName) 
    {
        String sql = "SELECT COLUMN_NAME "
        		+ "FROM INFORMATION_SCHEMA.COLUMNS "
        		+ "WHERE TABLE_NAME='" + (tableName == null ? null : tableName.replace("'", "''"))+"'";
        return sql;
    }

    @Override
    public String createShowTablesStatement(String dbName) 
	{
        // dbName is not used. The query lists tables of the connection's current schema.
        String sql = "SELECT TABLE_NAME "
                   + "FROM INFORMATION_SCHEMA.TABLES "
                   + "WHERE TABLE_SCHEMA = SCHEMA()";
        return sql;
	}
    
    /**
     * Setzt im Datenbanksystem den Wert für FOREIGN_KEY_CHECKS entsprechend <code>enabled</code>
     * @throws SQLException 
     */
    public void setForeignKeyChecksEnabled(boolean enabled) throws SQLException
    {
        // This runs on its own statement, which try-with-resources closes, so it does not disturb
        // a caller's open statement.
        String sql = "SET FOREIGN_KEY_CHECKS = " + (enabled ? 1 : 0);
        Connection con = getJdbcConnection();
        try (Statement stmt = con.createStatement()) {
            stmt.executeUpdate(sql);
        }
    }

}	// end-class: DbAccessor
