package com.fenvonor.database.utils;

import com.fenvonor.database.dbms.DbAccessor;
import com.fenvonor.database.dbms.JiveDbmsException;
import com.fenvonor.database.structure.Table;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The database operations of the database utilities, each run with the accessor of the DBMS that
 * the JDBC URL names. A JDBC URL may carry user and password as parameters
 * (<i>jdbc:derby:/data/jivex?user=app&amp;password=secret</i>); they are moved into the
 * connection properties.
 */
public final class DatabaseOperations {

	private DatabaseOperations() {
	}

	/**
	 * Returns the connection properties for the URL: a copy of <i>props</i> (empty if null) with
	 * the parameters of the URL added where <i>props</i> has no value for them.
	 * @param dburl the JDBC URL, possibly with parameters after '?'
	 * @param props the given properties, or null
	 * @return the connection properties
	 */
	public static Properties createProperties(String dburl, Properties props) {
		Properties result = new Properties();
		if (props != null) {
			result.putAll(props);
		}
		int start = dburl.indexOf('?');
		if (start > -1) {
			for (String parameter : dburl.substring(start + 1).split("&")) {
				int eq = parameter.indexOf('=');
				if (eq > 0 && !result.containsKey(parameter.substring(0, eq))) {
					result.setProperty(parameter.substring(0, eq), parameter.substring(eq + 1));
				}
			}
		}
		return result;
	}

	/**
	 * Returns the JDBC URL without its parameters.
	 * @param dburl the JDBC URL, possibly with parameters after '?'
	 * @return the URL the accessor connects to
	 */
	public static String getDbmsUrl(String dburl) {
		int start = dburl.indexOf('?');
		return (start > -1) ? dburl.substring(0, start) : dburl;
	}

	private static DbAccessor accessor(String dbms) throws JiveDbmsException {
		try {
			return DbAccessor.getAccessor(dbms);
		} catch (Exception e) {
			throw new JiveDbmsException("no database accessor for " + dbms + ": " + e.getMessage());
		}
	}

	/**
	 * @return true if a connection to the database can be opened
	 */
	public static boolean databaseExists(String dbms, Properties props) throws JiveDbmsException {
		DbAccessor dba = accessor(dbms);
		try {
			dba.connect(props);
			return dba.isConnected();
		} catch (SQLException e) {
			return false;
		} finally {
			try {
				dba.disconnect();
			} catch (SQLException e) {
				// the connection is given up anyway
			}
		}
	}

	/**
	 * Creates the database.
	 */
	public static void createDatabase(String dbms, Properties props) throws SQLException, JiveDbmsException {
		accessor(dbms).createDatabase(dbms, props);
	}

	/**
	 * Drops the database.
	 */
	public static void dropDatabase(String dbms, Properties props) throws SQLException, JiveDbmsException {
		accessor(dbms).dropDatabase(dbms, props);
	}

	/**
	 * Returns the names of those tables that do not exist in the database.
	 */
	public static Vector<String> searchMissingTables(String dbms, String[] tableNames, boolean endTransaction, Properties props)
	        throws SQLException, JiveDbmsException {
		return accessor(dbms).searchMissingTables(tableNames, props, endTransaction);
	}

	/**
	 * Drops the table if it exists.
	 */
	public static void dropTable(String dbms, Table table, Properties props) throws SQLException, JiveDbmsException {
		DbAccessor dba = accessor(dbms);
		if (dba.tableExists(props, table.getTableName())) {
			dba.dropTable(table.getTableName(), props);
		}
	}

	/**
	 * Prints information on the database.
	 */
	public static void displayDatabaseInformation(String dbms, Properties props) throws SQLException, JiveDbmsException {
		accessor(dbms).displayDBInformations(props);
	}
}
