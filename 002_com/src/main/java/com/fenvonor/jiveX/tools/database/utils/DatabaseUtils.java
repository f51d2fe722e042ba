package com.fenvonor.jiveX.tools.database.utils;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.dbms.FailedInitializationException;
import com.fenvonor.jiveX.tools.database.dbms.JiveDbmsException;
import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.jdbc.StatementCloser;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers for parsing JDBC urls (hosts, ports, database name, properties), running schema
 * changes through a DbAccessor, and building SQL and debug text.
 */
public class DatabaseUtils {
    private static final Logger logger = LoggerFactory.getInstance("database");
    /**
     * Each report item starts with a newline and an indent, so a multi-line report reads as an
     * indented block under the log entry.
     */
    private static final String offSet = "\n    ";

    /**
     * Not instantiable; all members are static.
     */
    private DatabaseUtils() {
    }

    /**
     * Creates a database
     *
     * @param databaseUrl      JDBC url for the database to create: jdbc:mysql://localhost:pass/dbname
     * @param loginInformation These are the user, password and other (driver related) properties used when connect to
     *                         the jdbcUrl_
     * @throws JiveDbmsException, SQLException..
     */
    public static void createDatabase(String databaseUrl, Properties loginInformation)
            throws JiveDbmsException, SQLException {
        DbAccessor acc = DbAccessor.getAccessor(databaseUrl);

        // The accessor receives the url without parameters; the parameters reach it through
        // urlProperties instead.
        String url = getURL(databaseUrl);

        // user, password and other properties, derived from Login information and db url string are needed
        Properties myLoginInformation = (Properties) loginInformation.clone();
        myLoginInformation.remove("DBNAME");
        Properties urlProperties = getURLProperties(databaseUrl, myLoginInformation);
        try {
            acc.createDatabase(url, urlProperties);
        } finally {
            acc.disconnect();
        }
    }

    public static void dropDatabase(String databaseUrl, Properties loginInformation)
            throws JiveDbmsException, SQLException {
        DbAccessor acc = DbAccessor.getAccessor(databaseUrl);
        // Here loginInformation is merged as given, so a DBNAME entry in it is passed on.
        acc.dropDatabase(getURL(databaseUrl), getURLProperties(databaseUrl, loginInformation));
        acc.disconnect();
    }

    /**
     * Extracts property/property value pairs from the given url and adds them to the given properties and returns the
     * result. Values given in the url replace values of the same key in the given properties.
     *
     * @param url               a string in the form: jdbc:mysql://localhost:3306/dbname?user=root&password=secret
     * @param defaultProperties a list of properties wich should be added to the properties, extracted from the url
     * @return a properties object containing the current key/value pairs
     */
    public static Properties getURLProperties(String url, Properties defaultProperties) {
        // Defaults are copied first so url values override them. The passed-in properties object
        // is not modified.
        Properties result = new Properties();

        if (defaultProperties != null) {
            result.putAll(defaultProperties);
        }

        if (url != null) {
            int n = url.indexOf('?');

            if (n >= 0) {
                // Everything after the first '?' is treated as '&'-separated assignments.
                StringTokenizer st = new StringTokenizer(url.substring(n + 1), "&", false);

                while (st.hasMoreTokens()) {
                    String assignment = st.nextToken();

                    // The split is at the first '=' only, so a value may itself contain '='. A
                    // token with no '=' or starting with '=' is skipped.
                    n = assignment.indexOf('=');

                    if (n > 0) {
                        // Keys are trimmed, values are kept exactly as written.
                        String key = assignment.substring(0, n).trim();
                        String value = assignment.substring(n + 1);

                        // A key repeated in the url keeps its last value: "?a=1&a=2" gives a=2.
                        result.setProperty(key, value);
                    }
                }
            }
        }

        return result;
    }

    public static int getNumberOfHosts(String jdbcURL) {
        if ((jdbcURL != null) && jdbcURL.toLowerCase().startsWith("jdbc:") && (jdbcURL.indexOf("://") > -1)) {

            String host = jdbcURL.substring(5);

            host = host.substring(host.indexOf("://") + 3);

            int hix = host.indexOf("/");

            if (hix == -1) {
                hix = host.indexOf("?");

                if (hix == -1) {
                    hix = host.indexOf("&");
                }
            }

            // As in getHost, the host list must be followed by '/', '?' or '&'.
            host = host.substring(0, hix);

            return StringTool.countChars(host, ',') + 1;
        }

        // A null or non-jdbc url counts as 0 hosts.
        return 0;
    }

    public static String getHost(String jdbcURL) {
        return getHost(jdbcURL, 0);
    }

    /**
     * Return the hostname portion of a jdbc-url
     */
    public static String getHost(String jdbcURL, int hostIndex) {
        // null is returned for a null url, one not starting with "jdbc:" (case-insensitive), or
        // one without "://".
        String host = null;

        if ((jdbcURL != null) && jdbcURL.toLowerCase().startsWith("jdbc:") && (jdbcURL.indexOf("://") > -1)) {

            host = jdbcURL.substring(5);

            host = host.substring(host.indexOf("://") + 3);

            int hix = host.indexOf("/");

            if (hix == -1) {
                hix = host.indexOf("?");

                if (hix == -1) {
                    hix = host.indexOf("&");
                }
            }

            // The host list ends at the first '/', or at '?' or '&' when there is no '/'. The url
            // must contain one of them after "://". Spaces are then removed and the result
            // lower-cased, so hosts come back in lower case.
            host = host.substring(0, hix);

            /*
             * Since multiple db instances can be used (like in load balancing): jdbc:handler://db
             * instance1:3306,db instance2:3306/, first parse all but the last ':'. That way the other
             * instances can also be extracted (otherwise we would be left with <instance2:3306> ONLY...
             */
            host = StringTool.replaceAllString(host, " ", "").toLowerCase();

            // hostIndex is checked only when the url lists several hosts. With one host, any index
            // returns that host.
            if (host.indexOf(",") != -1) {
                String[] hosts = host.split(",");

                if (hostIndex >= hosts.length) {
                    throw new ArrayIndexOutOfBoundsException(
                            "Invalid host index #" + hostIndex + ". JDBC url contains only " + hosts.length +
                                    " hosts: " + jdbcURL);
                }

                host = hosts[hostIndex];
            }

            if (host.startsWith("address=(")) {
                // The address form takes its host attribute, and the null default means there is
                // no fallback host.
                host = getAttributeFromIPv6Url(host, "host", null);
            }

            // now the port must be cut off, handle IPV6 literals here...
            if ((host.indexOf("[") != -1) && (host.indexOf("]") != -1)) {
                // A bracketed IPv6 literal returns only what lies between the brackets, dropping
                // the port: "[::1]:3306" gives "::1".
                return host.substring(host.indexOf("[") + 1, host.indexOf("]"));
            }

            //old format ...
            int firstIndex = host.indexOf(':');
            int lastIndex = host.lastIndexOf(':');

            // Only a single ':' is read as the port separator. An unbracketed IPv6 literal with
            // several colons is returned whole.
            if ((firstIndex != -1) && (firstIndex == lastIndex)) {
                host = host.substring(0, firstIndex);
            }
        }

        return host;
    }

