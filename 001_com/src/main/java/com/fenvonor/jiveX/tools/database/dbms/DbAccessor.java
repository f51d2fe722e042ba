package com.fenvonor.jiveX.tools.database.dbms;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.database.structure.Table;
import com.fenvonor.jiveX.tools.database.utils.CreateTableSqlBuilder;
import com.fenvonor.jiveX.tools.database.utils.ResultSetReader;
import com.fenvonor.tools.jdbc.StatementCloser;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.NetUtilities;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

/**
 * Base class for database dependent behaviour.
 */
public abstract class DbAccessor implements DbAccessorInterface {

    /**
     * Datentypen aus der Datenbank fuer das Erstellen einer Tabelle auslesen.
     */
    private class DataTypeInfo {
        final String   literalSuffix;
        final boolean  caseSensitive;
        final String   createParams;
        final long     nullable;
        final boolean  unsignedAttribute;
        final long     minimumScale;
        final int      precision;
        final long     sqlDatetimeSub;
        final long     numPrecRadix;
        final boolean  autoIncrement;
        final String   localTypeName;
        final long     maximumScale;
        final long     searchable;
        final long     sqlDataType;
        final String   literalPrefix;
        final boolean  fixedPrecScale;
        final String   typeName;
        final long     dataType;

        /**
         * Constructor
         * 
         * @param dbResult
         *            ResultSet
         * 
         * @throws SQLException
         */
        private DataTypeInfo( final ResultSet dbResult ) throws SQLException {
            // These are the column names of DatabaseMetaData.getTypeInfo. getBoolean and getInt
            // read SQL NULL as false and 0.
            literalSuffix = dbResult.getString( "LITERAL_SUFFIX" ); //$NON-NLS-1$
            caseSensitive = dbResult.getBoolean( "CASE_SENSITIVE" ); //$NON-NLS-1$
            createParams = dbResult.getString( "CREATE_PARAMS" ); //$NON-NLS-1$
            nullable = ResultSetReader.getLong( "NULLABLE", dbResult ); //$NON-NLS-1$
            unsignedAttribute = dbResult.getBoolean( "UNSIGNED_ATTRIBUTE" ); //$NON-NLS-1$
            minimumScale = ResultSetReader.getLong( "MINIMUM_SCALE", dbResult ); //$NON-NLS-1$
            precision = dbResult.getInt( "PRECISION" ); //$NON-NLS-1$
            sqlDatetimeSub = ResultSetReader.getLong( "SQL_DATETIME_SUB", dbResult ); //$NON-NLS-1$
            numPrecRadix = ResultSetReader.getLong( "NUM_PREC_RADIX", dbResult ); //$NON-NLS-1$
            autoIncrement = dbResult.getBoolean( "AUTO_INCREMENT" ); //$NON-NLS-1$
            localTypeName = dbResult.getString( "LOCAL_TYPE_NAME" ); //$NON-NLS-1$
            maximumScale = ResultSetReader.getLong( "MAXIMUM_SCALE", dbResult ); //$NON-NLS-1$
            searchable = ResultSetReader.getLong( "SEARCHABLE", dbResult ); //$NON-NLS-1$
            sqlDataType = ResultSetReader.getLong( "SQL_DATA_TYPE", dbResult ); //$NON-NLS-1$
            literalPrefix = dbResult.getString( "LITERAL_PREFIX" ); //$NON-NLS-1$
            fixedPrecScale = dbResult.getBoolean( "FIXED_PREC_SCALE" ); //$NON-NLS-1$
            typeName = dbResult.getString( "TYPE_NAME" ); //$NON-NLS-1$
            dataType = ResultSetReader.getLong( "DATA_TYPE", dbResult ); //$NON-NLS-1$
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString( )
         */
        @Override
        public String toString( ) {
            final StringBuilder builder = new StringBuilder( );
            builder.append( "DataTypeInfo [" ); //$NON-NLS-1$
            builder.append( "typeName=" ).append( typeName ).append( ", dataType=" ).append( dataType ) //$NON-NLS-1$ //$NON-NLS-2$
                                                      .append( ", sqlDataType=" ).append( sqlDataType ) //$NON-NLS-1$
                                                      .append( ", literalPrefix=" ).append( literalPrefix ) //$NON-NLS-1$
                                                      .append( ", literalSuffix=" ).append( literalSuffix ) //$NON-NLS-1$
                                                      .append( ", autoIncrement=" ).append( autoIncrement ) //$NON-NLS-1$
                    .append( ", caseSensitive=" ).append( caseSensitive ).append( ", createParams=" ) //$NON-NLS-1$ //$NON-NLS-2$
                    .append( createParams ).append( ", fixedPrecScale=" ).append( fixedPrecScale ) //$NON-NLS-1$
                    .append( ", localTypeName=" ).append( localTypeName ) //$NON-NLS-1$
                    .append( ", maximumScale=" ).append( maximumScale ) //$NON-NLS-1$
                    .append( ", minimumScale=" ).append( minimumScale ).append( ", nullable=" ).append( nullable ) //$NON-NLS-1$ //$NON-NLS-2$
                    .append( ", numPrecRadix=" ).append( numPrecRadix ).append( ", precision=" ) //$NON-NLS-1$ //$NON-NLS-2$
                    .append( precision ).append( ", searchable=" ).append( searchable ) //$NON-NLS-1$
                    .append( ", sqlDatetimeSub=" ).append( sqlDatetimeSub ).append( ", unsignedAttribute=" ) //$NON-NLS-1$ //$NON-NLS-2$
                    .append( unsignedAttribute ).append( "]" ); //$NON-NLS-1$
            return builder.toString( );
        }
    }

