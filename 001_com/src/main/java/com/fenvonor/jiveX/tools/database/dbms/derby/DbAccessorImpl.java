package com.fenvonor.jiveX.tools.database.dbms.derby;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.FailedInitializationException;
import com.fenvonor.jiveX.tools.database.dbms.InvalidPropertyValueException;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;

/**
 * Derby Zugriffsklasse. Hier werden nur die Methoden implementiert,
 * die vom abstrakten Standard abweichen.
 */
public class DbAccessorImpl extends DbAccessor {

	private static final String DRIVER_CLASS_NAME = "org.apache.derby.jdbc.EmbeddedDriver";

	@Override
	public final void initialize(String host, Properties properties) throws FailedInitializationException, InvalidPropertyValueException {
		// Only stores the URL and loads the embedded driver; the properties are not used here.
		super.jdbcUrl = host;

		try {
			// An lokale Drivermanager anmelden: org.apache.derby.jdbc.EmbeddedDriver
			Class.forName(DRIVER_CLASS_NAME);
		} catch (ClassNotFoundException ex) {
			// Only the message of the ClassNotFoundException is kept; it is not chained as cause.
			throw new FailedInitializationException("required driver class " + DRIVER_CLASS_NAME + " missing: " + ex.getMessage());
		}
	}

	/**
	 * Create a connection with Derby database. If this fails, the connection is made to the URL
	 * without the database path.
	 */
	@Override
	public final void connect(Properties properties) throws SQLException {
		// Try to connect.
		try {
			// On failure this retries with the URL cut after its last '/', e.g. "a/b/db" becomes
			// "a/b/". If the retry also fails, its exception propagates and the first one is lost.
			super.jdbcConnection = DriverManager.getConnection(jdbcUrl, properties);
		} catch (SQLException ex) {
			//terminate the URL to drop any path (database name) which doesn't exist...
			super.jdbcConnection = DriverManager.getConnection(jdbcUrl.substring(0, jdbcUrl.lastIndexOf('/') + 1), properties);
		}

		// Initialize autocommit.
		super.initAutoCommit();
	}

	@Override
	public final void createDatabase(String host, Properties properties) throws SQLException {
		//ermittle folder
		String databaseName = host.substring(host.lastIndexOf('/') + 1, host.length()); 
		// A query part is split off the name, e.g. "x/db?create=true" gives the name "db" and the
		// parameters "?create=true".
		int idx = databaseName.indexOf('?'); 
		String parameters = ""; 
		if (idx > -1) { 
			parameters = databaseName.substring(idx); 
			databaseName = databaseName.substring(0, idx);
		}
		
		//temporär die baseUrl anpassen für das erstellen
		String baseUrl = super.jdbcUrl;
		// The cut position is taken from host, not from jdbcUrl, so both must agree up to the last
		// '/'.
		super.jdbcUrl = super.jdbcUrl.substring(0, host.lastIndexOf('/') + 1) + parameters;
		logger.warn("\nCreating new database '" + databaseName + "' on host: " + jdbcUrl);
		//stelle neuen host zusammen
		try {
			connect(properties);
			java.sql.Connection conn = getJdbcConnection();
			Statement stmt = conn.createStatement();
			try {
				stmt.execute("CREATE DATABASE IF NOT EXISTS " + databaseName);
				super.endOfTransaction(true);
			} finally {
				stmt.close();
			}
		} finally {
			disconnect();
			super.jdbcUrl = baseUrl;
		}
	}

	@Override
	public Vector<String> searchMissingTables(String[] tables, Properties properties) throws SQLException {
		// Opens and closes its own connection, replacing any jdbcConnection held before.
		Vector<String> missingTables = new Vector<String>(tables.length);

		// Connect to the Database.
		connect(properties);

		try {
		// Check for each requested table its existence.
		for (int i = 0; i < tables.length; i++) {
			String table = tables[i];
			// Unquoted identifiers are stored upper-case by Derby, hence the upper-cased lookup.
			// The result list keeps the caller's spelling.
			if (existsTable(table.toUpperCase()) == false) {
				//Noch nicht vorhanden
				missingTables.add(table);
			}
		}
		} finally {
			disconnect();
		}

		return missingTables;
	}
	
	/**
	 * Checks via the database meta data whether the given table exists.
	 */
	private boolean existsTable(String tableName) throws SQLException {
		ResultSet tables = null;
		try{
			DatabaseMetaData db = jdbcConnection.getMetaData();
			if (logger.debugIsEnabled())
				logger.info("Check for table: " + tableName);
			
			// Null catalog and schema match any schema. The table name is a pattern, so '_' and
			// '%' in it act as wildcards.
			tables = db.getTables(null, null, tableName, new String[]{"TABLE"});
			if(tables.next()){
				if (logger.debugIsEnabled())
					logger.info("table: " + tableName + " exists");
				return true;
			}
			else{
				if (logger.debugIsEnabled())
					logger.info("table: " + tableName + " NOT exists");
			}
			return false;
		}finally{
			if(tables != null){
				tables.close();
			}
		}
	}

	@Override
	public final boolean supportsForeignKeys(String tableName) {
		// Always false for Derby, whatever the table.
		return false;
	}

	@Override
	public String getCreateTableSuffix() {
		// The suffix also supplies the closing parenthesis of the column list.
		return "\n)\n";
	}

	@Override
	public String createAfter(String anchorColumn) throws SQLException {
		return " AFTER " + getIdentifierQuoteCharacter() + anchorColumn + getIdentifierQuoteCharacter();
	}
	
	@Override
	public String getIdentifierQuoteCharacter() {
		// No quote character, so identifiers, including the one in createAfter, are emitted bare.
		return "";
	}

	@Override
	public String getDbmsTypeName(int dataType, int bufferLength, boolean autoincrement) throws IllegalArgumentException, SQLException {
		// LONGVARBINARY and BLOB both map to BLOB. LONGVARCHAR is turned into VARCHAR with the
		// same bufferLength before the generic mapping.
		if(dataType == Types.LONGVARBINARY){
			return "BLOB";
		}
		if(dataType == Types.BLOB){
			return "BLOB";
		}
		if(dataType == Types.LONGVARCHAR){
			dataType = Types.VARCHAR;
		}
		return(super.getDbmsTypeName(dataType, bufferLength, autoincrement));
	}

	@Override
	public String createShowColumnsStatement(String tableName) {
		// The table name is inserted as given, without quoting.
		return "DESCRIBE " + tableName;
	}

}
