/*
 * Implements the accessor for a MySQL-style server. initialize stores the URL and loads the driver
 * named by getDriverClassName, which a subclass can override. connect hands the given properties
 * straight to DriverManager to open jdbcConnection. getDbmsTypeName maps JDBC type codes to column
 * types and passes any type it does not handle to the base class. createDatabase temporarily
 * points the URL at the server root. supportsForeignKeys and the SHOW statement builders rely on
 * server-specific SQL, and supportsForeignKeys needs an already open connection.
 */
package com.fenvonor.jiveX.tools.database.dbms.mysql;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.FailedInitializationException;
import com.fenvonor.tools.jdbc.StatementCloser;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

public class DbAccessorImpl extends DbAccessor {

    /**
     * Read through getDriverClassName, so a subclass can swap the driver without overriding
     * initialize.
     */
    private static final String DRIVER_CLASS_NAME = "org.gjt.mm.mysql.Driver";


    @Override
    public void connect(Properties properties) throws SQLException {
        String url = jdbcUrl;
        try {
            // All properties, including user and password, go to the driver as given; no defaults
            // are filled in here.
            this.jdbcConnection = DriverManager.getConnection(url, properties);
        } catch (SQLException e) {
            // The failure goes through handleSQLException and whatever that returns is thrown, so
            // callers see that exception instead of the raw one.
            throw DbAccessor.handleSQLException(getLogger(), e);
        }
        super.initAutoCommit();
    }


    public String getDriverClassName() {
        return DRIVER_CLASS_NAME;
    }


    @Override
    public void initialize(String jdbcUrl, Properties props) throws FailedInitializationException {

        this.jdbcUrl = jdbcUrl;

        try {
            // Calls getDriverClassName instead of the constant, which lets the subclass load its
            // own driver here.
            Class.forName(getDriverClassName());
        } catch (java.lang.ClassNotFoundException e) {
            throw new FailedInitializationException(
                    "required driver class "
                            + getDriverClassName() + " missing: "
                            + e.getMessage());
        }
    }


    @Override
    public String getDbmsTypeName(int jdbcType, int precision,
            boolean hasPrecision) throws IllegalArgumentException, SQLException {
        String result = "";

        // Only VARCHAR and LONGVARCHAR take the length-based text choice; other character types
        // fall through to the base class.
        if ((jdbcType == Types.VARCHAR) || (jdbcType == Types.LONGVARCHAR)) {
            result = getTypeForStringType(jdbcType, precision, hasPrecision);
        } else if (jdbcType == Types.BLOB) {
            // BLOB and LONGVARBINARY both become LONGBLOB whatever the precision.
            result = "LONGBLOB";
        } else if (jdbcType == Types.LONGVARBINARY) {
            result = "LONGBLOB";
        } else if (jdbcType == Types.TIMESTAMP) {
            result = "TIMESTAMP";
        } else {
            result = super.getDbmsTypeName(jdbcType, precision, hasPrecision);
        }

        return result;
    }


    private String getTypeForStringType(int jdbcType, int precision,
            boolean hasPrecision) {
        String result;
        // E.g. precision 20000000 is above 0xFFFFFF (16777215) and gives LONGTEXT, and 70000 is
        // above 0xFFFF (65535) and gives MEDIUMTEXT. With 300, LONGVARCHAR gives TEXT while
        // VARCHAR with precision gives VARCHAR(300).
        if (precision > 0xFFFFFF) {
            result = "LONGTEXT";
        } else if (precision > 0xFFFF) {
            result = "MEDIUMTEXT";
        } else if (jdbcType == Types.LONGVARCHAR && precision > 255) {
            result = "TEXT";
        } else {
            if (hasPrecision && (precision > 0)) {
                result = "VARCHAR(" + precision + ")";
            } else {
                // Without a usable precision (flag false, or a value of zero or below) the bare
                // VARCHAR keyword is returned with no length.
                result = "VARCHAR";
            }
        }
        return result;
    }


    @Override
    public void createDatabase(String jdbcUrl, Properties loginInformation) throws SQLException {
        // Saved so the finally block restores the configured URL after the temporary server-level
        // URL set below.
        String originalJdbcUrl = this.jdbcUrl;
        String databaseName = jdbcUrl.substring(jdbcUrl.lastIndexOf('/') + 1);
        String options = "";
        int pos = databaseName.indexOf('?');

        if (pos > -1) {
            options = databaseName.substring(pos);
            databaseName = databaseName.substring(0, pos);
        }

        this.jdbcUrl = jdbcUrl.substring(0, jdbcUrl.lastIndexOf('/') + 1) + options;

        logger.warn("\nCreating new database '" + databaseName + "' on host: "
                + this.jdbcUrl);

        try {
            this.connect(loginInformation);
            Statement stmt = getJdbcConnection().createStatement();

            try {
                stmt.execute("CREATE DATABASE IF NOT EXISTS " + databaseName);
                this.endOfTransaction(true);
            } finally {
                StatementCloser.close(stmt);
            }
        } finally {
            // Runs even if connect or the CREATE statement fails, so later connect calls use the
            // configured URL again.
            this.disconnect();
            this.jdbcUrl = originalJdbcUrl;
        }
    }


    /**
     * check mysql definition for "InnoDB storage engine"
     */
    @Override
    public boolean supportsForeignKeys(String tableName) {
        boolean returnValue = false;
        Statement stmt = null;
        try {
            // SHOW TABLE STATUS lists the tables of the current database; the loop looks for a
            // case-insensitive name match and stops at the first one.
            String sql = "SHOW TABLE STATUS";
            stmt = this.jdbcConnection.createStatement();
            logger.debug(sql);
            ResultSet result = stmt.executeQuery(sql);
            String name;
            while (result.next()) {
                name = result.getString("Name");
                if (name != null && name.equalsIgnoreCase(tableName)) {
                    String tableType=null ;
                    try {
                        // The engine is read from the Engine column, and the Type column is tried
                        // if reading Engine throws.
                        tableType = result.getString("Engine");
                    }
                    catch ( SQLException ex ){
                        tableType = result.getString("Type");
                    }

                    // Only an engine named innodb, in any case, counts as supporting foreign keys;
                    // any other engine, no matching name or an SQL error leaves the result false.
                    if (tableType.toLowerCase().equals("innodb")) {
                        returnValue = true;
                    }
                    break;
                }
            }
        } catch (SQLException sqle) {
            logger.error("Error checking foreign key support", sqle);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException snse) {
                logger.error("Error", snse);
            }
        }
        return returnValue;
    }


    @Override
    public String getCreateTableSuffix() {
        // The suffix only closes the column list; no engine or charset options are appended.
        return "\n" + ")\n";
    }


    @Override
    public String createAfter(String columnName) throws SQLException {
        // For column "id" this yields " AFTER `id`", using the backtick identifier quote.
        final String after = " AFTER " + getIdentifierQuoteCharacter()
                + columnName + getIdentifierQuoteCharacter();
        return after;
    }


    @Override
    public String getIdentifierQuoteCharacter() {
        return "`";
    }


    @Override
    public String createShowColumnsStatement(String tableName) {
        // The table name is inserted as given, with no identifier quoting added.
        String stmt = "SHOW COLUMNS FROM " + tableName;
        return stmt;
    }


    @Override
    public String createShowTablesStatement(String databaseName) {
        String stmt = "SHOW TABLES FROM " + databaseName;
        return stmt;
    }
}