    /** The default Logger used if no Logger is defined. */
    private static final Logger DEFAULT_LOGGER = LoggerFactory.getInstance( "com.fenvonor.database.dbms" );
    /** Property-Flag fuer das Unterdruecken des DbAccessor-Logging. */
    public static final String  SILENCE_OLD_DB_ACCESSOR = "jx.junit.test.silence.old.dbaccessor";
    /** Flag fuer das Unterdruecken des Loggings. */
    private static Boolean      isSilenced = null;

    /** the jdbcURL */
    protected String            jdbcUrl;
    /** the Logger used by this DbAccessor */
    protected Logger            logger  = DEFAULT_LOGGER;

    /** Pool name */
    protected String             poolName;

    /**
     * The current Connection for the scope of this object. This is a single
     * value. This DbAccessor does not try to manage or detect multiple DB
     * connections!
     */
    protected Connection        jdbcConnection;

    /** Protection info */
    protected String            stacktrace;
    /** Timestamp when protected */
    protected long              callTimestamp;

    /**
     * @return boolean
     */
    public boolean isCaseInsensitive( ) {
        // The base default always reports case-insensitive.
        return true;
    }

    /**
     * Setter for the pool/configuration name.
     * 
     * @param aPoolName
     *            pool/configuration name
     * 
     * @see // com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface#setPoolName(java.lang.String)
     */
    @Override
    public void setPoolName( final String aPoolName ) {
        this.poolName = aPoolName;
    }

    /**
     * Returns the pool/configuration name for this accessor.
     * 
     * @return pool/configuration name or null, depending on the initialization of the accessor.
     * 
     * @see // com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface#getPoolName()
     */
    @Override
    public String getPoolName( ) {
        return poolName;
    }

    /**
     * Returns the Logger of this accessor.
     * 
     * @return default logger or the logger set by {@link #initLogger(Logger)}
     * 
     * @see // com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface#getLogger()
     */
    @Override
    public Logger getLogger( ) {
        return logger;
    }

    /**
     * Creates the DbAccessor for the given URL without initializing Properties.
     * 
     * @param jdbcUrl
     *            The URL of the database.
     * 
     * @return The DbAccessor object corresponding to the DBMS.
     * 
     * @exception FailedInitializationException
     *                JDBC driver cannot be instantiated or is otherwise broken
     */
    public static DbAccessor getAccessor( final String jdbcUrl ) throws FailedInitializationException {
        return getAccessor( jdbcUrl, null );
    }

    /**
     * Creates the DbAccessor for the given URL and initializes it with the properties defined.
     * 
     * @param jdbcUrl
     *            The URL of the database.
     * @param props
     *            The properties used by the initialize method.
     *            
     * @return The DbAccessor object corresponding to the DBMS.
     * 
     * @exception FailedInitializationException
     *                JDBC driver cannot be instantiated or is otherwise broken
     * @throws InvalidPropertyValueException
     *             wrong property configured
     */
    public static DbAccessor getAccessor( final String jdbcUrl, final Properties props ) throws FailedInitializationException,
                                                                                        InvalidPropertyValueException {

        String theDbms;
        try {
            // Only an IllegalArgumentException from the parser is converted, and only its message
            // is kept.
            theDbms = NetUtilities.extractDriverFromJDBCURL( jdbcUrl );
        } catch( IllegalArgumentException ex ) {
            throw new FailedInitializationException( ex.getMessage( ) );
        }

        DbAccessor dbAccessor;
        try {
            // The DBMS name becomes a package segment: a name "xyz" loads
            // com.fenvonor.jiveX.tools.database.dbms.xyz.DbAccessorImpl. That class needs an
            // accessible no-arg constructor and must extend DbAccessor.
            final Class< ? > myClass = Class.forName( "com.fenvonor.jiveX.tools.database.dbms." + theDbms + ".DbAccessorImpl" ); //$NON-NLS-1$ //$NON-NLS-2$
            dbAccessor = ( DbAccessor )myClass.newInstance( );
        } catch( Exception e ) {
            // Every failure is reported as an unknown driver with just the cause's message. This
            // includes a missing class, a failing constructor and a class that is not a
            // DbAccessor.
            throw new FailedInitializationException(
                    "unknown JDBC driver -- class does not exist or cannot be instantiated: " + e.getMessage( ) ); //$NON-NLS-1$
        }

        // props is passed on as given, so the one-argument overload hands null to initialize.
        dbAccessor.initialize( jdbcUrl, props );

        return dbAccessor;

    }