    public static int getPort(String jdbcURL) {
        return getPort(jdbcURL, 0);
    }

    /**
     * Return the port portion of a jdbc-url
     *
     * @param jdbcURL current jdbc-url which should be parsed
     * @param hostIndex if there are multiple hosts (like in load balancing: jdbc:handler://db
     * instance1:3306,db instance2:3306/, the host to extract from all instances has to be named by the host index (zero
     * based!)
     * @return the port inside the given URL, <tt>3306</tt> if the host part names no port, or <tt>-1</tt> if the url
     * could not be parsed
     */
    public static int getPort(String jdbcURL, int hostIndex) {
        String port = null;
        int p = -1;

        if ((jdbcURL != null) && jdbcURL.toLowerCase().startsWith("jdbc:") && (jdbcURL.indexOf("://") > -1)) {
            port = jdbcURL.substring(5);
            port = port.substring(port.indexOf("://") + 3);

            int hix = port.indexOf("/");

            if (hix == -1) {
                hix = port.indexOf("?");

                if (hix == -1) {
                    hix = port.indexOf("&");
                }
            }

            port = port.substring(0, hix);

            /*
             * Since multiple db instances can be used (like in load balancing): jdbc:handler://db
             * instance1:3306,db instance2:3306/, first parse all but the last ':'. That way the other
             * instances can also be extracted (otherwise we would be left with <instance2:3306> ONLY...
             */
            port = StringTool.replaceAllString(port, " ", "").toLowerCase();

            if (port.indexOf(",") != -1) {
                String[] ports = port.split(",");

                // The index is checked only when the url lists several hosts. With a single host,
                // every index returns that host's port.
                if (hostIndex >= ports.length) {
                    throw new ArrayIndexOutOfBoundsException(
                            "Invalid host index #" + hostIndex + ". JDBC url contains only " + ports.length +
                                    " hosts: " + jdbcURL);
                }

                port = ports[hostIndex];
            }

            if (port.startsWith("address=(")) {
                // The address form reads its port attribute and uses 3306 when the attribute is
                // absent.
                port = getAttributeFromIPv6Url(port, "port", "3306");
            } else {
                //now the port must be cut off, handle IPV6 literals here...
                if ((port.indexOf("[") != -1) && (port.indexOf("]") != -1)) {
                    // For a bracketed literal, only the text after ']' is kept. "[::1]:3307"
                    // becomes ":3307" and then "3307". A bare "[::1]" becomes empty and yields
                    // 3306.
                    port = port.substring(port.indexOf("]") + 1);
                }

                //old format ...
                int firstIndex = port.indexOf(':');
                int lastIndex = port.lastIndexOf(':');

                // Exactly one ':' means host:port. No ':' at all, or several as in an unbracketed
                // IPv6 literal, falls back to 3306, so a host without a port yields 3306.
                if ((firstIndex != -1) && (firstIndex == lastIndex)) {
                    port = port.substring(firstIndex + 1);
                } else {
                    // IPv6 literals might be used without port value and without brackets,
                    // but we assume common values here
                    return 3306;
                }
            }
        }

        // port is still null for a null url, one not starting with "jdbc:", or one without "://",
        // so -1 is returned. A non-numeric port is logged and also gives -1.
        if (port != null) {
            try {
                p = Integer.parseInt(port);
            } catch (Exception e) {
                logger.error("Illegal value for port: " + port, e);
            }
        }

        return p;
    }

    /**
     * Parses the given IPv6-url for the value of the named property.
     *
     * @param url the url to parse
     * @param attributeName the property to extract
     * @param defaultValue if the parsed attribute was not found all evaluations stop here and return this default value. Set this to <tt>null</tt>
     * to get an exception if the parsed url could not parsed correctly.
     * @return a String based value of the extracted attribute from the given address
     */
    public static final String getAttributeFromIPv6Url(String url, String attributeName, String defaultValue) {
        int startIndex = url.indexOf("(" + attributeName + "=");

        // A missing attribute returns the default only when the default is not null.
        if ((startIndex == -1) && (defaultValue != null)) {
            return defaultValue;
        }

        // The search for ")" starts at the attribute's own "(", so a ")" closing an earlier
        // attribute does not end the value.
        int endIndex = url.indexOf(")", startIndex);

        if ((startIndex == -1) || (endIndex == -1)) {
            throw new IllegalArgumentException("Failed parsing address property \"" + attributeName +
                    "\" from url: " + url);
        }

        // The +2 skips the "(" and "=" around the attribute name. For
        // "address=(host=db1)(port=3307)" and "port", the value runs from after "(port=" to the
        // next ")", giving "3307", trimmed.
        return url.substring(startIndex + attributeName.length() + 2, endIndex).trim();
    }

    /**
     * Returns the url portion from the given string without parameters/properties. The url portion is the user readable
     * and configurable part, like:
     * <li>jdbc:mysql://localhost:12345/DBNAME</li>
     * whereas the rest of the string (the part with the parameters) is machine generated. If there are no parameters
     * the given string is returned unchanged.
     *
     * @param url the full string inclusive parameters, like: <li>jdbc:mysql://localhost:12345/DBNAME?socketFactory=com.fenvonor.jiveX.jdbc.mysql.BaseSSLSocketFactory&password=<...></li>
     * <p/>
     * <li>jdbc:oracle:thin:@//localhost:1521/orcl?servicename=orcl.domain.com</li>
     * <p/>
     * <li>jdbc:oracle:thin:@localhost:1521/orcl?servicename=orcl.domain.com</li>
     * <p/>
     * <li>jdbc:postgresql://localhost:5432/postgres?user=postgres</li>
     * @return the url without parameters. e.g.: <li>jdbc:mysql://localhost:12345/DBNAME</li>
     */
    public static String getURL(String url) {
        String tmp = url;

        if (url != null) {
            int n = tmp.indexOf('?');

            if (n != -1) {
                tmp = url.substring(0, n);
            }

            n = tmp.indexOf('&');

            if (n != -1) {
                tmp = url.substring(0, n);
            }
        }

        return tmp;
    }

    /**
     * Returns if the given jdbcUrl_ contains a property with the given propertyname.
     *
     * @param url the full jdbc-url
     * @param propertyName the keyname for the property (in the form in the url, like: <li>jdbc:mysql://localhost:12345/DBNAME?user=me</li>) to look for
     * @return <code>true</code> if a property with the name was added the url, <code>false</code> otherwise
     */
    public static boolean containsURLProperty(String url, String propertyName) {
        // The arguments are passed in the reverse order of this method's own parameters.
        return getPropertyFromURL(propertyName, url) != null;
    }

