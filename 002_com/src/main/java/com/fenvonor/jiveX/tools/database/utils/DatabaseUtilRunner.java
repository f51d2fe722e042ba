package com.fenvonor.jiveX.tools.database.utils;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.JiveDbmsException;
import com.fenvonor.jiveX.tools.database.structure.DatabaseInformation;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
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
 *<pre>
 * This class provides a command line application to perform basic
 * database operations like table creation and table dropping.
 * It is possible to check existing database information or update
 * an existing database by some new tables.
 *</pre>
 */
public class DatabaseUtilRunner
{
    /**
	 * Command line application.
	 *
	 * @param args command line options which consist of:
	 * 1. the database URL
	 * 2. the XML file with database information
	 * 3. the command that has to be executed. supported operations are:
	 * - CREATE-TABLES
     * - UPDATE-TABLES
     * - CREATE-DATABASE
     * - CREATE-KEYS
     * - DROP-TABLES
     * - DROP-DATABASE
     * - INFO-DATABASE
	 * 4. the database user name
     * 5. the password to access the database
	 */
    public static void main(String[] args)
    {
        // Any failure, including an unsupported operation, ends the process with exit status 1
        // after the trace is printed to both stdout and stderr.
        try
        {
            new DatabaseUtilRunner(args);
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            e.printStackTrace();
            System.err.println(e.toString());
            System.exit(1);
        }
    }
	
    /**
     * Creates the Database Util class, reading parameters from the
     * passed in array.
     *
     * The following parameters are expected:
     * args[0]=DatabaseURL : e.g. dbms:jdbc://localhost/db/jivex
     * args[1]=XML File    : XML file containing the database definition
     * args[2]=command to perform
     *         A not specified value means: do nothing !
     *         Allowed commands:
     *         CREATE-TABLES  : create all tables
     *         UPDATE-TABLES  : Tabellen Updaten
     *         DROP-TABLES    : drop all tables
     *         CREATE-KEYS    : create all keys
     *         CREATE-DATABASE: create a new database
     *         DROP-DATABASE  : drop an existing database
     *         INFO-DATABASE  : display information to existing database
     * args[3]=User Name
     * args[4]=Password
     *
     * If user name and password are not specified, they have to be contained
     * in the database url.
     *
     * @param args application arguments
     *
     * @throws Exception if an error occurs during operation
     */
    public DatabaseUtilRunner(String args[])
        throws JiveDbmsException, SQLException, IllegalArgumentException,
        FileNotFoundException, ClassNotFoundException, InstantiationException,
        IllegalAccessException, IOException, ConfigurationException
    {
        System.out.println("\n---=> Database Utils started <=---");

        // sprung hier nach raus damit evtl. noetige Parameter ausgegeben werden
        if(args.length < 3)
        {
           // With fewer than three arguments, the syntax is printed and the constructor returns
           // normally, so the exit status stays 0.
           printSyntax(System.out);
           return;
        }

        String dbUrl = args[0];
        String xmlFile = args[1];
        String dbOperation = args[2];

        // This is null when exactly three arguments are given, so user and password must then come
        // from the URL.
        Properties loginInformation = createLoginProperties(args);

        // The XML definition is parsed before any connection is made, so a bad file fails without
        // touching the database.
        DatabaseInformation dbInfo =
            new DatabaseInformation(FileAccess.getStream(xmlFile));

        executeDatabaseOperation(
                dbUrl, dbInfo, dbOperation, loginInformation);
    }

    /**
     * Creates and returns a properties
     * instance filled with information about user name and
     * password.
     * @param args commandline arguments.
     * @return instance of properties.
     */
    private Properties createLoginProperties(String[] args)
    {
        Properties props = null;

        // A user alone is allowed. The password is set only when a fifth argument is present.
        if (args.length > 3)
        {
            props = new Properties();
            props.setProperty("user", args[3]);
            if (args.length > 4)
            {
                props.setProperty("password", args[4]);
            }
        }

        return props;
    }

    /**
     * Prints the command line syntax of this application.
     *
     * @param ps the print stream to write on.
     */
    private void printSyntax(PrintStream ps)
    {
        ps.println("\nNo parameters specified to run the application:");
        ps.println("\nDatabaseUtils <dburl> <xmlfile> <operation> <user> <password>");
        ps.println("The following operations are supported: CREATE-TABLES");
        ps.println("                                        CREATE-DATABASE");
        ps.println("                                        CREATE-KEYS");
        ps.println("                                        DROP-TABLES");
        ps.println("                                        DROP-DATABASE");
        ps.println("                                        INFO-DATABASE");
    }