    /**
     * Displays informations about your database.
     * 
     * @throws SQLException
     *             Datenbank Fehler
     */
    public void displayDBInformations( ) throws SQLException {
        CreateTableSqlBuilder.displayDbInformation( logger, jdbcUrl, jdbcConnection );
    }

    /**
     * Opens the connection to the database if not connected yet.
     * 
     * @param props
     *            the Properties
     * 
     * @exception SQLException
     *                if any SQL standard exception occurs
     */
    private void openConnection( final Properties props ) throws SQLException {
        // Connects only when there is no open connection, so an existing connection is reused
        // rather than replaced.
        if( !isConnected( ) )
            connect( props );
    }

    /**
     * Disconnect from the database. This method is useful if an exception is
     * caught.
     * 
     * @exception SQLException
     *                thrown if any SQL standard exception occurs
     */
    @Override
    public void disconnect( ) throws SQLException {
        if( jdbcConnection != null ) {
            // The field is cleared only after close returns. If close throws, the old connection
            // stays referenced.
            jdbcConnection.close( );
            jdbcConnection = null;
        }
    }

    /**
     * The method returns true if the connection to the database is still alive,
     * and false otherwise, and the connection has not been closed.
     * 
     * @return true if the DbAccessor is still connected to the database, false
     *         if not.
     * @exception SQLException
     *                if any SQL standard exception occurs
     */
    @Override
    public boolean isConnected( ) throws SQLException {
        // A null connection means it was never opened or has been disconnected.
        if( jdbcConnection == null )
            return false;
        else
            return !jdbcConnection.isClosed( );
    }

