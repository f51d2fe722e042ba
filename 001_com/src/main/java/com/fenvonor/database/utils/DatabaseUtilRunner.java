package com.fenvonor.database.utils;

import com.fenvonor.database.dbms.DbAccessor;
import com.fenvonor.database.dbms.JiveDbmsException;
import com.fenvonor.database.structure.Table;
import com.fenvonor.database.structure.TableCollection;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.io.FileAccess;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class runs the Database Utilities <i>Create Tables</i>,
 * <i>Create Database</i>, and <i>Drop Tables</i>.
 * To manage the differnt  SQL dialets the appropriate accessor is used.
 */
public class DatabaseUtilRunner {

	/** Category, used for logging */
	private static final Category CAT =
				Category.getInstance("Init");

	/**
	 * Constructur runs the given <i>operation</i>.
	 * @param args the following args are required: DBURL XMLFILE operation.
	 *             user and password could be set, too.
	 *             operations could be:<br>
	 *             CREATE-TABLES - creates database tables from XML file<br>
	 *             CREATE-DATABASE - creates database<br>
	 *             CREATE-KEYS - creates keys of the tables from XML file<br>
	 *             DROP-TABLES  - drop database tables from XML file<br>
	 *             DROP-DATABASE  - drop database<br>
	 *             INFO-DATABASE - print database information<br>
	 *
	 * @throws Exception on error
	 */
	public DatabaseUtilRunner (String args [])
		throws JiveDbmsException,
			SQLException,
			IllegalArgumentException,
			FileNotFoundException,
			ClassNotFoundException,
			InstantiationException,
			IllegalAccessException,
			IOException,
			ConfigurationException
	{
		// The banner is printed before the arguments are checked, so it also appears when only the
		// syntax help follows.
		System.out.println ("\n---=> Database Utils started <=---");

		// jivedbutil DbUrl xmlfile operation [user [password]]
		if (args.length < 3) {
			// Fewer than three arguments is not treated as an error: the syntax is printed and the
			// constructor returns normally, so main exits without status 1.
			printSyntax(System.out);
			return;
		}

		// Arguments are positional: URL, structure file, operation, then an optional user and
		// password. Anything past the fifth argument is ignored.
		String dbUrl = args [0];
		String xmlFile = args [1];
		String operation = args [2];

		// create properties
		Properties properties = createLoginProperties(args);
		// The structure file stream is obtained before the operation name is compared, so a bad
		// file path is reported even for an unknown operation.
		executeDatabaseOperation (dbUrl,
			new TableCollection(
				FileAccess.getStream(xmlFile)),
			operation,
			properties);
	}

	/***
	 * Creates Properties instance with user and password if given
	 * @param args Ccmmand line args
	 * @return Properties instance, or null if no user is given
	 * @throws IllegalArgumentException
	 ***/
	private Properties createLoginProperties(String [] args)
		throws IllegalArgumentException
	{
		// With exactly three arguments this stays null, and null is passed on as the login
		// properties.
		Properties properties = null;

		// create properties
		if (args.length > 3) {
			properties = new Properties();
			try {
				properties.setProperty ("user", args [3]);
				// A password is only taken together with a user. Four arguments give the user
				// alone; five give both.
				if (args.length > 4)
				{
					properties.setProperty ("password", args [4]);
				}
			}
			catch (IllegalArgumentException e) {
				throw e;
			}
		}
		return(properties);
	}


	private void printSyntax (PrintStream out) {
		out.println (
			"\nNo parameters specified to run the application:");
		out.println (
			"\nDatabaseUtils <dburl> <xmlfile> <operation> <user> <password>");
		out.println (
			"The following operations are supported: CREATE-TABLES");
		out.println (
			"                                        CREATE-DATABASE");
		out.println (
			"                                        CREATE-KEYS");
		out.println (
			"                                        DROP-TABLES");
		out.println (
			"                                        DROP-DATABASE");
		out.println (
			"                                        INFO-DATABASE");
	}

