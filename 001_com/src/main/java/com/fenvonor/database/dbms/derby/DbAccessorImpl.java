package com.fenvonor.database.dbms.derby;

import com.fenvonor.database.dbms.DbAccessor;
import com.fenvonor.database.dbms.FailedInitializationException;
import com.fenvonor.database.dbms.InvalidPropertyValueException;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * DBAccessor for Derby
 */
public class DbAccessorImpl extends DbAccessor {

	/**
	 * Loaded by name in initialize; the embedded driver runs Derby inside this JVM.
	 */
	private static final String DRIVER_CLASS_NAME = "org.apache.derby.jdbc.EmbeddedDriver";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.database.dbms.DbAccessor#initialize(java.lang.String,
	 * java.util.Properties)
	 */
	@Override
	public final void initialize(String theJdbcUrl, Properties theProperties)
	        throws FailedInitializationException, InvalidPropertyValueException {

		// The URL is kept even if loading the driver fails below.
		super.jdbcUrl = theJdbcUrl;

		try {
			// Loading the class registers the driver with DriverManager, which connect depends on.
			Class.forName(DRIVER_CLASS_NAME);
		} catch (ClassNotFoundException e) {
			// The ClassNotFoundException is not chained; only its message is kept.
			throw new FailedInitializationException(
			        "required driver class " + DRIVER_CLASS_NAME
			                + " missing: " + e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.database.dbms.DbAccessor#connect(java.util.Properties)
	 */
	@Override
	public final void connect(Properties theProperties) throws SQLException {

		try {
			super.jdbcConnection = DriverManager.getConnection(super.jdbcUrl,
			        theProperties);
		} catch (SQLException e) {
			// retry without the database name part of the url
			super.jdbcConnection = DriverManager.getConnection(super.jdbcUrl
			        .substring(0, super.jdbcUrl.lastIndexOf('/') + 1),
			        theProperties);
		}

		// Runs after whichever of the two connections succeeded.
		super.initAutoCommit();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.database.dbms.DbAccessor#createDatabase(java.lang.String,
	 * java.util.Properties)
	 */
	@Override
	public final void createDatabase(String theJdbcUrl,
	        Properties theConnectionProperties) throws SQLException {
		String dbName = theJdbcUrl.substring(
		        theJdbcUrl.lastIndexOf('/') + 1, theJdbcUrl.length());

		int extPos = dbName.indexOf('?');
		String extension = "";
		if (extPos > -1) {
			extension = dbName.substring(extPos);
			dbName = dbName.substring(0, extPos);
		}

		// Restored at the end, also when the statement or the commit fails.
		String tempUrl = jdbcUrl;

		// The cut position comes from theJdbcUrl, so both URLs must share the same prefix up to
		// that '/'.
		super.jdbcUrl = super.jdbcUrl.substring(0,
		        theJdbcUrl.lastIndexOf('/') + 1)
		        + extension;
		logger.warn("\nCreating new database '" + dbName + "' on host: "
		        + super.jdbcUrl);

		try {
			connect(theConnectionProperties);
			// Ok, let's execute the query
			final Statement stat = getJdbcConnection().createStatement();
			try {
				stat.execute("CREATE DATABASE IF NOT EXISTS " + dbName);

				// Runs before the statement is closed and the connection dropped.
				endOfTransaction(true);
			} finally {
				stat.close();
			}
		} finally {
			disconnect();

			super.jdbcUrl = tempUrl;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.database.dbms.DbAccessor#searchMissingTables(java.lang.
	 * String[], java.util.Properties, boolean)
	 */
	@Override
	public Vector<String> searchMissingTables(String[] theTableNames,
	        Properties theConnectionProperties, boolean endTransaction)
	        throws SQLException {
		int i = 0;
		boolean tableExists;
		String tableName;
		Vector<String> missingTables = new Vector<String>(theTableNames.length);
		// Opens its own connection and closes it after the loop; endTransaction is not used.
		connect(theConnectionProperties);
		try {
		while (i < theTableNames.length) {
			tableName = theTableNames[i];
			// Derby stores unquoted names in upper case, and getTables matches case-sensitively;
			// the result keeps the caller's spelling.
			tableExists = existsTable(tableName.toUpperCase());
			if (!tableExists) {
				missingTables.add(tableName);
			}
			i++;
		}
		} finally {
			disconnect();
		}
		return missingTables;
	}

	/**
	 * @param theTableName
	 * @return <CODE>TRUE</CODE> if the wished table exists in the actual db
	 * @throws SQLException
	 *             if there is a problem during db access
	 */
	private boolean existsTable(String theTableName) throws SQLException {
		ResultSet rs = null;
		try {
			DatabaseMetaData dmd = jdbcConnection.getMetaData();
			if (logger.debugIsEnabled()) {
				logger.info("Check for table: " + theTableName);
			}
			// Null catalog and schema match a table in any schema; '_' and '%' in the name act as
			// wildcards.
			rs = dmd.getTables(null, null, theTableName, new String[] { "TABLE" });
			if (rs.next()) {
				if (logger.debugIsEnabled()) {
					logger.info("table: " + theTableName
					        + " exists");
				}
				return true;
			}
			if (logger.debugIsEnabled()) {
				logger.info("table: " + theTableName + " NOT exists");
			}
			return false;
		} catch (SQLException se) {
			throw se;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException se) {
				throw se;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.database.dbms.DbAccessor#supportsForeignKeys(java.util.Properties, java.lang.String)
	 */
	@Override
	public final boolean supportsForeignKeys(Properties theConnectionProperties, String theTableName) {
		// Always false, whatever the arguments.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.database.dbms.DbAccessor#getCreateTableSuffix()
	 */
	@Override
	public String getCreateTableSuffix() {
		// Only closes the column list; no table options follow.
		return "\n)\n";
	}

	/**
	 * tells how to get an AFTER parameter to a column create header, with the
	 * after column name quoted by the identifier quote character.
	 * 
	 * @return a String describing the AFTER key word
	 */
	@Override
	public String createAfter(String theName) throws SQLException {
		// With the empty quote character the name goes in unquoted.
		return (" AFTER " + getIdentifierQuoteCharacter() + theName + getIdentifierQuoteCharacter());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.database.dbms.DbAccessor#getIdentifierQuoteCharacter()
	 */
	@Override
	public String getIdentifierQuoteCharacter() {
		// Identifiers stay unquoted, so Derby folds them to upper case.
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.database.dbms.DbAccessor#getDbmsTypeName(int, int,
	 * boolean)
	 */
	@Override
	public String getDbmsTypeName(int theJavaType, int thePrecision,
	        boolean theScale) throws IllegalArgumentException, SQLException {

		// Both binary types map to BLOB; all other types use the base mapping.
		if (theJavaType == java.sql.Types.LONGVARBINARY) {
			return ("BLOB");
		}

		if (theJavaType == java.sql.Types.BLOB) {
			return ("BLOB");
		}

		return super.getDbmsTypeName(theJavaType, thePrecision, theScale);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.database.dbms.DbAccessor#createShowColumnsStatement(java.
	 * lang.String)
	 */
	@Override
	public String createShowColumnsStatement(String theTableName) {
		return ("DESCRIBE " + theTableName);
	}

}
