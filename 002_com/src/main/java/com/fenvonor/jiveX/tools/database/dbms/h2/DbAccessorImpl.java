/*
 * Provides the H2 version of the database accessor. initialize stores the JDBC URL and loads the
 * driver class, and connect opens the shared jdbcConnection from that URL. The other operations
 * then build on that connection. createDatabase and searchMissingTables each open their own
 * connection and disconnect in a finally block, so a connection held before either call does not
 * survive it. Identifiers are quoted with double quotes, and the AFTER clause for column placement
 * uses that quote.
 */
package com.fenvonor.jiveX.tools.database.dbms.h2;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.FailedInitializationException;
import com.fenvonor.jiveX.tools.database.dbms.InvalidPropertyValueException;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * the instance to access the H2 database.
 */
public class DbAccessorImpl extends DbAccessor {

    private static final String DRIVER_CLASS_NAME="org.h2.Driver";


    @Override
    public final void initialize(String jdbcUrl, Properties props) throws FailedInitializationException, InvalidPropertyValueException {
        this.jdbcUrl = jdbcUrl ;

        try {
            // Loading the class by name lets the driver register itself with DriverManager, which
            // connect needs before getConnection can resolve the URL.
            Class.forName(DRIVER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            throw new FailedInitializationException("required driver class org.h2.Driver missing: " + e.getMessage() );
        }
    }

    @Override
    public final void connect(Properties loginInformation) throws SQLException {
        // Missing login properties fall back to user "root" and an empty password; initAutoCommit
        // then applies the base class's commit setting to the new connection.
        jdbcConnection = DriverManager.getConnection(jdbcUrl, loginInformation.getProperty("user", "root"), loginInformation.getProperty("password", "") );
        super.initAutoCommit();
    }

    @Override
    public final void createDatabase(String jdbcUrl, Properties loginInformation) throws SQLException {
        String databaseName = jdbcUrl.substring(jdbcUrl.lastIndexOf('/')+1, jdbcUrl.length());
        String options="";
        int pos = databaseName.indexOf('?');
        if (pos> -1){
            options= databaseName.substring(pos);
           databaseName = databaseName.substring(0, pos);
        }

        // Saved so the finally block can restore the configured URL after this.jdbcUrl is
        // temporarily pointed at the server root.
        String hostString = this.jdbcUrl;

        this.jdbcUrl = jdbcUrl.substring( 0, jdbcUrl.lastIndexOf('/')+1 ) + options;

        logger.warn( "\nCreating new database '" + databaseName + "' on host: " + this.jdbcUrl );

        try {
            this.connect(loginInformation);
            Statement stmt = getJdbcConnection().createStatement();
            try {
                stmt.execute("CREATE DATABASE IF NOT EXISTS " + databaseName  );
                this.endOfTransaction( true );
            } finally {
                stmt.close();
            }
        } finally {
            // Disconnect and URL restoration run even when connect or the statement fails, so
            // later connect calls use the configured URL again.
            this.disconnect();
            this.jdbcUrl = hostString;
        }
    }

    /**
     * returns the names of the given tables that do not exist
     */
    @Override
    public Vector< String > searchMissingTables(String[] COMPLETE_TABLE_ARRAY, Properties jdbcLoginInformation) throws SQLException {
        // Capacity is the full input length because every name may be missing; the result keeps
        // the input order.
        Vector< String > returnValues = new Vector< String >(  COMPLETE_TABLE_ARRAY.length );

        // existsTable reads metadata from jdbcConnection, so a connection is opened here and
        // closed in the finally block.
        this.connect(jdbcLoginInformation );

        try {
            String tableName;
            for (int index=0; index< COMPLETE_TABLE_ARRAY.length; index++) {
                tableName= COMPLETE_TABLE_ARRAY[ index ] ;
                if (!this.existsTable(tableName)) {
                    returnValues.add( tableName );
                }
            }
        } finally {
            this.disconnect();
        }

        return returnValues;
    }


    private boolean existsTable(String tableName) throws SQLException {
        ResultSet rs = null;
        try {
            DatabaseMetaData dbMeta = this.jdbcConnection.getMetaData();
            if (logger.debugIsEnabled()) {
                logger.info("Check for table: " + tableName );
            }
            // A null catalog and schema match tables in any schema, and only entries of type TABLE
            // count; one returned row is enough to report that the table exists.
            rs = dbMeta.getTables(null, null, tableName, new String[] { "TABLE" });

            if (!rs.next()) {
                if (logger.debugIsEnabled()) {
                    logger.info("table: " + tableName + " NOT exists");
                }
                return false;
            } else {
                if (logger.debugIsEnabled()) {
                    logger.info("table: " + tableName + " exists");
                }
                return true;
            }
        }
        finally {
            if (rs!=null) {
                rs.close();
            }
        }
    }

    @Override
    public final boolean supportsForeignKeys( String tableName ){
        // Foreign key support is reported as false for every table name.
        return false;
    }

    @Override
    public String createAfter(final String columnName) throws SQLException {
        // For column "id" this yields ' AFTER "id"', using the double-quote identifier quote.
        final String after = " AFTER " + getIdentifierQuoteCharacter() + columnName + getIdentifierQuoteCharacter() ;
        return after;
    }

    
    
    @Override
    public String getIdentifierQuoteCharacter() {
        return "\"";
    }

    @Override
    public String getCreateTableSuffix() {
        // The suffix only closes the column list on its own line; no table options are appended.
        return "\n" +
                ")\n" ;
    }
}