    /**
     * Updates the database.<br>
     * This method performs a check if the given table set
     * are complete available in the specified database. If the database
     * does not exist, it will be created.<br>
     * For all missing tables DDLs will be created, executed and
     * the appropriate keys will be created, too.
     * @param databaseUrl the database URL including user id and password.
     * @param databaseInfo the <i>DatabaseInformation</i> class
     * containing all table information.
     * @param user the user name to grant database access. May be <i>null</i>.
     * @param password the password to grant database access.
     * May be <i>null</i>.
     * @throws IllegalArgumentException if <i>databaseUrl</i> is not valid.
     * @throws SQLException if a database sql error occurs.
     * @throws JiveDbmsException if a database error occurs.
     */
    public static void updateTables(
            String databaseUrl,
            DatabaseInformation databaseInfo,
            String user, String password)
            throws IllegalArgumentException, SQLException, JiveDbmsException
    {
        // Non-null user and password overwrite any values read from the URL. Null leaves those
        // values in place.
        Properties loginInformation =
                DatabaseUtils.getURLProperties(databaseUrl, null);
        databaseUrl = DatabaseUtils.getURL(databaseUrl);

        if (user != null)
        {
            loginInformation.setProperty("user", user);
        }
        if (password != null)
        {
            loginInformation.setProperty("password", password);
        }

        updateTables(databaseUrl, databaseInfo, loginInformation);
    }

    /**
     * Updates the database.<br>
     * This method performs a check if the given table set
     * are complete available in the specified database. If the database
     * does not exist, it will be created.<br>
     * For all missing tables DDLs will be created, executed and
     * the appropriate keys will be created, too.
     * @param databaseUrl the database URL.
     * @param databaseInfo the <i>DatabaseInformation</i> class
     * containing all table information.
     * @param loginInformation login information for database connection.
     * @throws IllegalArgumentException if <i>databaseUrl</i> is not valid.
     * @throws SQLException if a database sql error occurs.
     * @throws JiveDbmsException if a database error occurs.
     */
    public static void updateTables(
            String databaseUrl,
            DatabaseInformation databaseInfo,
            Properties loginInformation)
            throws IllegalArgumentException, SQLException, JiveDbmsException
    {
        // Properties must be read from the full URL before it is replaced by its reduced form on
        // the next line, so these two statements cannot be swapped.
        loginInformation =
                DatabaseUtils.getURLProperties(databaseUrl, loginInformation);
        databaseUrl = DatabaseUtils.getURL(databaseUrl);

		// A missing database is created first, so afterwards only the tables named in databaseInfo
		// but absent from the database are created.
		if (!DatabaseUtils.doesDatabaseExist(databaseUrl, loginInformation))
		{
			DatabaseUtils.createDatabase(databaseUrl, loginInformation);
		}

        // get list of missing tables
		Vector<String> tables = DatabaseUtils.searchMissingTables(
		        databaseUrl, databaseInfo.getTableNames(), loginInformation);

        // get accessor for database specific sql.
		DbAccessor acc = DbAccessor.getAccessor(databaseUrl);
		TableCreationUtil util = new TableCreationUtil(acc);
		
		acc.connect(loginInformation);
		try {
		
		// For each table, the table is created first, then its keys, then its foreign keys. URLs
		// containing jdbc:hsqldb never get foreign keys here, even when the accessor reports
		// support.
		for (int i = 0; i < tables.size(); ++i)
		{
			TableMetaData table =
                    databaseInfo.getTable(tables.elementAt(i));

			// create the tables and indexes
			util.createTable(table, true);
			util.createKeys(table, true);
			if ((!databaseUrl.contains("jdbc:hsqldb")) &&
                    (acc.supportsForeignKeys(table.getTableName())))
			{
				util.createForeignKeys(table, true);
			}
		}
		
		} finally {
		acc.disconnect();
		}
    }

