/*
 * Runs one schema operation on a database from the command line: a database URL, the path of a
 * structure file, an operation name, and optionally a user and a password. The structure file is
 * loaded into a DatabaseStructure, and executeDatabaseOperation then picks the operation by exact,
 * case-sensitive string match. Each path first passes the URL and login properties through
 * DatabaseAdmin.prepareProperties and getJdbcUrl. The table operations connect a DbAccessor, run a
 * TableSchemaCreator per table and disconnect in a finally block. The static updateTables methods
 * are for callers that want the database created if it is missing and then their listed tables
 * built.
 */
package com.fenvonor.jiveX.tools.database.utils;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.JiveDbmsException;
import com.fenvonor.jiveX.tools.database.structure.DatabaseStructure;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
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

/***
 * Java application starter for JiveX database utilities.
 ******/

public class DatabaseUtilRunner {
	/**
	 * Used only by DROP-TABLES to report a failed database-existence check.
	 */
	private static final Category cat = Category.getInstance ("Init");

	/**
	 * Any exception from the constructor is printed to stdout and stderr and ends the process with
	 * status 1; on success main returns without calling exit.
	 */
	public static void main (String[] saArgs)
	{
		try {
			new DatabaseUtilRunner (saArgs);
		}
		catch (Exception e) {
			e.printStackTrace (System.out);
			e.printStackTrace();
			System.err.println (e.toString());
			System.exit(1);
		}
	}

	/**
	* Starts the JiveX database utility and executes the database operation identified 
	* by its third parameter on the database given by its first parameter, using the structure file
	* given by its second parameter. An optional user and password may follow.
	**/
	public DatabaseUtilRunner(String[] saArgs) throws JiveDbmsException, SQLException, IllegalArgumentException, FileNotFoundException, ClassNotFoundException, InstantiationException, IllegalAccessException, IOException, ConfigurationException
	{
		String           sDbUrl;
		String           sFileCfg;
		String           sOperation;
		DatabaseStructure dbStructure;
		Properties       propAdditional;
		
		System.out.println ("\n---=> Database Utils started <=---");

		// With fewer than three arguments the usage text is printed and the constructor returns
		// normally, so main does not exit with an error.
		if( saArgs.length< 3 )
		{
			printSyntax( System.out );
			return;
		}

		sDbUrl    = saArgs[0];
		sFileCfg  = saArgs[1];
		sOperation= saArgs[2];
		// Arguments four and five become the login; with exactly three arguments this is null and
		// prepareProperties receives null.
		propAdditional = createLoginProperties(saArgs);

		// The structure file is read before any database call, so a bad path fails before a
		// connection is made.
		dbStructure = new DatabaseStructure( FileAccess.getStream (sFileCfg) );

		executeDatabaseOperation( sDbUrl, dbStructure, sOperation, propAdditional );
	}

	/**
	 * For example {url, file, op, "sa"} gives user=sa and no password key, and {url, file, op}
	 * gives null.
	 */
	private Properties createLoginProperties(String[] saArgs) {
		Properties propAdditional;
		propAdditional= null;

		if( saArgs.length>3 )
		{
			propAdditional= new Properties();
			propAdditional.setProperty( "user", saArgs[3] );
			if( saArgs.length>4)
			{
				propAdditional.setProperty( "password", saArgs[4] );
			}
		}
		return propAdditional;
	}

	private void printSyntax( PrintStream out )
	{
		out.println("\nNo parameters specified to run the application:");
		out.println("\nDatabaseUtils <dburl> <xmlfile> <operation> <user> <password>");
		out.println("The following operations are supported: CREATE-TABLES");
		out.println(  "                                        CREATE-DATABASE");
		out.println(  "                                        CREATE-KEYS");
		out.println(  "                                        DROP-TABLES");
		out.println(  "                                        DROP-DATABASE");
		out.println(  "                                        INFO-DATABASE");
	}

	/**
	 * Starts from null properties, lets prepareProperties fill them, and then sets user and
	 * password only when they are non-null. The converted URL and the prepared properties then go
	 * to the three-argument overload, which runs prepareProperties and getJdbcUrl on them once
	 * more.
	 */
	public static void updateTables (String sDbUrl, DatabaseStructure dbStructure, String sUser, String sPassword)
		throws IllegalArgumentException, SQLException, JiveDbmsException
	{
		Properties propAdditional;
		propAdditional= null;
		String sDb2Url;

		propAdditional= DatabaseAdmin.prepareProperties (sDbUrl, propAdditional);
		sDb2Url = DatabaseAdmin.getJdbcUrl (sDbUrl);
		
		if(sUser!= null)
				propAdditional.setProperty ("user", sUser);

		if(sPassword!= null)
				propAdditional.setProperty ("password", sPassword);

		updateTables(sDb2Url, dbStructure, propAdditional );            
	}

