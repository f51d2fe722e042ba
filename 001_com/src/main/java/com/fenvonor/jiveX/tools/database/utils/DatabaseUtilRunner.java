package com.fenvonor.jiveX.tools.database.utils;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.JiveDbmsException;
import com.fenvonor.database.structure.Table;
import com.fenvonor.jiveX.tools.database.structure.TableCollection;
import com.fenvonor.log.Log4JLoggerConfiguration;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.Level;

/**
 * Command-line entry point for schema operations. All the work happens in the constructor, which
 * main calls.
 */
public class DatabaseUtilRunner {

	/**
	 * Runs the operation given on the command line. With fewer than three arguments it prints the
	 * syntax and returns normally, so the process still exits with status 0.
	 */
	public DatabaseUtilRunner(String args[]) throws JiveDbmsException,
			SQLException, IllegalArgumentException, FileNotFoundException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, IOException, ConfigurationException {
		System.out.println("\n---=> Database Utils started <=---");

		// get command line parameters
		if (args.length < 3) {
			printSyntax(System.out);
			return;
		}

		// Arguments are positional: URL, schema XML file, operation name, then an optional user
		// and password.
		String url = args[0];
		String xmlInputFile = args[1];
		String strOp = args[2];
		// create the properties from the command line
		Properties props = createLoginProperties(args);

		TableCollection tabc = new TableCollection(
				FileAccess.getStream(xmlInputFile));
		executeDatabaseOperation(url, tabc, strOp, props);
	}

	/**
	 * Create login properties from command line arguments
	 * 
	 * @param args
	 *            String[] arguments
	 * @return Properties
	 */
	private Properties createLoginProperties(String[] args) {
		// Stays null when no user is given. A password is read only as the fifth argument, so it
		// always needs a user before it.
		Properties props = null;

		if (args.length > 3) {
			props = new Properties();
			props.setProperty("user", args[3]);
			if (args.length > 4) {
				props.setProperty("password", args[4]);
			}
		}

		return props;
	}

	/**
	 * Display the parameter syntax for the database utils application
	 * 
	 * @param out
	 *            PrintStream to write the syntax to
	 */
	private void printSyntax(PrintStream out) {
		out.println("\nNo parameters specified to run the application:");
		out
				.println("\nDatabaseUtils <dburl> <xmlfile> <operation> <user> <password>");
		out
				.println("The following operations are supported: CREATE-TABLES");
		out
				.println("                                        CREATE-DATABASE");
		out
				.println("                                        CREATE-KEYS");
		out
				.println("                                        DROP-TABLES");
		out
				.println("                                        DROP-DATABASE");
		out
				.println("                                        INFO-DATABASE");
	}

	/**
	 * Update the database schema
	 * 
	 * @param url
	 *            String database URL
	 * @param schema
	 *            TableCollection
	 * @param user
	 *            String
	 * @param password
	 *            String
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 * @throws JiveDbmsException
	 */
	public static void updateTables(String url, TableCollection schema,
			String user, String password) throws IllegalArgumentException,
			SQLException, JiveDbmsException {

		// A non-null user or password is set over whatever the URL yields. A null argument leaves
		// that property untouched.
		Properties props = CreateTableSqlBuilder.getUrlProperties(url, null);
		url = CreateTableSqlBuilder.determineUrl(url);
		if (user != null)
			props.setProperty("user", user);
		if (password != null)
			props.setProperty("password", password);

		updateTables(url, schema, props);
	}