    /**
     * Returns the property's value as String provided by the given (jdbc-)url.
     * <p/>
     * <li>jdbc:oracle:thin:@//localhost:1521/orcl?servicename=orcl.domain.com</li>
     * <p/>
     * <li>jdbc:oracle:thin:@localhost:1521/orcl?servicename=orcl.domain.com</li>
     * <p/>
     * <li>jdbc:postgresql://localhost:5432/postgres?user=postgres</li>
     * @param propertyName the keyname for the property (in the form in the url, like:
     *             <li>jdbc:mysql://localhost:12345/DBNAME?user=me</li>) to look for
     * @return the value of the property. By definition the property exists and the url is self consistent, so for urls
     *             like
     *             <li>jdbc:postgresql://localhost:5432/?user=postgres</li>
     *             the string "postgres" is returned.
     */
    public static String getPropertyFromURL(String propertyName, String url) {
        if ((url != null) && (propertyName != null)) {
            String expected = propertyName.toLowerCase();
            // The name is matched case-insensitively, but the value is cut from the original url
            // and keeps its case. Matching only right after '?' or '&' keeps "user" from matching
            // inside "dbuser".
            int startIndex = url.toLowerCase().indexOf("?" + expected + "=");

            // An occurrence right after '?' is preferred, otherwise the first one after '&'. For a
            // repeated key the first value wins, whereas getURLProperties keeps the last.
            if (startIndex == -1) {
                startIndex = url.toLowerCase().indexOf("&" + expected + "=");
            }

            if (startIndex != -1) {
                // +2 skips the separator and the '='.
                startIndex += expected.length() + 2;

                // The value runs to the next '&' or to the end of the url. "?user=&x=1" gives "",
                // which still counts as present in containsURLProperty.
                int endIndex = url.indexOf("&", startIndex);

                if (endIndex != -1) {
                    return url.substring(startIndex, endIndex);
                } else {
                    return url.substring(startIndex);
                }
            }
        }

        return null;
    }

    /**
     * Returns the database name from the given jdbcUrl_.
     *
     * @param url the full jdbc url which to extract the database name from
     * @return the database name as String like: <li>jdbc:mysql://localhost:12345/DBNAME?user=me&password=pass</li> ->
     *             <code>DBNAME</code>.
     *             <p/>
     *             <li>jdbc:oracle:thin:@//localhost:1521/orcl?servicename=orcl.domain.com</li>
     *             <p/>
     *             <li>jdbc:oracle:thin:@localhost:1521/orcl?servicename=orcl.domain.com</li>
     *             <p/>
     *             <li>jdbc:postgresql://localhost:5432/postgres?user=postgres</li>
     */
    public static String getDBName(String url) {
        String tmp = url;

        if (url != null) {
            int n = tmp.indexOf('?');

            if (n > -1) {
                tmp = tmp.substring(0, n);
            }

            n = tmp.indexOf('&');

            if (n > -1) {
                tmp = tmp.substring(0, n);
            }

            n = tmp.lastIndexOf('/');

            if (n > -1) {
                tmp = tmp.substring(n + 1);
            }
        }

        return tmp;
    }

    /**
     * Creates the given table in the accessed database.
     *
     * @param dbUrl JDBC url for the database to connect to: jdbc:mysql://localhost/dbname
     * @param table the table to create
     * @param screenDump if true the full sql string will be logged
     * @param loginInformation These are the user, password and other (driver related) properties used when connect to
     *             the jdbcUrl_
     * @throws FailedInitializationException, SQLException..
     */
    public static void createTable(final String dbUrl, final TableMetaData table, final boolean screenDump,
                                   final Properties loginInformation)
            throws FailedInitializationException, SQLException {
        final DbAccessor acc = DbAccessor.getAccessor(dbUrl);
        final TableCreationUtil util = new TableCreationUtil(acc);

        acc.connect(loginInformation);
        try {
            util.createTable(table, screenDump);
        } finally {
            acc.disconnect();
        }
    }

    /**
     * Returns a vector of all missing tables from the given list.
     *
     * @param dbUrl JDBC url of the database
     * @param tableNames All table names which should be checked.
     * @param loginInformation These are the user, password and other (driver related) properties used when connect to
     *             the jdbcUrl_
     * @return a vector of all missing tables from the given list.
     * @throws FailedInitializationException, SQLException
     */
    public static Vector<String> searchMissingTables(final String dbUrl, final String[] tableNames,
                                                     final Properties loginInformation)
            throws FailedInitializationException, SQLException {
        final DbAccessor acc = DbAccessor.getAccessor(dbUrl);

        try {
            return acc.searchMissingTables(tableNames, loginInformation);
        } finally {
            // The accessor is disconnected even when the search throws.
            acc.disconnect();
        }
    }

    public static boolean doesDatabaseExist(String databaseUrl, Properties loginInformation)
            throws JiveDbmsException, SQLException {
        DbAccessor acc = DbAccessor.getAccessor(databaseUrl);

        try {
            acc.connect(loginInformation);
            acc.disconnect();

            return true;
        } catch (SQLException sqle) {
            // Existence is inferred from connecting. A failure whose message contains "Unknown
            // database" means the database is absent; any other SQLException propagates. The
            // result therefore depends on the driver's message text.
            if ((sqle.getMessage() != null) && (sqle.getMessage().indexOf("Unknown database") != -1)) {
                return false;
            }

            throw sqle;
        }
    }

    /**
     * Creates all keys(primary, unique and foreign) of the given table in the accessed database.
     *
     * @param dbUrl JDBC url of the database
     * @param table the table to create the keys for
     * @param loginInformation These are the user, password and other (driver related) properties used when connect to
     *             the jdbcUrl_
     * @throws FailedInitializationException, SQLException..
     */
    public static void createKeys(final String dbUrl, final TableMetaData table, final boolean screenDump,
                                  final Properties loginInformation)
            throws FailedInitializationException, SQLException {
        final DbAccessor acc = DbAccessor.getAccessor(dbUrl);
        final TableCreationUtil util = new TableCreationUtil(acc);

        acc.connect(loginInformation);
        try {
            util.createKeys(table, screenDump);
        } finally {
            acc.disconnect();
        }
    }

    /**
     * Returns whether or not the current used DBMS supports crating foreign key between the given table and any other
     * table.
     *
     * @param loginInformation These are the user, password and other (driver related) properties used when connect to
     *             the jdbcUrl_
     * @return true if the current DB supports dating foreign key between the given table and any other table.
     * @throws FailedInitializationException, SQLException
     */
    public static boolean supportsForeignKeys(String dbUrl, Properties loginInformation, String tableName)
            throws FailedInitializationException, SQLException {
        final DbAccessor acc = DbAccessor.getAccessor(dbUrl);

        acc.connect(loginInformation);

        boolean flag;

        try {
            flag = acc.supportsForeignKeys(tableName);
        } finally {
            acc.disconnect();
        }

        return flag;
    }