	/** Creates all tables that do not yet exist in the database.
	 * @param dburl		Example: "jdbc:odbc:Jive"
	 * @param xmlFile	Database structure read from the XML structure file.
	 * @param user		Database user name.
	 * @param password	Database password.
	 * @throws JiveDbmsException if a native error occurred.
	 * @throws IllegalArgumentException on invalid arguments.
	 * @throws SQLException on any error.
	 */
	public static void updateTables (
		String dburl,
		TableCollection xmlFile,
		String user,
		String password
		)
		throws IllegalArgumentException,
			SQLException,
			JiveDbmsException
	{
		// create properties
		Properties props =  DatabaseOperations.createProperties(dburl, null);
		String dbms =  DatabaseOperations.getDbmsUrl(dburl);

		// check user and password
		try {
			// A null user or password skips that key, so props keeps whatever value it already
			// holds for it.
			if (user != null)
			{
				props.setProperty ("user", user);
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

		// check user and password
		try {
			if (password != null)
			{
				props.setProperty ("password", password);
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

		updateTables(dbms, xmlFile, props);

	} // End of updateTables(.,.,.,.)

	/** Creates the database if it does not exist and all tables that do
	 *	not yet exist in the database.
	 * @param dburl		Example: "jdbc:odbc:Jive"
	 * @param xmlFile	Database structure read from the XML structure file.
	 * @param props		Database Properties like username, password
	 * @throws JiveDbmsException if a native error occurred.
	 * @throws IllegalArgumentException on invalid arguments.
	 * @throws SQLException on any error.
	 */
	public static void updateTables (
		String dburl,
		TableCollection xmlFile,
		Properties props
		)
		throws IllegalArgumentException,
			SQLException,
			JiveDbmsException
	{
		// create properties
		props =  DatabaseOperations.createProperties(dburl, props);
		String dbms =  DatabaseOperations.getDbmsUrl(dburl);

		try {
			// check database
			if (!DatabaseOperations.databaseExists(dbms, props)) {
				// create database
				DatabaseOperations.createDatabase(dbms, props);
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

		// create tables
		Vector tablesNotInDb =
			DatabaseOperations.searchMissingTables(dbms,
				xmlFile.getTableNames(),
				true,
				props);

		// create the accessor object to create the tables
		DbAccessor dba = DbAccessor.getAccessor (dbms);

		try {
		// is there any table to create?
		for (int i=0; i < tablesNotInDb.size(); i++) {
			Table table =
				xmlFile.getTable(
					(String) tablesNotInDb.elementAt(i));
			// Each table gets its table, then its keys, then its foreign keys before the next
			// table is processed.
			try {
				// create table(s)
				dba.createTable (
					table,
					props,
					true);
				// create keys
				dba.createKeys (
					table,
					props,
					true);
				// create relations
				if (dba.supportsForeignKeys(props, table.getTableName())) {
					// Foreign keys are only created where the accessor reports support for this
					// table. Otherwise the table gets only the table and key steps.
					dba.createForeignKeys (
						table,
						props,
						true);
				}
			}
			catch (IllegalArgumentException e) {
				throw e;
			}
		}

		} finally {
		// disconnect accessor object to free DBMS resources
		dba.disconnect();
		}

	} // End of updateTables(.,.,.)


	/** Executes the given database operation.
	 * @param dburl		Example: "jdbc:odbc:Jive"
	 * @param xmlFile	Database structure read from the XML structure file.
	 * @param operation The operation to execute.
	 * @param props		Database properties like user and password
	 * @throws JiveDbmsException if a native error occurred.
	 * @throws IllegalArgumentException
	 *			if the operation is not supported.
	 * @throws SQLException on any error.
	 */
	public void executeDatabaseOperation (
		String dburl,
		TableCollection xmlFile,
		String operation,
		Properties props
		)
		throws IllegalArgumentException,
			SQLException,
			JiveDbmsException
	{
		// create properties
		props =  DatabaseOperations.createProperties(dburl, props);
		// initLog reconfigures log4j on every call, setting the root category to DEBUG with
		// console output.
		String dbms =  DatabaseOperations.getDbmsUrl(dburl);

		// initialize logging facility
		initLog();

		// does the user want to create the tables?
		if (operation.equals ("CREATE-TABLES")) {
			// create tables
			System.out.println ("Creating tables...");

			// all tables
			Table [] tables =
				xmlFile.getTables();

			// create the accessor object to create the tables
			DbAccessor dba = DbAccessor.getAccessor (dbms);

			try {
			// Tables are processed in structure file order, each one completely before the next.
			// This is the reverse of the DROP-TABLES order.
			for (Table table : tables) {
				try {
					// create table(s)
					dba.createTable (
						table,
						props,
						true);

					// create keys
					dba.createKeys (
						table,
						props,
						true);

					// create relations
					if (dba.supportsForeignKeys(props, table.getTableName())) {
						dba.createForeignKeys (
							table,
							props,
							true);
					}
				}
				catch (Exception e) {
					throw e;
				}
			}

			} finally {
			// disconnect accessor object to free DBMS resources
			dba.disconnect();
			}

			System.out.println ("done.");

		} else if (operation.equals ("UPDATE-TABLES")) {
			// create all new tables
			System.out.println ("UPDATE tables...");

			// create tables
			Vector tablesNotInDb =
				DatabaseOperations.searchMissingTables(dbms,
					xmlFile.getTableNames(),
					true,
					props);

			// create the accessor object to create the tables
			DbAccessor dba = DbAccessor.getAccessor (dbms);

			try {
			// is there any table to create?
			for (int i=0; i < tablesNotInDb.size(); i++) {
				Table table =
					xmlFile.getTable(
					(String) tablesNotInDb.elementAt(i));

			// This branch repeats the per-table steps of updateTables, without the preceding
			// database check and create call.
			try {
					// create table(s)
					dba.createTable (
						table,
						props,
						true);
					// create keys
					dba.createKeys (
						table,
						props,
						true);
					// create relations
					if (dba.supportsForeignKeys(props, table.getTableName())) {
						dba.createForeignKeys (
							table,
							props,
							true);
					}
				}
				catch (Exception e) {
					throw e;
				}
			}

			} finally {
			// disconnect accessor object to free DBMS resources
			dba.disconnect();
			}

			System.out.println ("done.");

		} else if (operation.equals ("CREATE-KEYS")) {
			// create keys
			System.out.println ("Creating KEYS...");

			// all tables
			Table [] tables =
				xmlFile.getTables();

			// create the accessor object to create the tables
			DbAccessor dba = DbAccessor.getAccessor (dbms);

			try {
			for (Table table : tables) {
				// Only the key steps run here, for every table in the file; the table creation
				// step is not repeated.
				try {
					// create keys
					dba.createKeys (
						table,
						props,
						true);

					// create foreign keys
					if (dba.supportsForeignKeys(props, table.getTableName())) {
						dba.createForeignKeys (
							table,
							props,
							true);
					}
				}
				catch (Exception e) {
					throw e;
				}
			}

			} finally {
			// disconnect accessor object to free DBMS resources
			dba.disconnect();
			}

			System.out.println ("done.");

		} else {
			// The remaining operations are tested one after another. A match returns, and no match
			// ends in the unsupported-operation exception.
			try {
				// create database
				if (operation.equals ("CREATE-DATABASE")) {
					System.out.println ("Creating database...");
					DatabaseOperations.createDatabase(dbms, props);
					System.out.println ("done.");
					return;
				}
			}
			catch (Exception e) {
				throw e;
			}



			try {
				// drop database
				if (operation.equals ("DROP-DATABASE")) {
					System.out.println ("Dropping database...");
					DatabaseOperations.dropDatabase(dbms, props);
					System.out.println ("done.");
					return;
				}
			}
			catch (Exception e) {
				throw e;
			}

			if (operation.equals ("DROP-TABLES")) {
				// This stays false if the check throws. The failure is then only logged, and the
				// drop is skipped instead of aborting the run.
				boolean databaseExists = false;

				// check if database really exists
				try {
					databaseExists =
						DatabaseOperations.databaseExists(dbms, props);

				}
				catch (Exception e) {
					// initLog sets the root category to DEBUG, so this branch, which includes the
					// stack trace, is the one normally taken.
					if (CAT.isDebugEnabled())
					{
						CAT.debug(
							"failed to check database:"+e,
							e);
					}
					else
					{
						CAT.warn("failed to check database:"+e);
					}
				}

				try {

					System.out.println ("Dropping tables...");

					// "done." is still printed after the drop is skipped.
					if (!databaseExists) {
						System.out.println (
							"Database does not exist - skipping drop tables");
					}
					else {

						// all tables
						Table [] tables =
							xmlFile.getTables();

						// drop the database tables in reverse order
						for (int i = tables.length -1;
							i >= 0; i--)
						{
							// Tables are dropped in reverse file order, the opposite of
							// CREATE-TABLES, so tables created later are removed first.
							DatabaseOperations.dropTable (
								dbms,
								tables [i],
								props);
						}
					}
				}
				catch (Exception e) {
					throw e;
				}
				System.out.println ("done.");

			} else {
				try {
					// print database information
					if (operation.equals ("INFO-DATABASE")) {
						System.out.println ("Displaying database information...");
						DatabaseOperations.displayDatabaseInformation(dbms, props);
						System.out.println ("done.");
						return;
					}
				}
				catch (Exception e) {
					throw e;
				}



				// Operation names are matched exactly and case-sensitively, so "create-tables"
				// ends up here.
				throw new IllegalArgumentException (
					"The operation " + operation + " is not supported.");
			}
		}
	} // End of executeDatabaseOperation(.,.,.,.)

	/**Init log system.
	 */
	public void initLog() {

		// The log4j configuration is built in code: a console appender with a TTCC layout that
		// prints thread, category and context.
		Properties props = new Properties();
		props.put("log4j.rootCategory", "DEBUG, A1");
		props.put("log4j.appender.A1",
			"org.apache.log4j.ConsoleAppender");
		props.put("log4j.appender.A1.layout",
			"org.apache.log4j.TTCCLayout");
		props.put("log4j.appender.A1.layout.DateFormat",
			"Date");
		props.put("log4j.appender.A1.layout.CategoryPrefixing",
			"true");
		props.put("log4j.appender.A1.layout.ThreadPrinting",
			"true");
		props.put("log4j.appender.A1.layout.ContextPrinting",
			"true");

		PropertyConfigurator.configure(props);
	} // End of initLog()

	/** Runs the database utilities from the command line.
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		try {
			new DatabaseUtilRunner(args);
		}
		catch(Exception e){
			// The trace goes to both stdout and stderr, and the exit status is 1. A run that only
			// prints the syntax returns normally.
			e.printStackTrace(System.out);
			e.printStackTrace();
			System.err.println(e.toString());
			System.exit (1);
		}
	}

} // End of class DatabaseUtilRunner