	/**
	 * Update the database schema
	 * 
	 * @param url
	 *            String database URL
	 * @param schema
	 *            TableCollection
	 * @param props
	 *            Properties
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 * @throws JiveDbmsException
	 */
	public static void updateTables(String url, TableCollection schema,
			Properties props) throws IllegalArgumentException, SQLException,
			JiveDbmsException {

		props = CreateTableSqlBuilder.getUrlProperties(url, props);
		url = CreateTableSqlBuilder.determineUrl(url);

		// make sure database exists before creating tables
		if (CreateTableSqlBuilder.databaseExists(url, props) == false)
			CreateTableSqlBuilder.createDatabase(url, props);
		// Only the tables returned here are created, and only after the database is known to
		// exist.
		Vector tables = CreateTableSqlBuilder.getTablesToUpdate(url, schema.getTableNames(), props);

		DbAccessor accessor = DbAccessor.getAccessor(url);
		SchemaManager schemaMgr = new SchemaManager(accessor);
		accessor.connect(props);
		try {

		// create the tables
		Table table;
		// Each table gets its columns, then its indexes, then its foreign keys before the next
		// table starts. A table referenced by a foreign key therefore has to come earlier in the
		// list.
		for (int i = 0; i < tables.size(); i++) {
			table = schema.getTable((String) tables.elementAt(i));
			schemaMgr.createTable(table, true);

			schemaMgr.createIndexes(table, true);

			// if using HypersonicSQL, do not create foreign keys
			if (url.contains("jdbc:hsqldb"))
				continue;

			// if database does not support foreign keys, skip them
			if (accessor.supportsForeignKeys(table.getTableType()) == false)
				continue;

			// create foreign keys
			schemaMgr.createForeignKeys(table, true);
		}
		} finally {
			// we are done
			accessor.disconnect();
		}
	}