    /**
     * Creates all foreign keys of the given table which refer to tables that exist in the accessed database.
     *
     * @param dbUrl JDBC url of the database
     * @param table the table to create the foreign keys for
     * @param loginInformation These are the user, password and other (driver related) properties used when connect to
     *             the jdbcUrl_
     * @throws FailedInitializationException, SQLException..
     */
    public static void createForeignKeys(final String dbUrl, final TableMetaData table, final boolean screenDump,
                                         final Properties loginInformation)
            throws FailedInitializationException, SQLException {
        final DbAccessor acc = DbAccessor.getAccessor(dbUrl);
        final TableCreationUtil util = new TableCreationUtil(acc);
        acc.connect(loginInformation);
        try {
            util.createForeignKeys(table, screenDump);
        } finally {
            acc.disconnect();
        }
    }

    /**
     * Deletes the given table from the accessed database.
     *
     * @param dbUrl JDBC url of the database
     * @param table the table to drop
     * @param loginInformation These are the user, password and other (driver related) properties used when connect to
     *             the jdbcUrl_
     * @throws FailedInitializationException, SQLException..
     */
    public static void dropTable(final String dbUrl, final TableMetaData table, final Properties loginInformation)
            throws FailedInitializationException, SQLException {
        final DbAccessor acc = DbAccessor.getAccessor(dbUrl);

        try {
            acc.dropTable(table.getTableName(), loginInformation);
        } finally {
            acc.disconnect();
        }
    }

    /**
     * Deletes one field from a given table from the accessed database.
     *
     * @param dbUrl JDBC url of the database
     * @param loginInformation These are the user, password and other (driver related) properties used when connect to
     *             the jdbcUrl_
     * @throws FailedInitializationException, SQLException
     */
    public static void dropField(final String dbUrl, final TableMetaData table, final String columnName,
                                 final Properties loginInformation)
            throws FailedInitializationException, SQLException {
        final DbAccessor acc = DbAccessor.getAccessor(dbUrl);
        try {
            acc.dropField(table, columnName, loginInformation, true);
        } finally {
            acc.disconnect();
        }
    }

    /**
     * Creates a field from a given table in the accessed database.
     *
     * @param dbUrl JDBC url of the database
     * @param loginInformation These are the user, password and other (driver related) properties used when connect to
     *             the jdbcUrl_
     * @throws FailedInitializationException, SQLException...
     */
    public static void createField(String dbUrl, TableMetaData table, String columnName, boolean screenDump,
                                   Properties loginInformation)
            throws FailedInitializationException, SQLException {
        DbAccessor acc = DbAccessor.getAccessor(dbUrl);
        try {
            acc.createField(table, columnName, loginInformation, screenDump);
        } finally {
            acc.disconnect();
        }
    }

    /**
     * Displays database information of the given DbAccessor.
     *
     * @param dbUrl JDBC url of the database
     * @param loginInformation These are the user, password and other (driver related) properties used when connect to
     *             the jdbcUrl_
     * @throws FailedInitializationException, SQLException
     */
    public static void displayDatabaseInformation(String dbUrl, Properties loginInformation)
            throws FailedInitializationException, SQLException {
        DbAccessor accessor = DbAccessor.getAccessor(dbUrl, null);
        accessor.connect(loginInformation);
        accessor.displayDBInformations();
        accessor.disconnect();
    }

    /**
     * Converts a given String into a database (MySQL, PostgreSQL) conform String by replacing each "\\" by "\" and then "\" by "\\", each "\'" by
     * "'" and then "'" by "\'". In other words:<br /> first replace "\\" by "\" and then in a second step replace "\" by "\\"<br /> first replace
     * "\'" by "'" and then in a second step replace "'" by "\'"<br />
     *
     * @return a new String
     */
    public static final String convertDBConform(String s) {
        // null is returned unchanged.
        if (s == null) {
            return s;
        }

        // first replace "\\" by "\" and then in a second step replace "\" by "\\"
        s = StringTool.replaceAllString(s, "\\\\", "\\");
        s = StringTool.replaceAllString(s, "\\", "\\\\");

        // first replace "\'" by "'" and then in a second step replace "'" by "\'"
        s = StringTool.replaceString(s, "\\'", "'");
        s = StringTool.replaceString(s, "'", "\\'");

        return s;
    }

    /**
     * This writes to the given logger, not the class's own "database" logger.
     */
    public static final void logDBInformations(Logger logger, String jdbcUrl_, Connection con)
            throws SQLException {
        // All three reports query the driver or the connection, so they are built only when debug
        // output is enabled.
        if (logger.debugIsEnabled()) {
            logger.debug(getDriverInfo(jdbcUrl_));
            logger.debug(getDatabaseMetaData(con));
            logger.debug(getSupportedDataTypeInfo(con));
        }
    }

    private static String getDriverInfo(String jdbcUrl_)
            throws SQLException {
        // DriverManager.getDriver throws SQLException when no registered driver accepts the url.
        Driver driver = DriverManager.getDriver(jdbcUrl_);
        StringBuilder out = new StringBuilder(1024);
        out.append(offSet).append("Driver.getMajorVersion(): ").append(driver.getMajorVersion());
        out.append(offSet).append("Driver.getMinorVersion(): ").append(driver.getMinorVersion());
        out.append(offSet).append("JDBC Compliant: ").append(driver.jdbcCompliant());

        // Empty properties are passed, so the listed values reflect the url alone and no login
        // properties.
        DriverPropertyInfo[] props = driver.getPropertyInfo(jdbcUrl_, new Properties());
        out.append(offSet).append("DriverPropertyInfo: ").append(props.length);

        for (int i = 0; i < props.length; i++) {
            out.append(offSet).append("    ").append(props[i].name).append(": ").append(props[i].description)
               .append(", required: ").append(props[i].required).append(", value: ").append(props[i].value);

            if ((props[i].choices != null) && (props[i].choices.length != 0)) {
                out.append(offSet).append("        values: ");

                for (int j = 0; j < props[i].choices.length; j++) {
                    out.append(props[i].choices[j]);
                }
            }
        }

        return out.toString();
    }

    public static String getSupportedDataTypeInfo(Connection con)
            throws SQLException {
        DatabaseMetaData dbmd = con.getMetaData();

        // try-with-resources closes the type-info result set even when reading a row fails.
        try (ResultSet rs = dbmd.getTypeInfo()) {
            StringBuilder out = new StringBuilder(1024);
            out.append(offSet).append("Supported Data Types");

            while (rs.next()) {
                out.append(offSet).append("Data Type: ").append(rs.getShort("DATA_TYPE"));
                out.append(", Type Name: ").append(rs.getString("TYPE_NAME"));
                out.append(", Precisicion: ").append(rs.getInt("PRECISION"));
            }
            return out.toString();
        }
    }