    /**
     * Get the DBMS type name for the type <i>jdbcDataType</i> of
     * the JDBC types from <code>java.sql.Types</code>.
     * 
     * @param jdbcDataType
     *            JDBC type entry of <code>java.sql.Types</code>.
     * @param precision
     *            Datum/Precision to use.
     * @param exactPrecision
     *            <code>true</code> if also the Precision is to be set,
     *            otherwise <code>false</code>
     * 
     * @return The type name according to the database.
     * 
     * @exception SQLException
     *                if there is no connection or a database error occurs.
     * @throws IllegalArgumentException
     *                if the type or the precision is not supported by the DBMS.
     */
    @Override
    public String getDbmsTypeName( final int jdbcDataType, final int precision, final boolean exactPrecision )
            throws SQLException {
        // Only a null connection is caught here; a closed one fails inside getMetaData with its
        // own SQLException.
        if( jdbcConnection == null ) {
            throw new SQLException( "no database connection" ); //$NON-NLS-1$
        }

        final DatabaseMetaData dbMetaData = jdbcConnection.getMetaData( );
        StringBuilder dbmsTypeName = null;
        // The widest matching row is kept only so the error message can show what the DBMS would
        // offer instead.
        DataTypeInfo highestPrecision = null;
        // minPrecision stays 0 until a row with at least the requested precision is found, so 0
        // after the loop means no row fitted.
        int minPrecision = 0;
        // getTypeInfo returns its rows ordered by DATA_TYPE and then by how closely each maps to
        // the JDBC type. All rows for one type are therefore contiguous, and the closest match
        // comes first.
        try (ResultSet dbResult = dbMetaData.getTypeInfo( )) {
            while( dbResult.next( ) ) {

                final DataTypeInfo dtInfo = new DataTypeInfo( dbResult );

                if( dtInfo.dataType == jdbcDataType ) {
                    if( dbmsTypeName == null ) {
                        // The first matching row names the result even when its precision is too
                        // small. With a positive request, the minPrecision check after the loop
                        // still rejects such a name.
                        dbmsTypeName = new StringBuilder( dtInfo.typeName );
                    }

                    // die "groesste" precision ermitteln...
                    if( highestPrecision == null || highestPrecision.precision < dtInfo.precision ) {
                        highestPrecision = dtInfo;
                    }

                    if( precision > 0 ) {
                        // Rows with a smaller PRECISION are skipped. A SQL NULL precision reads as
                        // 0 through getInt, so such a row never satisfies a positive request.
                        if( dtInfo.precision < precision ) {
                            continue;
                        }

                        // Among the rows that fit, the smallest precision wins. Example: with rows
                        // of 255 and 65535 for the same type, a request of 1000 skips 255 and
                        // picks 65535, while a request of 200 picks 255.
                        if( minPrecision == 0 || dtInfo.precision < minPrecision ) {
                            dbmsTypeName = new StringBuilder( dtInfo.typeName );
                            minPrecision = dtInfo.precision;
                        }
                    } else {
                        // Without a positive precision, the first and closest matching row is
                        // taken as it is.
                        break;
                    }
                } else if( dbmsTypeName != null ) {
                    // Once past the block of rows for this type, nothing further can match.
                    break;
                }
            }
        }
        // An unknown type fails first. Otherwise a positive request that no row fits leaves
        // minPrecision at 0 and fails here. A zero or negative precision never fails this check.
        if( dbmsTypeName == null ) {
            throw new IllegalArgumentException( "JDBC datatype " + jdbcDataType + " not supported by DBMS" );
        } else if( minPrecision < precision ) {
            throw new IllegalArgumentException( "Required precision (" + precision + ") not supported by DBMS for type "
                    + dbmsTypeName + ". Matching type with highest precision: " + highestPrecision );
        }

        if( exactPrecision && precision > 0 ) {
            // Fuegt die Precision vor " UNSIGNED" bzw. am Ende des DataTypeName ein
            final String unsigned = " UNSIGNED"; //$NON-NLS-1$
            // Example: "INT UNSIGNED" with precision 10 becomes "INT(10) UNSIGNED", and "VARCHAR"
            // with 100 becomes "VARCHAR(100)". Only the first " UNSIGNED" is considered.
            int spos = dbmsTypeName.indexOf( unsigned );
            if( spos == -1 ) {
                spos = dbmsTypeName.length( );
            }
            dbmsTypeName.insert( spos, "(" + precision + ")" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return dbmsTypeName.toString( );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface#getDbmsColumnFlag(int, int, java.lang.String)
     */
    @Override
    public String getDbmsColumnFlag( final int jdbcDataType, final int nullable, final String columnDefault ) {
        // The base default returns the default unchanged and ignores type and nullability.
        return columnDefault;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface#getDbmsColumnName(com.fenvonor.jiveX.tools.database.structure.ColumnMetaData)
     */
    @Override
    public String getDbmsColumnName( final ColumnMetaData column ) {
        return column.getColumnName( );
    }

    /**
     * Initializes the accessor for the database whose URL is specified using this
     * method. This URL will always contain the subprotocol, too. This method
     * has to be overridden by the database specific DbAccessors. This method is
     * used from the <code>getAccessor</code> method.
     * 
     * @param jdbcUrl
     *            full JDBC URL including the subprotocol, e.g.
     *            <i>jdbc:cloudslang:mysql://localhost:8080/mydb</i> for MySQL or
     *            <i>jdbc:jive:cos://myhost/root</i> for Cache
     * @param props
     *            the Properties
     * 
     * @exception FailedInitializationException
     *                thrown if database cannot be initalized
     * @throws InvalidPropertyValueException
     *             wrong property configured
     */
    public abstract void initialize( final String jdbcUrl, Properties props ) throws FailedInitializationException,
                                                                               InvalidPropertyValueException;

    /**
     * Returns the JDBC Connection
     * 
     * @return JDBC Connection
     */
    @Override
    public Connection getJdbcConnection( ) {
        return jdbcConnection;
    }

    /**
     * Send a commit or a rollback, depending on <i>success</i>.
     * 
     * @param success
     *            Whether a commit is sent (true) or a rollback (false)
     * 
     * @exception SQLException
     *                thrown if any SQL standard exception occurs
     */
    public void endOfTransaction( final boolean success ) throws SQLException {
        // Does nothing under autocommit. It requires a connection, because a null one fails on
        // getAutoCommit.
        if( !getJdbcConnection( ).getAutoCommit( ) ) {
            if( success )
                getJdbcConnection( ).commit( );
            else
                getJdbcConnection( ).rollback( );
        }
    }

    /**
     * Creates a new Database. This method has to be overridden by the database
     * specific DbAccessors
     * 
     * @param dbname
     *            database to create
     * @param props
     *            Properties with username and password to connect for creating
     *            the db
     * 
     * @exception SQLException
     *                if any SQL standard exception occurs
     */
    public abstract void createDatabase( final String dbname, final Properties props ) throws SQLException;

    /**
     * returns true, if the table exists.
     * 
     * @param dbProperties
     *            the Properties
     * @param tabname
     *            the tabename
     * 
     * @return True if table exist, else false.
     * 
     * @exception SQLException
     *                thrown if any SQL standard exception occurs
     */
    public boolean tableExists( final Properties dbProperties, final String tabname ) throws SQLException {
        openConnection( dbProperties );
        final boolean exists;
        // The name is a getTables pattern, so wildcard characters can match other tables; any
        // returned row counts as existing. The lookup uses the connection's current catalog.
        try ( ResultSet rsTable = jdbcConnection.getMetaData( ).getTables(
                                                                    jdbcConnection.getCatalog( ),
                                                                    null,
                                                                    tabname,
                                                                    new String[] { "TABLE" } ) ) {

            // tabelle existiert
            exists = rsTable.next( );
        } finally {
            // The connection is closed afterwards, also when the lookup throws, even if it was
            // already open before the call.
            disconnect( );
        }
        return exists;
    }

    /**
     * Zeigt die Log-Nachricht immer in INFO auch wenn das Logging eigentlich ausgeschaltet ist.
     * 
     * @param aMessage
     *            logging message
     */
    private void forcedLogInfo( final String aMessage ) {
        // Null or empty messages return before the system property is even read.
        if( aMessage == null || aMessage.length( ) == 0 )
            return;

        synchronized( DbAccessor.class ) {
            // The system property is read once and cached in a static field shared by all
            // instances. Changing the property later has no effect.
            if( isSilenced == null )
                isSilenced = Boolean.getBoolean( SILENCE_OLD_DB_ACCESSOR );

            if( isSilenced )
                return;

            // The level is changed for this single call only. It is restored in finally, so an
            // exception from info does not leave the logger at the changed level. The class-wide
            // lock keeps concurrent calls, which may share a logger, from interleaving their set
            // and restore.
            final int DEBUG_OFF = 2;
            final int level = logger.getLevel( );
            logger.setLevel( DEBUG_OFF );
            try {
                logger.info( aMessage );
            } finally {
                logger.setLevel( level );
            }
        }
    }

    /**
     * Truncates a table.
     * 
     * @param tableName
     *            name of table to clear
     * @param dbProperties
     *            the Properties
     * 
     * @exception SQLException
     *                thrown if any SQL standard exception occurs
     */
    public void clearTable( final String tableName, final Properties dbProperties ) throws SQLException {
        openConnection( dbProperties );
        Statement stmDb = null;
        boolean complete = false;
        try {
            stmDb = getJdbcConnection( ).createStatement( );
            stmDb.executeUpdate( "TRUNCATE TABLE " + tableName ); //$NON-NLS-1$
            complete = true;
        } catch( java.sql.SQLException ex1 ) {
            // Failures are logged and rethrown to the caller.
            logger.error( "Error while truncating Table:" + ex1, ex1 ); //$NON-NLS-1$
            throw ex1;
        } finally {
            try {
                if( stmDb != null ) {
                    // A commit follows success and a rollback follows failure. Either happens only
                    // when the statement was created and autocommit is off.
                    endOfTransaction( complete );
                    stmDb.close( );
                }
            } catch( java.sql.SQLException ex2 ) {
                logger.error( "Error sending endOfTransaction(" + complete + "):" + ex2, ex2 ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Runs on every return. It also closes a connection that was already open before
            // the method was called.
            disconnect( );
        }
    }

    /**
     * Clears multiple tables with foreign key checks disabled.
     * 
     * @param tableNames
     *            names of tables to clear
     * @param dbProperties
     *            the Properties
     * 
     * @exception SQLException
     *                thrown if any SQL standard exception occurs
     */
    public void clearTables( final Collection< String > tableNames, final Properties dbProperties ) throws SQLException {
        openConnection( dbProperties );
        // dbProperties must not be null. Every "${tablename}" in the template is replaced, e.g.
        // "DELETE FROM ${tablename}" with table "orders" gives "DELETE FROM orders".
        final String sqlCommand = dbProperties.getProperty( "TruncateTableSQL", "TRUNCATE TABLE ${tablename}" ); //$NON-NLS-1$ //$NON-NLS-2$
        Statement statement = null;
        try {
            statement = getJdbcConnection( ).createStatement( );

            // Checks are switched off on the same connection before any table is touched, so
            // tables referenced by foreign keys can be cleared in any order.
            setForeignKeyChecksEnabled( false );

            for( String tableName : tableNames ) {
                String executableCommand = StringTool.replaceAllString( sqlCommand, "${tablename}", tableName ); //$NON-NLS-1$
                if( logger.debugIsEnabled( ) ) {
                    logger.debug( "clearing table...: " + tableName + " using SQL: " + executableCommand ); //$NON-NLS-1$ //$NON-NLS-2$
                }
                statement.executeUpdate( executableCommand );
            }
            // This is reached only when every statement succeeded. After a failure the checks are
            // switched back on in the catch block and the exception is rethrown.
            setForeignKeyChecksEnabled( true );
        } catch( SQLException e ) {
            logger.error( "Error while truncating Tables", e ); //$NON-NLS-1$
            try {
                setForeignKeyChecksEnabled( true );
            } catch( SQLException e2 ) {
                logger.error( "Error while enabling foreign key checks", e2 ); //$NON-NLS-1$
            }
            throw e;
        } finally {
            StatementCloser.close( statement );
            disconnect( );
        }
    }

    /**
     * Looks for the given tables and returns a vector with the missing ones.
     * 
     * @param tabnames
     *            the array of tablenames you want to search for.
     * @param dbProperties
     *            the Properties
     * 
     * @return a vector containing tables which do not exist.
     * 
     * @exception SQLException
     *                thrown if any SQL standard exception occurs
     */
    public Vector< String > searchMissingTables( final String[] tabnames, final Properties dbProperties )
            throws java.sql.SQLException {

        openConnection( dbProperties );
        String dbName = null;
        // An explicit "database" property wins over the name derived from the URL. The value is
        // compared with the catalog column below.
        if( !dbProperties.containsKey( "database" ) ) {
            dbName = CreateTableSqlBuilder.getDatabaseName( jdbcUrl );
        } else {
            dbName = dbProperties.getProperty( "database" ); //$NON-NLS-1$
        }
        final Vector< String > missingTables = new Vector< String >( );
        try {
            for( int i = 0; i < tabnames.length; i++ ) {
                ResultSet rsTable = null;
                try {
                    final DatabaseMetaData dbMetaData = jdbcConnection.getMetaData( );
                    final String catalog = jdbcConnection.getCatalog( );
                    if( logger.debugIsEnabled( ) )
                        logger.info( "Check for table: " + tabnames[i] ); //$NON-NLS-1$
                    // getTables treats the name as a pattern in which "_" and "%" act as wildcards.
                    // Each returned row is therefore rechecked case-insensitively against column 1
                    // (TABLE_CAT) and column 3 (TABLE_NAME).
                    rsTable = dbMetaData.getTables( dbName, null, tabnames[i], new String[] { "TABLE" } ); //$NON-NLS-1$
                    boolean existTable = false;
                    while( true ) {
                        if( !rsTable.next( ) )
                            break;
                        if( dbName.equalsIgnoreCase( rsTable.getString( 1 ) ) ) {
                            if( tabnames[i].equalsIgnoreCase( rsTable.getString( 3 ) ) ) {
                                existTable = true;
                                break;
                            }
                        }
                    }
                    if( !existTable ) {
                        if( logger.debugIsEnabled( ) )
                            logger.info( "table: " + tabnames[i] + " does NOT exist" ); //$NON-NLS-1$ //$NON-NLS-2$
                        // The result keeps the input order, so a missing name given twice is listed
                        // twice.
                        missingTables.add( tabnames[i] );
                    } else {
                        if( logger.debugIsEnabled( ) )
                            logger.info( "table: " + tabnames[i] + " exists" ); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    // The second close in finally does no harm, because closing an already closed
                    // ResultSet does nothing.
                    rsTable.close( );
                } finally {
                    if( rsTable != null )
                        rsTable.close( );
                }
            }
        } finally {
            disconnect( );
        }
        return missingTables;
    }

    /**
     * Checks to see if foreign keys are supported or not
     * 
     * @param conType
     *            Connvection-Type
     * 
     * @return true, if this DBMS supports foreign keys, otherwise false
     */
    public abstract boolean supportsForeignKeys( final String conType );

    /**
     * Creates the after-column query text for this DBMS if any.
     * 
     * @param aColumnName
     *            name of the column to be created after
     * 
     * @return the text to append to add the new column if possible, otherwise
     *         empty string
     */
    public abstract String createAfter( final String aColumnName ) throws java.sql.SQLException;

    /**
     * Adds a field.
     * 
     * @param dbTable
     *            The table description
     * @param columnname
     *            The columname to add
     * @param dbProperties
     *            The properties
     * @param noDDLLoggingSuppress
     *            If set to true the Create query is logged as Information
     * 
     * @exception SQLException
     *                if any SQL standard exception occurs
     */
    public void createField( final Table dbTable,
                             final String columnname,
                             final Properties dbProperties,
                             final boolean noDDLLoggingSuppress ) throws SQLException {

        openConnection( dbProperties );
        Statement stmDbCommand = null;
        boolean commit = false;
        try {
            stmDbCommand = getJdbcConnection( ).createStatement( );

            final ColumnMetaData columnMetaData = dbTable.getColumn( columnname );
            // The column must exist in the table model. This exception is caught below, logged
            // and rethrown to the caller.
            if( columnMetaData == null ) {
                throw new java.sql.SQLException( "Column: " + columnname + " does not exist in Table: " //$NON-NLS-1$ //$NON-NLS-2$
                                                 + dbTable.getTableName( ) );
            }

            final ColumnMetaData predecessor = dbTable.getPredecessorColumn( columnname );
            final StringBuilder sqlCommand = new StringBuilder( "ALTER TABLE " ); //$NON-NLS-1$
            sqlCommand.append( dbTable.getTableName( ) ).append( " ADD " ) //$NON-NLS-1$
                      .append( CreateTableSqlBuilder.createColumnDefinition( this, columnMetaData ) );

            // createAfter may return an empty string when the DBMS cannot position columns.
            // Without a predecessor, the column goes wherever ADD places it.
            if( predecessor != null ) {
                // Add the new field 'where it belongs'
                sqlCommand.append( createAfter( predecessor.getColumnName( ) ) );
            }

            String finalCommand = sqlCommand.toString( );
            // Logged before execution, so the statement appears in the log even if it then fails.
            if( noDDLLoggingSuppress ) {
                forcedLogInfo( finalCommand );
            }
            stmDbCommand.executeUpdate( finalCommand );
            commit = true;
        } catch( java.sql.SQLException ex1 ) {
            logger.error( "createField failed: " + ex1, ex1 ); //$NON-NLS-1$
            throw ex1;
        } finally {
            try {
                if( stmDbCommand != null ) {
                    // Commits only when the ALTER ran; otherwise rolls back. Both are skipped
                    // under autocommit.
                    endOfTransaction( commit );
                    stmDbCommand.close( );
                }
            } catch( java.sql.SQLException ex2 ) {
                logger.error( "endOfTransaction(" + commit + ") failed: " + ex2, ex2 ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            disconnect( );
        }
    }

    /**
     * Drops a field.
     * 
     * @param dbTable
     *            The table description
     * @param columnname
     *            The columname to drop
     * @param dbProperties
     *            The properties
     * @param noDDLLoggingSuppress
     *            If set to true the Drop query is logged as Information
     * 
     * @exception SQLException
     *                if any SQL standard exception occurs
     */
    public void dropField( final Table dbTable,
                           final String columnname,
                           final Properties dbProperties,
                           final boolean noDDLLoggingSuppress ) throws SQLException {

        openConnection( dbProperties );

        Statement statement = null;
        boolean commit = false;
        try {
            statement = getJdbcConnection( ).createStatement( );

            final String factoryDrop = "DROP"; //$NON-NLS-1$
            // Example: table "t" and column "c" give "ALTER TABLE t DROP c". Both names are
            // inserted verbatim.
            final String sqlCommand = "ALTER TABLE " + dbTable.getTableName( ) + " " + factoryDrop + " " + columnname; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if( noDDLLoggingSuppress ) {
                forcedLogInfo( sqlCommand );
            }
            statement.executeUpdate( sqlCommand );
            commit = true;
        } catch( java.sql.SQLException ex1 ) {
            // Failures are logged, not thrown; the rollback then follows in finally.
            logger.error( "dropField failed: " + ex1, ex1 ); //$NON-NLS-1$
        } finally {
            try {
                if( statement != null ) {
                    endOfTransaction( commit );
                    statement.close( );
                }
            } catch( java.sql.SQLException ex2 ) {
                logger.error( "endOfTransaction(" + commit + ") failed: " + ex2, ex2 ); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        disconnect( );
    }

    /**
     * Drops a table.
     * 
     * @param tableName
     *            The tablename to drop
     * @param dbProperties
     *            The properties
     * 
     * @exception SQLException
     *                if any SQL standard exception occurs
     */
    public void dropTable( final String tableName, final Properties dbProperties ) throws SQLException {
        final String sqlCommand = "DROP TABLE " + tableName; //$NON-NLS-1$
        openConnection( dbProperties );
        Statement statement = null;
        try {
            statement = getJdbcConnection( ).createStatement( );

            statement.executeUpdate( sqlCommand );
            // Logged only after the drop succeeded, and logged even when the accessor's logger is
            // quiet.
            forcedLogInfo( sqlCommand + " ok." );
        } catch( java.sql.SQLException ex ) {
            // The full stack trace is logged only when debug is enabled.
            if( logger.debugIsEnabled( ) ) {
                logger.error( sqlCommand + " failed: " + ex, ex ); //$NON-NLS-1$
            } else {
                logger.error( sqlCommand + " failed:" ); //$NON-NLS-1$
            }
        }
        // A commit is sent even after a failed drop, because the failure was only logged above. If
        // createStatement itself failed, the statement is null and nothing is committed.
        if( statement != null ) {
            endOfTransaction( true );
            statement.close( );
        }
        disconnect( );
    }

    /**
     * Drops database. Connection could be established only to pointed jdbc database.
     * 
     * @param jdbcUrl
     *            jdbc:cloudslang:aDBMS://myhost/mydb with mydb as database
     * @param dbProperties
     *            User, password, etc.
     * @throws SQLException
     *             error while drop database
     */
    public void dropDatabase( final String jdbcUrl, final Properties dbProperties ) throws SQLException {
        String dbName = jdbcUrl.substring( jdbcUrl.lastIndexOf( '/' ) + 1, jdbcUrl.length( ) );
        final int questionMark = dbName.indexOf( '?' );
        if( questionMark > -1 ) {
            dbName = dbName.substring( 0, questionMark );
        }
        openConnection( dbProperties );

        try {
            final Statement statement = getJdbcConnection( ).createStatement( );

            statement.execute( "DROP DATABASE " + dbName );
            endOfTransaction( true );
            statement.close( );
        } finally {
            // The connection is closed even when the drop fails, and the exception then
            // propagates.
            disconnect( );
        }
    }

    /**
     * DBMS specific suffix for the create table query, example: ENGINE=InnoDB default_charset=utf8
     * 
     * @return the suffix
     */
    @Override
    public abstract String getCreateTableSuffix( );

    /**
     * Returns the DBMS specific identifier quote-character.
     * 
     * @return identifier quote-character for table- and column- names
     */
    @Override
    public abstract String getIdentifierQuoteCharacter( );

    /**
     * Enables autocommits.
     * 
     * @throws SQLException
     *             error while enabling autocommits
     */
    public void initAutoCommit( ) throws SQLException {

        jdbcConnection.setAutoCommit( true );
    }

    /**
     * Stores the given call stack and the current time as protection info of this accessor.
     * Mulitple calls override the previous stack trace.
     */
     @Override
    public void setCallStack( final String aStackTrace ) {
        this.stacktrace = aStackTrace;
        // Each call overwrites both values, and the timestamp is wall-clock milliseconds at the
        // time of storing.
        this.callTimestamp = System.currentTimeMillis( );
    }

    /**
     * Getter for the current stack trace.
     * 
     * @return current call stack or null if not set
     */
     @Override
    public String getCallStack( ) {
        return stacktrace;
    }

    /**
     * Timestamp of {@link #setCallStack(String)} call.
     * 
     * @return logical timestamp of the current protection or 0
     */
     @Override
    public long getCallTimestamp( ) {
        return callTimestamp;
    }

    /**
     * Releases the protection info.
     */
     @Override
    public void cleanup( ) {
        // 0 and null are the "not set" values the getters document.
        callTimestamp = 0;
        stacktrace = null;
    }

    /**
     * Initializes this accessor with a Logger derived from the given Logger.
     * 
     * @param aLogger
     *            a Logger whose name is the base of this accessor's logger name, or null (default-logger)
     */
     @Override
    public void initLogger( final Logger aLogger ) {
        if( aLogger == null ) {
            logger = DEFAULT_LOGGER;
        } else {
            // The name is derived from the given logger, e.g. "app.import" yields "app.import.db".
            // It is fetched from the factory rather than taken from aLogger.
            logger = LoggerFactory.getInstance( aLogger.getName( ) + ".db" );
        }
    }

    /**
     * Resets the logger to its default.
     */
     @Override
    public void resetLogger( ) {
        logger = DEFAULT_LOGGER;
    }

    @Override
    public String createShowColumnsStatement( final String aTable ) {
        // single quotes are doubled so the table name cannot leave the string literal
        final String escapedTable = aTable == null ? null : aTable.replace( "'", "''" );
        // A null table name is concatenated as the text "null". With the doubling, a name O'Brien
        // ends up as 'O''Brien'.
        return "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME='" + escapedTable + "'";
    }

    @Override
    public String createShowTablesStatement( final String inSchema ) {
        // inSchema is not used; the schema is always the session's current one.
        return "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA()";
    }

    @Override
    public void setForeignKeyChecksEnabled( final boolean enable ) throws java.sql.SQLException {
        final Connection conn = getJdbcConnection( );
        // Runs on its own statement, closed by try-with-resources, and needs an open connection.
        // The value is 1 to enable and 0 to disable.
        final String sql = "SET FOREIGN_KEY_CHECKS = " + ( enable ? "1" : "0" );
        try( Statement statement = conn.createStatement( ) ) {
            statement.executeUpdate( sql );
        }
    }
}