	public static void updateTables (String sDbUrl, DatabaseStructure dbStructure, Properties propAdditional )
			throws IllegalArgumentException, SQLException, JiveDbmsException
	{
    		Properties propCheck;
    		String sDb2Url;

		// propAdditional may be null here, as the two-string overload and the command line both
		// show.
		propCheck= DatabaseAdmin.prepareProperties (sDbUrl, propAdditional);
		sDb2Url = DatabaseAdmin.getJdbcUrl (sDbUrl);
		
		// create database if needed
		if( !DatabaseAdmin.databaseExists( sDb2Url, propCheck ))
			DatabaseAdmin.createDatabase( sDb2Url, propCheck);       
		
		// get list of tables to create
		Vector vTables;
		// Only the names that listTables returns are built, and each one is then looked up in
		// dbStructure by that name.
		vTables= DatabaseAdmin.listTables(sDb2Url, dbStructure.getTableNames(), propCheck );        
		
		// create connector object
		DbAccessor db= DbAccessor.getAccessor( sDb2Url);         
		TableSchemaCreator tableSchemaCrt = new TableSchemaCreator(db);
		// connect is called outside the try block, so disconnect in the finally block runs only
		// once connect has returned.
		db.connect( propCheck );        
		
		try {
		// traverse list and create each table.
		for(int idx= 0; idx< vTables.size(); idx++ )
		{
			String sTableName;
			sTableName= (String)vTables.elementAt(idx);
			TableMetaData metadata = dbStructure.getTable( sTableName );
			tableSchemaCrt.createTable(metadata, true);
			
			// create indexes
			tableSchemaCrt.createIndexes( metadata, true );
			
			// no foreign keys are created for HSQLDB
			if (sDb2Url.contains("jdbc:hsqldb")) {
				// On an HSQLDB URL (a substring match on the converted URL) tables and indexes are
				// still created, but the foreign-key step is skipped.
				continue;
			}
			if( db.supportsForeignKeys(metadata.getName()))
				tableSchemaCrt.createForeignKeys( metadata, true );
		}
		
		}
		finally {
		// disconnect resources.
		db.disconnect ();
		}
	}    	