    public static String getDatabaseMetaData(Connection con)
            throws SQLException {
        DatabaseMetaData metaData = con.getMetaData();
        StringBuilder out = new StringBuilder(32768);

        out.append(offSet).append("DatabaseMetaData");
        out.append(offSet).append("URL: ").append(metaData.getURL());
        out.append(offSet).append("Data Base Product Name: ").append(metaData.getDatabaseProductName());
        out.append(offSet).append("Data Base Product Version: ").append(metaData.getDatabaseProductVersion());
        out.append(offSet).append("Driver Name: ").append(metaData.getDriverName());
        out.append(offSet).append("Driver Version: ").append(metaData.getDriverVersion());
        out.append(offSet).append("SQL Keywords: ").append(metaData.getSQLKeywords());
        out.append(offSet).append("String Functions: ").append(metaData.getStringFunctions());
        out.append(offSet).append("allProceduresAreCallable: ").append(metaData.allProceduresAreCallable());
        out.append(offSet).append("allTablesAreSelectable: ").append(metaData.allTablesAreSelectable());
        out.append(offSet)
           .append("dataDefinitionCausesTransactionCommit: ")
           .append(metaData.dataDefinitionCausesTransactionCommit());
        out.append(offSet)
           .append("dataDefinitionIgnoredInTransactions: ")
           .append(metaData.dataDefinitionIgnoredInTransactions());
        out.append(offSet).append("doesMaxRowSizeIncludeBlobs: ").append(metaData.doesMaxRowSizeIncludeBlobs());
        out.append(offSet).append("getCatalogSeparator: ").append(metaData.getCatalogSeparator());
        out.append(offSet).append("getCatalogTerm: ").append(metaData.getCatalogTerm());
        out.append(offSet)
           .append("getDefaultTransactionIsolation: ")
           .append(metaData.getDefaultTransactionIsolation());
        out.append(offSet).append("getExtraNameCharacters: ").append(metaData.getExtraNameCharacters());
        out.append(offSet).append("getIdentifierQuoteString: ").append(metaData.getIdentifierQuoteString());
        out.append(offSet).append("getMaxBinaryLiteralLength: ").append(metaData.getMaxBinaryLiteralLength());
        out.append(offSet).append("getMaxCatalogNameLength: ").append(metaData.getMaxCatalogNameLength());
        out.append(offSet).append("getMaxCharLiteralLength: ").append(metaData.getMaxCharLiteralLength());
        out.append(offSet).append("getMaxColumnNameLength: ").append(metaData.getMaxColumnNameLength());
        out.append(offSet).append("getMaxColumnsInGroupBy: ").append(metaData.getMaxColumnsInGroupBy());
        out.append(offSet).append("getMaxColumnsInIndex: ").append(metaData.getMaxColumnsInIndex());
        out.append(offSet).append("getMaxColumnsInOrderBy: ").append(metaData.getMaxColumnsInOrderBy());
        out.append(offSet).append("getMaxColumnsInSelect: ").append(metaData.getMaxColumnsInSelect());
        out.append(offSet).append("getMaxColumnsInTable: ").append(metaData.getMaxColumnsInTable());
        out.append(offSet).append("getMaxConnections: ").append(metaData.getMaxConnections());
        out.append(offSet).append("getMaxCursorNameLength: ").append(metaData.getMaxCursorNameLength());
        out.append(offSet).append("getMaxIndexLength: ").append(metaData.getMaxIndexLength());
        out.append(offSet).append("getMaxProcedureNameLength: ").append(metaData.getMaxProcedureNameLength());
        out.append(offSet).append("getMaxRowSize: ").append(metaData.getMaxRowSize());
        out.append(offSet).append("getMaxSchemaNameLength: ").append(metaData.getMaxSchemaNameLength());
        out.append(offSet).append("getMaxStatementLength: ").append(metaData.getMaxStatementLength());
        out.append(offSet).append("getMaxStatements: ").append(metaData.getMaxStatements());
        out.append(offSet).append("getMaxTableNameLength: ").append(metaData.getMaxTableNameLength());
        out.append(offSet).append("getMaxTablesInSelect: ").append(metaData.getMaxTablesInSelect());
        out.append(offSet).append("getNumericFunctions: ").append(metaData.getNumericFunctions());
        out.append(offSet).append("getProcedureTerm: ").append(metaData.getProcedureTerm());
        out.append(offSet).append("getSchemaTerm: ").append(metaData.getSchemaTerm());
        out.append(offSet).append("getSearchStringEscape: ").append(metaData.getSearchStringEscape());
        out.append(offSet).append("getSystemFunctions: ").append(metaData.getSystemFunctions());
        out.append(offSet).append("getTimeDateFunctions: ").append(metaData.getTimeDateFunctions());
        out.append(offSet).append("getUserName: ").append(metaData.getUserName());
        out.append(offSet).append("isCatalogAtStart: ").append(metaData.isCatalogAtStart());
        out.append(offSet).append("isReadOnly: ").append(metaData.isReadOnly());
        out.append(offSet).append("nullPlusNonNullIsNull: ").append(metaData.nullPlusNonNullIsNull());
        out.append(offSet).append("nullsAreSortedAtEnd: ").append(metaData.nullsAreSortedAtEnd());
        out.append(offSet).append("nullsAreSortedAtStart: ").append(metaData.nullsAreSortedAtStart());
        out.append(offSet).append("nullsAreSortedHigh: ").append(metaData.nullsAreSortedHigh());
        out.append(offSet).append("nullsAreSortedLow: ").append(metaData.nullsAreSortedLow());
        out.append(offSet).append("storesLowerCaseIdentifiers: ").append(metaData.storesLowerCaseIdentifiers());
        out.append(offSet)
           .append("storesLowerCaseQuotedIdentifiers: ")
           .append(metaData.storesLowerCaseQuotedIdentifiers());
        out.append(offSet).append("storesMixedCaseIdentifiers: ").append(metaData.storesMixedCaseIdentifiers());
        out.append(offSet)
           .append("storesMixedCaseQuotedIdentifiers: ")
           .append(metaData.storesMixedCaseQuotedIdentifiers());
        out.append(offSet).append("storesUpperCaseIdentifiers: ").append(metaData.storesUpperCaseIdentifiers());
        out.append(offSet)
           .append("storesUpperCaseQuotedIdentifiers: ")
           .append(metaData.storesUpperCaseQuotedIdentifiers());
        out.append(offSet)
           .append("supportsAlterTableWithAddColumn: ")
           .append(metaData.supportsAlterTableWithAddColumn());
        out.append(offSet)
           .append("supportsAlterTableWithDropColumn: ")
           .append(metaData.supportsAlterTableWithDropColumn());
        out.append(offSet).append("supportsANSI92EntryLevelSQL: ").append(metaData.supportsANSI92EntryLevelSQL());
        out.append(offSet).append("supportsANSI92FullSQL: ").append(metaData.supportsANSI92FullSQL());
        out.append(offSet)
           .append("supportsANSI92IntermediateSQL: ")
           .append(metaData.supportsANSI92IntermediateSQL());
        out.append(offSet)
           .append("supportsCatalogsInDataManipulation: ")
           .append(metaData.supportsCatalogsInDataManipulation());
        out.append(offSet)
           .append("supportsCatalogsInIndexDefinitions: ")
           .append(metaData.supportsCatalogsInIndexDefinitions());
        out.append(offSet)
           .append("supportsCatalogsInPrivilegeDefinitions: ")
           .append(metaData.supportsCatalogsInPrivilegeDefinitions());
        out.append(offSet)
           .append("supportsCatalogsInProcedureCalls: ")
           .append(metaData.supportsCatalogsInProcedureCalls());
        out.append(offSet)
           .append("supportsCatalogsInTableDefinitions: ")
           .append(metaData.supportsCatalogsInTableDefinitions());
        out.append(offSet).append("supportsColumnAliasing: ").append(metaData.supportsColumnAliasing());
        out.append(offSet).append("supportsConvert: ").append(metaData.supportsConvert());
        out.append(offSet).append("supportsCoreSQLGrammar: ").append(metaData.supportsCoreSQLGrammar());
        out.append(offSet)
           .append("supportsCorrelatedSubqueries: ")
           .append(metaData.supportsCorrelatedSubqueries());
        out.append(offSet)
           .append("supportsDataDefinitionAndDataManipulationTransactions: ")
           .append(metaData.supportsDataDefinitionAndDataManipulationTransactions());
        out.append(offSet)
           .append("supportsDataManipulationTransactionsOnly: ")
           .append(metaData.supportsDataManipulationTransactionsOnly());
        out.append(offSet)
           .append("supportsDifferentTableCorrelationNames: ")
           .append(metaData.supportsDifferentTableCorrelationNames());
        out.append(offSet)
           .append("supportsExpressionsInOrderBy: ")
           .append(metaData.supportsExpressionsInOrderBy());
        out.append(offSet).append("supportsExtendedSQLGrammar: ").append(metaData.supportsExtendedSQLGrammar());
        out.append(offSet).append("supportsFullOuterJoins: ").append(metaData.supportsFullOuterJoins());
        out.append(offSet).append("supportsGroupBy: ").append(metaData.supportsGroupBy());
        out.append(offSet).append("supportsGroupByBeyondSelect: ").append(metaData.supportsGroupByBeyondSelect());
        out.append(offSet).append("supportsGroupByUnrelated: ").append(metaData.supportsGroupByUnrelated());
        out.append(offSet)
           .append("supportsIntegrityEnhancementFacility: ")
           .append(metaData.supportsIntegrityEnhancementFacility());
        out.append(offSet).append("supportsLikeEscapeClause: ").append(metaData.supportsLikeEscapeClause());
        out.append(offSet).append("supportsLimitedOuterJoins: ").append(metaData.supportsLimitedOuterJoins());
        out.append(offSet).append("supportsMinimumSQLGrammar: ").append(metaData.supportsMinimumSQLGrammar());
        out.append(offSet)
           .append("supportsMixedCaseIdentifiers: ")
           .append(metaData.supportsMixedCaseIdentifiers());
        out.append(offSet)
           .append("supportsMixedCaseQuotedIdentifiers: ")
           .append(metaData.supportsMixedCaseQuotedIdentifiers());
        out.append(offSet).append("supportsMultipleResultSets: ").append(metaData.supportsMultipleResultSets());
        out.append(offSet)
           .append("supportsMultipleTransactions: ")
           .append(metaData.supportsMultipleTransactions());
        out.append(offSet)
           .append("supportsNonNullableColumns: ")
           .append(metaData.supportsNonNullableColumns());
        out.append(offSet)
           .append("supportsOpenCursorsAcrossCommit: ")
           .append(metaData.supportsOpenCursorsAcrossCommit());
        out.append(offSet)
           .append("supportsOpenCursorsAcrossRollback: ")
           .append(metaData.supportsOpenCursorsAcrossRollback());
        out.append(offSet)
           .append("supportsOpenStatementsAcrossCommit: ")
           .append(metaData.supportsOpenStatementsAcrossCommit());
        out.append(offSet)
           .append("supportsOpenStatementsAcrossRollback: ")
           .append(metaData.supportsOpenStatementsAcrossRollback());
        out.append(offSet).append("supportsOrderByUnrelated: ").append(metaData.supportsOrderByUnrelated());
        out.append(offSet).append("supportsOuterJoins: ").append(metaData.supportsOuterJoins());
        out.append(offSet).append("supportsPositionedDelete: ").append(metaData.supportsPositionedDelete());
        out.append(offSet).append("supportsPositionedUpdate: ").append(metaData.supportsPositionedUpdate());
        out.append(offSet)
           .append("supportsSchemasInDataManipulation: ")
           .append(metaData.supportsSchemasInDataManipulation());
        out.append(offSet)
           .append("supportsSchemasInIndexDefinitions: ")
           .append(metaData.supportsSchemasInIndexDefinitions());
        out.append(offSet)
           .append("supportsSchemasInPrivilegeDefinitions: ")
           .append(metaData.supportsSchemasInPrivilegeDefinitions());
        out.append(offSet)
           .append("supportsSchemasInProcedureCalls: ")
           .append(metaData.supportsSchemasInProcedureCalls());
        out.append(offSet)
           .append("supportsSchemasInTableDefinitions: ")
           .append(metaData.supportsSchemasInTableDefinitions());
        out.append(offSet).append("supportsSelectForUpdate: ").append(metaData.supportsSelectForUpdate());
        out.append(offSet)
           .append("supportsStoredProcedures: ")
           .append(metaData.supportsStoredProcedures());
        out.append(offSet)
           .append("supportsSubqueriesInComparisons: ")
           .append(metaData.supportsSubqueriesInComparisons());
        out.append(offSet).append("supportsSubqueriesInExists: ").append(metaData.supportsSubqueriesInExists());
        out.append(offSet).append("supportsSubqueriesInIns: ").append(metaData.supportsSubqueriesInIns());
        out.append(offSet)
           .append("supportsSubqueriesInQuantifieds: ")
           .append(metaData.supportsSubqueriesInQuantifieds());
        out.append(offSet)
           .append("supportsTableCorrelationNames: ")
           .append(metaData.supportsTableCorrelationNames());
        out.append(offSet)
           .append("supportsTransactionIsolationLevel TRANSACTION_READ_UNCOMMITTED: ")
           .append(metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED));
        out.append(offSet)
           .append("supportsTransactionIsolationLevel TRANSACTION_READ_COMMITTED: ")
           .append(metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED));
        out.append(offSet)
           .append("supportsTransactionIsolationLevel TRANSACTION_REPEATABLE_READ: ")
           .append(metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ));
        out.append(offSet)
           .append("supportsTransactionIsolationLevel TRANSACTION_SERIALIZABLE: ")
           .append(metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
        out.append(offSet).append("supportsTransactions: ").append(metaData.supportsTransactions());
        out.append(offSet).append("supportsUnion: ").append(metaData.supportsUnion());
        out.append(offSet).append("supportsUnionAll: ").append(metaData.supportsUnionAll());
        out.append(offSet).append("usesLocalFilePerTable: ").append(metaData.usesLocalFilePerTable());
        out.append(offSet)
           .append("usesLocalFiles: ")
           .append(metaData.usesLocalFiles());

        return out.toString();
    }

    /**
     * Cretaes a textual output for the given ResultSet
     *
     * @param rs the resultset to dump
     * @param maxColumnSize the max size of a single cell/column
     * @param logger a logger to print out further error messages
     * @return the string with the dump
     */
    public static String dumpResultSet(ResultSet rs, final int maxColumnSize, Logger logger) {
        StringBuilder sb = new StringBuilder(4096);

        try {
            int columns = rs.getMetaData().getColumnCount();
            int[] maxColumnSizes = new int[columns];
            String[] columnNames = new String[columns];

            for (int i = 0; i < columns; i++) {
                columnNames[i] = rs.getMetaData().getColumnName(i + 1);

                // Widths start at the column name length, capped at maxColumnSize. A column named
                // "id" starts at 2 and grows with longer values up to the cap.
                maxColumnSizes[i] = Math.min(maxColumnSize, Math.max(maxColumnSizes[i], columnNames[i].length()));
            }

            List<List<Object>> lines = new ArrayList<>();

            // All rows are buffered before any output is written. Each column's width is the
            // widest of its name and all its values, and that width must be known before the first
            // border line.
            while (rs.next()) {
                List<Object> values = new ArrayList<>(columns);

                for (int i = 0; i < columns; i++) {
                    Object value = ResultSetUtil.getObject(i + 1, rs);

                    maxColumnSizes[i] = Math.min(maxColumnSize, Math.max(maxColumnSizes[i],
                                                                         String.valueOf(value).length()));
                    values.add(value);
                }

                lines.add(values);
            }

            // The result set is closed once all rows are buffered, so the caller must not read
            // from it afterwards.
            rs.close();

            // header
            sb.append('+');
            for (int i = 0; i < columns; i++) {
                sb.append(StringTool.dupeCharacters(maxColumnSizes[i], '-')).append('+');
            }
            sb.append('\n');
            sb.append('|');
            for (int i = 0; i < columns; i++) {
                sb.append(StringTool.padRight(columnNames[i], ' ', maxColumnSizes[i])).append('|');
            }
            sb.append('\n');
            sb.append('+');
            for (int i = 0; i < columns; i++) {
                sb.append(StringTool.dupeCharacters(maxColumnSizes[i], '-')).append('+');
            }
            sb.append('\n');

            // content
            for (int i = 0; i < lines.size(); i++) {
                sb.append('|');
                List<Object> line = lines.get(i);

                for (int j = 0; j < columns; j++) {
                    Object o = line.get(j);
                    String s = String.valueOf(o);

                    if (s.length() > maxColumnSize) {
                        // Overlong values keep maxColumnSize - 5 characters followed by "(...)",
                        // so the cell is exactly maxColumnSize wide. With 64, a 100-character
                        // value becomes 59 characters plus the marker. maxColumnSize must be at
                        // least 5 whenever a value is longer than it.
                        s = s.substring(0, maxColumnSize - 5) + "(...)";
                    }

                    // Numbers are right-aligned. Other values, including null shown as "null", are
                    // left-aligned.
                    if (o instanceof Number) {
                        sb.append(StringTool.padLeft(s, ' ', maxColumnSizes[j])).append('|');
                    } else {
                        sb.append(StringTool.padRight(s, ' ', maxColumnSizes[j])).append('|');
                    }
                }
                sb.append('\n');

                // seperator
                sb.append('+');
                // A border line follows every data row, not only the last one.
                for (int j = 0; j < columns; j++) {
                    sb.append(StringTool.dupeCharacters(maxColumnSizes[j], '-')).append('+');
                }
                sb.append('\n');
            }
        } catch (Exception e) {
            // Any failure is logged and the text built so far is returned, which may be partial or
            // empty.
            logger.error("Failed dumping ResultSet...", e);
        }

        return sb.toString();
    }

    /**
     * Creates a textual output for the given table using the given database connection. The statement used for the
     * query will be closed after creating the table output string, the connection stays open.
     *
     * @param con The database connection to query the table out of.
     * @param tableName The name of the table which should be dumped into a string.
     * @param orderColumns the column names used for the "ORDER BY" oeprator of the query
     * @param logger The logger so log any error messages.
     */
    public static String dumpTable(Connection con, String tableName, String orderColumns, Logger logger) {
        Statement stmt = null;

        try {
            stmt = con.createStatement();
            // ORDER BY is added only when StringTool.isDefined accepts orderColumns. tableName and
            // orderColumns go into the statement text exactly as given.
            ResultSet rs = stmt.executeQuery("SELECT * FROM " + tableName + (StringTool.isDefined(orderColumns) ?
                    " ORDER BY " + orderColumns : ""));

            // Cells are capped at 64 characters.
            return dumpResultSet(rs, 64, logger);
        } catch (Exception e) {
            logger.error("Failed dumping table...", e);

            // Any failure is logged and yields an empty string rather than an exception.
            return "";
        } finally {
            // Runs on every path; closing the statement also closes its result set under JDBC
            // rules.
            StatementCloser.close(stmt);
        }
    }

    /**
     * Returns the size of the given column.
     *
     * @param jdbcConnection the database connection
     * @param tableName the name of the wanted columns table
     * @param columnName the name of the wanted column
     * @return an integer which represent the size of this column, or <tt>0</tt> if the column was not found
     * @throws SQLException if a database error occurs
     */
    public static int getColumnSizeFromDB(final Connection jdbcConnection, final String tableName,
                                          final String columnName)
            throws SQLException {
        // read size from DB
        ResultSet columns = jdbcConnection.getMetaData().getColumns(jdbcConnection.getCatalog(), null, tableName,
                                                                    columnName);

        // getColumns uses the connection's catalog and any schema (null). Table and column names
        // are JDBC patterns, so '_' and '%' act as wildcards. The first matching row's COLUMN_SIZE
        // is used.
        try {
            // When no column matches, the size is 0.
            if (!columns.next()) {
                return 0;
            }

            return columns.getInt("COLUMN_SIZE");
        } finally {
            columns.close();
        }
    }

    /**
     * This method creates the SQL String to create this table in the database.</br> This method calls createColumSQLString
     * for creation of all columns needs.
     *
     * @return String SQL String to create thos table in the database.
     * @throws SQLException if a database error occurs
     */
    public static String createTableSQLString(final DbAccessorInterface dbAccessor, final TableMetaData table)
            throws SQLException {
        StringBuilder sb = new StringBuilder(128);
        ColumnMetaData[] allColumns = table.getAllColumns();

        // For table t with columns a and b, key a and quote character q, this builds "CREATE TABLE
        // t (\n\tqaq ...,\n\tqbq ...,\n\tPRIMARY KEY (a)" followed by the suffix.
        sb.append("CREATE TABLE ").append(table.getTableName()).append(" (\n");

        for (int i = 0; i < allColumns.length; i++) {
            ColumnMetaData column = allColumns[i];

            sb.append("\t");
            sb.append(createColumnSQLString(dbAccessor, column));

            // Columns are joined with ",\n", with no separator after the last one.
            if (i < (allColumns.length - 1)) {
                sb.append(",\n");
            }
        }

        ColumnMetaData[] primaryKeys = table.getPrimaryKeys();

        // The key clause brings its own leading ",\n". It is added only for a non-empty array,
        // because an empty one would produce "\tPRIMARY KEY ()".
        if (primaryKeys.length > 0) {
            sb.append(",\n");
            sb.append(toSQLPrimaryKeyString(primaryKeys));
        }

        // The suffix is appended directly after the last column or key clause, with nothing in
        // between.
        sb.append(dbAccessor.getCreateTableSuffix());

        return sb.toString();
    }

    /**
     * This method creates the SQL String to create this ColumnMetaData in the database. </br>
     *
     * @return String SQL String to create this Column in the database.
     * @throws SQLException if a database error occurs
     */
    public static String createColumnSQLString(final DbAccessorInterface dbAccessor, final ColumnMetaData column)
            throws SQLException {
        StringBuilder sb = new StringBuilder(128);

        // The dbms column name is wrapped in the accessor's quote character, followed by one space
        // and the type.
        sb.append(dbAccessor.getIdentifierQuoteCharacter());
        sb.append(dbAccessor.getDbmsColumnName(column));
        sb.append(dbAccessor.getIdentifierQuoteCharacter());
        sb.append(" ");

        try {
            // The type name is trimmed so that the single space added before any flag is the only
            // separator.
            sb.append(dbAccessor.getDbmsTypeName(column.getColumnType(), column.getColumnSize(), true).trim());
        } catch (IllegalArgumentException e) {
            logger.error("toSQLString failed at " + column.getColumnName() + ":" + e, e);
        }

        if (column.getColumnFlag() != null) {
            //db: ixyz ADD fIDClientSys BIGINT UNSIGNED DEFAULT 0
            //psql: ixyz ADD fIDClientSys BIGINT UNSIGNED UNSIGNED DEFAULT 0
            if ((sb.indexOf("UNSIGNED") != -1) && (column.getColumnFlag().indexOf("UNSIGNED") != -1)) {
                logger.info("Removing duplicate \"UNSIGNED\" flag in sql string.");

                // When both the dbms type and the column flag contain "UNSIGNED", the flag's
                // tokens are appended as they stand, minus "UNSIGNED". Type "BIGINT UNSIGNED" with
                // flag "UNSIGNED DEFAULT 0" gives "BIGINT UNSIGNED DEFAULT 0". In this branch the
                // flag is not passed through getDbmsColumnFlag.
                Vector<String> tokens = StringTool.createStringVector(column.getColumnFlag(), " ", false);

                for (String token : tokens) {
                    if (!"UNSIGNED".equals(token)) {
                        sb.append(" ").append(token);
                    }
                }
            } else {
                // Without a duplicate "UNSIGNED", the accessor maps the flag for this column's
                // type and size.
                sb.append(" ");
                sb.append(dbAccessor.getDbmsColumnFlag(column.getColumnType(),
                                                       column.getColumnSize(),
                                                       column.getColumnFlag()));
            }
        }

        return sb.toString();
    }

    /**
     * Puts the given columns into a string in the form (with the given db quote character):
     * <p/>
     * <pre>
     * 	PRIMARY KEY (`modulex`, `patchlevelx`)
     * </pre>
     *
     * @return a new string giving the primary key of the table
     */
    public static String toSQLPrimaryKeyString(final DbAccessorInterface dbAccessor, final ColumnMetaData[] pKeys) {
        StringBuilder sb = new StringBuilder(128);

        // The leading tab lines the clause up with the column lines from createTableSQLString.
        sb.append("\tPRIMARY KEY (");

        for (int i = 0; i < pKeys.length; i++) {
            sb.append(dbAccessor.getIdentifierQuoteCharacter());
            sb.append(pKeys[i].getColumnName());
            sb.append(dbAccessor.getIdentifierQuoteCharacter());

            // Names are separated by ", " with none after the last. An empty array gives
            // "\tPRIMARY KEY ()".
            if (i != (pKeys.length - 1)) {
                sb.append(", ");
            }
        }

        sb.append(")");

        return sb.toString();
    }

    /**
     * Puts the given columns into a string in the form:
     * <p/>
     * <pre>
     * 	PRIMARY KEY (modulex, patchlevelx)
     * </pre>
     *
     * @return a new string giving the primary key of the table
     */
    public static String toSQLPrimaryKeyString(final ColumnMetaData[] pKeys) {
        StringBuilder sb = new StringBuilder(128);

        sb.append("\tPRIMARY KEY (");

        for (int i = 0; i < pKeys.length; i++) {
            sb.append(pKeys[i].getColumnName());

            // Same joining as the quoted variant, but names are written without quote characters.
            if (i != (pKeys.length - 1)) {
                sb.append(", ");
            }
        }

        sb.append(")");

        return sb.toString();
    }

    /**
     * Appends the given property to the given url, starting the parameter part with "?" if the url has none yet and
     * separating it with "&" otherwise.
     *
     * @param key the property's keyname
     * @param value its property value
     * @param url the url for which the given keyname should be added
     * @return the url with the appended key/value pair
     */
    public static String appendURLProperty(String key, String value, String url) {
        // Only '?' decides the separator. Key and value are appended unescaped, and an existing
        // key is not replaced, so getPropertyFromURL still returns the first value. url must not
        // be null.
        if (url.indexOf('?') == -1) {
            return url + "?" + key + "=" + value;
        } else {
            return url + "&" + key + "=" + value;
        }
    }
}