	/**
	 * Executes some database operation.
	 *
	 * @param databaseUrl the database URL.
	 * @param databaseInfo the <i>DatabaseInformation</i> class
     * containing all table information.
	 * @param databaseOperation the operation to execute. Supported
     * operations are:
     * - CREATE-TABLES
     * - UPDATE-TABLES
     * - CREATE-DATABASE
     * - CREATE-KEYS
     * - DROP-TABLES
     * - DROP-DATABASE
     * - INFO-DATABASE
	 * @param loginInformation login information for database connection.
     * May be <i>null</i>.
	 * @throws IllegalArgumentException if <i>databaseUrl</i> or
     * <i>databaseOperation</i> are not valid.
     * @throws SQLException if an error occurs while executing sql commands.
     * @throws JiveDbmsException if some dbms specific error occurs.
	 */
	public void executeDatabaseOperation(
			String databaseUrl, DatabaseInformation databaseInfo,
            String databaseOperation, Properties loginInformation)
			throws IllegalArgumentException, SQLException, JiveDbmsException
	{
        // As in updateTables, properties are read from the full URL first, and only then is the
        // URL reduced.
        loginInformation =
                DatabaseUtils.getURLProperties(databaseUrl, loginInformation);
        databaseUrl = DatabaseUtils.getURL(databaseUrl);

        // Logging is configured on every call, as DEBUG output to the console.
        initLog();

		// Operation names are matched exactly and case-sensitively. Any other name throws
		// IllegalArgumentException after logging has been set up.
		if (databaseOperation.equals("CREATE-TABLES"))
		{
			System.out.println("Creating tables...");
			
			// Creates every defined table, not just the missing ones, without first checking which
			// tables already exist.
			TableMetaData[] tables = databaseInfo.getTables();
            DbAccessor acc = DbAccessor.getAccessor(databaseUrl);
			TableCreationUtil util = new TableCreationUtil(acc);
			
			acc.connect(loginInformation);
			try {
			
			for (TableMetaData table : tables)
			{
				// create the tables and indexes
				util.createTable(table, true);
                util.createKeys(table, true);
                if (acc.supportsForeignKeys(table.getTableName()))
				{
					util.createForeignKeys(table, true);
				}
			}

			} finally {
			acc.disconnect();
			}
			System.out.println("done.");
		}
        else if (databaseOperation.equals("UPDATE-TABLES"))
        {
            System.out.println("UPDATE tables...");

            // get list of missing tables
            Vector tables = DatabaseUtils.searchMissingTables(
                    databaseUrl, databaseInfo.getTableNames(), loginInformation);

            // get accessor for database specific sql.
            DbAccessor acc = DbAccessor.getAccessor(databaseUrl);
            TableCreationUtil util = new TableCreationUtil(acc);

            acc.connect(loginInformation);
            try {

            // This path neither creates a missing database nor checks for HSQLDB URLs. Foreign
            // keys depend only on the accessor.
            for (int i = 0; i < tables.size(); ++i)
            {
                TableMetaData table =
                        databaseInfo.getTable((String) tables.elementAt(i));

                // create the tables and indexes
                util.createTable(table, true);
                util.createKeys(table, true);
                if (acc.supportsForeignKeys(table.getTableName()))
                {
                    util.createForeignKeys(table, true);
                }
            }

            } finally {
            acc.disconnect();
            }
            System.out.println("done.");
        }
		else if (databaseOperation.equals("CREATE-KEYS"))
		{
			System.out.println("Creating KEYS...");
			
			TableMetaData[] tables = databaseInfo.getTables();
            DbAccessor acc = DbAccessor.getAccessor(databaseUrl);
			TableCreationUtil util = new TableCreationUtil(acc);
			
			acc.connect(loginInformation);
			try {
			 
			for (TableMetaData table : tables)
			{
                // Only keys and foreign keys are created here; no table is created.
                util.createKeys(table, true);
                if (acc.supportsForeignKeys(table.getTableName()))
				{
					util.createForeignKeys(table, true);
				}
			}

			} finally {
			acc.disconnect();
			}
			System.out.println("done.");
		}
		else if (databaseOperation.equals("CREATE-DATABASE"))
		{
			System.out.println("Creating database...");
			DatabaseUtils.createDatabase(databaseUrl, loginInformation);
			System.out.println("done.");
		}
		else if (databaseOperation.equals("DROP-DATABASE"))
		{
			System.out.println("Dropping database...");
			DatabaseUtils.dropDatabase(databaseUrl, loginInformation);
			System.out.println("done.");
		}
		else if (databaseOperation.equals("DROP-TABLES"))
		{
			// before dropping tables check, if database exists at all
			boolean dbExists = false;
			try 
			{
				// If the existence check fails, the failure is logged and the database is treated
				// as missing, so no table is dropped.
				dbExists = DatabaseUtils.doesDatabaseExist(databaseUrl, loginInformation);
			} 
			catch (Exception e)
			{
                Logger logger = LoggerFactory.getInstance("Init");
                // The full stack trace is logged only when debug output is enabled; otherwise only
                // the message is logged.
                if (logger.debugIsEnabled())
                {
                    logger.warn("failed to check database", e);
                }
                else
                {
                    logger.warn("failed to check database:" + e.getMessage());
                }
			}
			
			System.out.println("Dropping tables...");
			if (!dbExists)
			{
				System.out.println("Database does not exist - skipping drop tables");
			}	
			else	
			{
				TableMetaData[] tables = databaseInfo.getTables();

				for (int i = tables.length - 1; i >= 0; --i) // reverse table order
				{
					DatabaseUtils.dropTable(
							databaseUrl, tables[i], loginInformation);
				}
			}
			System.out.println("done.");
		}
		else if (databaseOperation.equals("INFO-DATABASE"))
		{
			System.out.println("Displaying database information...");
			DatabaseUtils.displayDatabaseInformation(
					databaseUrl, loginInformation);
			System.out.println("done.");
		}
        else
        {
            throw new IllegalArgumentException(
                    "The operation " + databaseOperation +
                    " is not supported.");
        }
	}
 
    /**
     * Initializies the logging framework.
     */
    public void initLog()
    {
        Log4JLoggerConfiguration.configureDefaultConsole(Level.DEBUG);
    }
}