	/**
	 * initLog reconfigures log4j before any branch runs, and an operation name with no matching
	 * branch throws IllegalArgumentException.
	 */
	public void executeDatabaseOperation( String sDbUrl, DatabaseStructure dbStructure, String sOperation, Properties propAdditional )
		throws IllegalArgumentException, SQLException, JiveDbmsException
	{
    		boolean bDatabaseExit;
    		bDatabaseExit= false;
    		Properties propCheck;
    		String sDb2Url;

		propCheck= DatabaseAdmin.prepareProperties (sDbUrl, propAdditional);
		sDb2Url = DatabaseAdmin.getJdbcUrl (sDbUrl);
		initLog ();
 
		// perform operation...
                if( sOperation.equals("CREATE-TABLES"))
                {
			// use this to create tables
			System.out.println ("Creating tables...");
			// Builds every table in the order getTables returns them, with no listTables filter
			// and no HSQLDB check, unlike UPDATE-TABLES and the static updateTables.
			TableMetaData metadata[] = dbStructure.getTables();
			DbAccessor db= DbAccessor.getAccessor (sDb2Url);
			TableSchemaCreator tableSchemaCrt = new TableSchemaCreator(db);
			db.connect( propCheck );
			try {
			for ( int idx = 0; idx < metadata.length; idx++ )
			{
				try
				{
					tableSchemaCrt.createTable(metadata[idx], true);
				
					// create indexes
					tableSchemaCrt.createIndexes( metadata[idx], true );

					if( db.supportsForeignKeys(metadata[idx].getName()))
						tableSchemaCrt.createForeignKeys( metadata[idx], true );
				}
				catch(Exception e){throw e;};
			}
			}
			finally {
			db.disconnect ();
			}
			System.out.println ("done.");
		}
                else if( sOperation.equals("UPDATE-TABLES"))
                {
			// use this to create tables
			System.out.println ("UPDATE tables...");
			
			// get list of tables to create
			Vector vTables;
			// Unlike the static updateTables, this branch neither creates a missing database nor
			// skips foreign keys on HSQLDB.
			vTables= DatabaseAdmin.listTables(sDb2Url, dbStructure.getTableNames(), propCheck );        
				
				// create connector object
				DbAccessor db= DbAccessor.getAccessor( sDb2Url);         
				TableSchemaCreator tableSchemaCrt = new TableSchemaCreator(db);
				db.connect( propCheck );
				
				try {
				// traverse list and create each table.
				for(int idx= 0; idx< vTables.size(); idx++ )
				{
					String sTableName;
					sTableName= (String)vTables.elementAt(idx);
					TableMetaData metadata = dbStructure.getTable( sTableName );
					try
					{
						tableSchemaCrt.createTable(metadata, true);
					
						// create indexes
						tableSchemaCrt.createIndexes( metadata, true );

						if( db.supportsForeignKeys(metadata.getName()))
							tableSchemaCrt.createForeignKeys( metadata, true );
					}
					catch(Exception e){throw e;};
				}
				}
				finally {
				db.disconnect ();
				}
			System.out.println ("done.");
		}
		// use this to create keys of tables
                else if( sOperation.equals("CREATE-KEYS"))
                {
			System.out.println ("Creating KEYS...");
			// No tables are created here. Only indexes and foreign keys are added to each table in
			// the structure.
			TableMetaData metadata[] = dbStructure.getTables();
			DbAccessor db= DbAccessor.getAccessor (sDb2Url);
			TableSchemaCreator tableSchemaCrt = new TableSchemaCreator(db);
			
			db.connect( propCheck );
			try {
			for ( int idx = 0; idx < metadata.length; idx++ )
			{
				try
				{
					// create indexes
					tableSchemaCrt.createIndexes( metadata[idx], true );

					if( db.supportsForeignKeys(metadata[idx].getName()))
						tableSchemaCrt.createForeignKeys( metadata[idx], true );
				}
				catch(Exception e){throw e;};
			}
			}
			finally {
			db.disconnect ();
			}
			System.out.println ("done.");
		}
		// use this to create specified database.
                else if( sOperation.equals("CREATE-DATABASE") )
                {
			try
			{
				System.out.println ("Creating database...");
				DatabaseAdmin.createDatabase (sDb2Url, propCheck);       
				System.out.println ("done.");
			}
			catch (Exception e){throw e;};
                }
		else if( sOperation.equals("DROP-DATABASE") ){
			try
			{
				System.out.println ("Dropping database...");
				DatabaseAdmin.dropDatabase (sDb2Url, propCheck);       
				System.out.println ("done.");
			}
			catch (Exception e){throw e;};
		}
                else if( sOperation.equals("DROP-TABLES") )
                {
			// use this to drop tables
			// check if database already exists -> skip this operation if database does not exist
			bDatabaseExit = false;
			try
			{
				// If this check throws, bDatabaseExit stays false and the drop is skipped below
				// rather than failing the run. Under the DEBUG root set by initLog, the debug
				// branch with the stack trace is the one taken.
				bDatabaseExit = DatabaseAdmin.databaseExists (sDb2Url, propCheck);
			}
			catch( Exception e )
			{
				if( cat.isDebugEnabled() )
				{
					cat.debug("failed to check database:" + e, e);
				}
				else
				{
					cat.warn ("failed to check database:" + e);
				}
			}

			try
			{
				System.out.println ("Dropping tables...");
				if (bDatabaseExit == false)
				{
					System.out.println ("Database does not exist - skipping drop tables");
				}
				else
				{
					TableMetaData metadata[] = dbStructure.getTables();
					// Drops run in the reverse of the order CREATE-TABLES uses: tables [A, B, C]
					// are dropped as C, B, A.
					for ( int i = metadata.length-1; i >= 0; i-- )
					{
						 DatabaseAdmin.dropTable(sDb2Url, metadata[i], propCheck);
					}
				}
				System.out.println ("done.");
			}
			catch (Exception e){throw e;};
                }
		else if( sOperation.equals("INFO-DATABASE"))
                {
			try
			{
				System.out.println ("Displaying database information...");
				DatabaseAdmin.showDatabaseInfo( sDb2Url, propCheck);
				System.out.println ("done.");
			}
			catch (Exception e){throw e;};
                }
                else
                {
                    throw new IllegalArgumentException("The operation " + sOperation + " is not supported.");
                }
	}
	
	/**
	 * Replaces the whole log4j setup on every call: the root category at DEBUG writes to a console
	 * appender with TTCCLayout, showing thread, category and context.
	 */
	public void initLog ()
	{
		Properties log4jProp = new Properties();

		log4jProp.put("log4j.rootCategory", "DEBUG, A1");
		log4jProp.put("log4j.appender.A1", "org.apache.log4j.ConsoleAppender");
		log4jProp.put("log4j.appender.A1.layout", "org.apache.log4j.TTCCLayout");
		log4jProp.put("log4j.appender.A1.layout.DateFormat", "Date");
		log4jProp.put("log4j.appender.A1.layout.CategoryPrefixing", "true");
		log4jProp.put("log4j.appender.A1.layout.ThreadPrinting", "true");
		log4jProp.put("log4j.appender.A1.layout.ContextPrinting", "true");

		PropertyConfigurator.configure( log4jProp );		
	}


} // End of class