	/**
	 * Execute the requested database operation regarding table creation and
	 * removal
	 * 
	 * @param url
	 *            String database URL
	 * @param tabc
	 *            TableCollection
	 * @param strOp
	 *            String
	 * @param props
	 *            Properties
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 * @throws JiveDbmsException
	 */
	public void executeDatabaseOperation(String url, TableCollection tabc,
			String strOp, Properties props) throws IllegalArgumentException,
			SQLException, JiveDbmsException {
		// determine url
		props = CreateTableSqlBuilder.getUrlProperties(url, props);
		// Operation names must match exactly, including case. An unknown name throws
		// IllegalArgumentException only after the URL is resolved and logging is set up.
		url = CreateTableSqlBuilder.determineUrl(url);

		// init log
		initLog();

		// compare the given operation to the specific implementations
		if (strOp.equals("CREATE-TABLES")) {
			// create the tables
			System.out.println("Creating tables...");

			// get tables
			Table[] tables = tabc.getTables();

			// create the database accessor
			DbAccessor accessor = DbAccessor.getAccessor(url);
			SchemaManager schemaMgr = new SchemaManager(accessor);
			accessor.connect(props);

			// create the tables
			for (Table table : tables) {
				// The caught exception is rethrown unchanged. The compiler's precise rethrow
				// allows this, since the try body only throws the declared checked exceptions.
				try {
					schemaMgr.createTable(table, true);
					schemaMgr.createIndexes(table, true);

					// create foreign keys
					if (accessor.supportsForeignKeys(table.getTableType()))
						schemaMgr.createForeignKeys(table, true);
				} catch (Exception e) {
					accessor.disconnect();
					throw e;
				}
			}

			// we are done
			accessor.disconnect();
			System.out.println("done.");
		} else if (strOp.equals("UPDATE-TABLES")) {
			// create the tables
			System.out.println("UPDATE tables...");

			// get tables
			Vector tables = CreateTableSqlBuilder.getTablesToUpdate(url, tabc.getTableNames(),
					props);

			// create the database accessor
			DbAccessor accessor = DbAccessor.getAccessor(url);
			// Unlike updateTables, this branch neither creates a missing database nor skips
			// foreign keys for HSQLDB URLs.
			SchemaManager schemaMgr = new SchemaManager(accessor);
			accessor.connect(props);

			// create the tables
			Table table;
			for (int i = 0; i < tables.size(); i++) {
				table = tabc.getTable((String) tables.elementAt(i));
				try {
					schemaMgr.createTable(table, true);
					schemaMgr.createIndexes(table, true);

					// create foreign keys
					if (accessor.supportsForeignKeys(table.getTableType()))
						schemaMgr.createForeignKeys(table, true);
				} catch (Exception e) {
					accessor.disconnect();
					throw e;
				}
			}

			// we are done
			accessor.disconnect();
			System.out.println("done.");
		} else if (strOp.equals("CREATE-KEYS")) {
			// create the keys
			System.out.println("Creating KEYS...");

			// get tables
			Table[] tables = tabc.getTables();

			// create the database accessor
			DbAccessor accessor = DbAccessor.getAccessor(url);
			// Only indexes and foreign keys are added here, so the tables must already exist.
			SchemaManager schemaMgr = new SchemaManager(accessor);
			accessor.connect(props);

			// create the keys
			for (Table table : tables) {
				try {
					schemaMgr.createIndexes(table, true);

					// create foreign keys
					if (accessor.supportsForeignKeys(table.getTableType()))
						schemaMgr.createForeignKeys(table, true);
				} catch (Exception e) {
					accessor.disconnect();
					throw e;
				}
			}

			// we are done
			accessor.disconnect();
			System.out.println("done.");
		} else if (strOp.equals("CREATE-DATABASE")) {
			try {
				// create the database
				System.out.println("Creating database...");
				CreateTableSqlBuilder.createDatabase(url, props);
				System.out.println("done.");
				return;
			} catch (Exception e) {
				throw e;
			}
		} else if (strOp.equals("DROP-DATABASE")) {
			try {
				// drop the database
				System.out.println("Dropping database...");
				CreateTableSqlBuilder.dropDatabase(url, props);
				System.out.println("done.");
				return;
			} catch (Exception e) {
				throw e;
			}
		} else if (strOp.equals("DROP-TABLES")) {
			// check if database exists or not
			boolean exists = false;
			try {
				// A failed check is logged and treated as "does not exist". No table is dropped
				// and "done." is still printed.
				exists = CreateTableSqlBuilder.databaseExists(url, props);
			} catch (Exception e) {
				// The full stack trace is logged only when debug output is enabled.
				Logger log = LoggerFactory.getInstance("Init");
				if (log.debugIsEnabled())
					log.warn("failed to check database", e);
				else
					log.warn("failed to check database:" + e.getMessage());
			}
			try {
				// drop the tables
				System.out.println("Dropping tables...");
				if (!exists) {
					System.out
							.println("Database does not exist - skipping drop tables");
				} else {
					Table[] tables = tabc.getTables();

					// drop the tables in reverse order
					for (int i = tables.length - 1; i >= 0; --i) {
						// Tables go in reverse collection order. A table that references an
						// earlier one is dropped before the table it points to.
						CreateTableSqlBuilder.dropTable(url, tables[i], props);
					}
				}
			} catch (Exception e) {
				throw e;
			}
			System.out.println("done.");
		} else if (strOp.equals("INFO-DATABASE")) {
			try {
				// display the database information
				System.out.println("Displaying database information...");
				CreateTableSqlBuilder.printDatabaseInfo(url, props);
				System.out.println("done.");
				return;
			} catch (Exception e) {
				throw e;
			}
		} else {
			throw new IllegalArgumentException("The operation " + strOp
					+ " is not supported.");
		}
	}

	/**
	 * initialize the logging
	 */
	public void initLog() {
		// DEBUG level on the console makes debug-only messages visible, such as the full stack
		// trace logged for a failed existence check.
		Log4JLoggerConfiguration.configureDefaultConsole(Level.DEBUG);
	}

	/**
	 * Application startup
	 * 
	 * @param args
	 *            String[] commandline arguments
	 */
	public static void main(String[] args) {
		// Any exception prints its trace to both standard output and standard error and ends the
		// process with status 1.
		try {
			// start the database utils
			new DatabaseUtilRunner(args);
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
			ex.printStackTrace();
			System.err.println(ex.toString());
			System.exit(1);
		}
	}
}
