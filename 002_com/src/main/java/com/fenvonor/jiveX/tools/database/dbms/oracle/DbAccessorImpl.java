package com.fenvonor.jiveX.tools.database.dbms.oracle;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.FailedInitializationException;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

/**
 * DbAccessor implementation for Oracle SQL servers.
 */
public class DbAccessorImpl extends DbAccessor {
    /** Oracle driver class */
    private static final String DRIVER_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";


    /**
     * Connects with the jdbc url and the given properties. A failed attempt is retried once.
     *
     * @param props The properties to use for the connection.
     *              Here the keys "user" and "password" override any values in the url.
     * @throws SQLException if no properties are given or the connection fails
     */
    @Override
    public void connect (Properties props) throws SQLException {
        if (props != null) {
            try {
                // The keys "user" and "password" in props override any credentials in the url, so
                // props alone decide the login.
                jdbcConnection = DriverManager.getConnection (jdbcUrl, props);
            } catch (SQLException e) {
                // A failed first attempt is retried exactly once with the same url and props. A
                // second failure propagates to the caller as SQLException.
                String url = jdbcUrl;
                logger.info ("Connect to '" + url + "'");
                jdbcConnection = DriverManager.getConnection (url, props);
            }
            // Runs only after a connection is held, because it acts on jdbcConnection.
            super.initAutoCommit();
        } else {
            // A null props is rejected before any network access.
            throw new SQLException ("No User/Password specified to establish a connection.");
        }
    }

    public String getDriverClassName() {
        return DRIVER_CLASS_NAME;
    }

    /**
     * Load the correct driver class.
     *
     * @param jdbcUrl the jdbc url of the database
     * @param props   the login info for the database (not used here)
     * @see com.fenvonor.jiveX.tools.database.dbms.DbAccessor#initialize(String, java.util.Properties)
     */
    @Override
    public void initialize (String jdbcUrl, Properties props)
            throws FailedInitializationException
    {
        // The url is stored even if the driver class is missing, so a later connect still has it.
        this.jdbcUrl = jdbcUrl;
        try {
            // Loading the class lets the driver register itself with DriverManager, which connect
            // relies on.
            Class.forName (DRIVER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            throw new FailedInitializationException (
                    "required driver class " + DRIVER_CLASS_NAME + " missing: " + e.getMessage());
        }
    }

    @Override
    public String getDbmsTypeName (int jdbcTypeId, int maxLength, boolean hasDefault)
            throws SQLException {
        // Both text types become VARCHAR with a length of at most 4000. For example, LONGVARCHAR
        // with length 10000 reaches the superclass as VARCHAR with length 4000.
        if (jdbcTypeId == Types.VARCHAR || jdbcTypeId == Types.LONGVARCHAR) {
            if (maxLength > 4000) {
                maxLength = 4000;
                jdbcTypeId = Types.VARCHAR;
            } else {
                jdbcTypeId = Types.VARCHAR;
            }
        }
        if (jdbcTypeId == Types.DOUBLE) {
            return "DOUBLE PRECISION";
        }
        if (jdbcTypeId == Types.LONGVARBINARY) {
            return "BLOB";
        }
        return super.getDbmsTypeName (jdbcTypeId, maxLength, hasDefault);
    }


    /**
     * Create an empty database named after the last part of the jdbc url.
     */
    @Override
    public void createDatabase (String jdbcUrl, Properties props)
            throws SQLException {
        // The name is everything after the last colon. For example, "jdbc:x:y:abc" gives "abc". A
        // url without a colon yields the whole url.
        String dbName = jdbcUrl.substring (
                jdbcUrl.lastIndexOf (':') + 1, jdbcUrl.length());
        logger.warn ("\nCreating database '" + dbName + "'");
        connect (props);
        try {
            Statement stmt = getJdbcConnection().createStatement();
            try {
                stmt.execute     ("CREATE DATABASE IF NOT EXISTS " + dbName);
                // Ends the transaction before the statement is closed and the connection dropped.
                endOfTransaction (true);
            } finally {
                stmt.close();
            }
        } finally {
            disconnect();
        }
    }

    @Override
    public boolean isCaseInsensitive() {
        return false;
    }

    @Override
    public boolean supportsForeignKeys (String schemaName) {
        return true;
    }

    @Override
    public String getCreateTableSuffix()
    {
        return "\n)\n";
    }

    @Override
    public String createAfter (String tableName)
            throws SQLException
    {
        return "";
    }

    @Override
    public String getIdentifierQuoteCharacter() {
        // Double-quoted identifiers keep their exact case, which matches isCaseInsensitive
        // returning false.
        return "\"";
    }

}
