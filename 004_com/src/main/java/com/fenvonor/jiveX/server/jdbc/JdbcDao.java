/*
 * Abstract base for data-access objects that map JDBC rows to objects of type T, leaving per-type
 * mapping, validation and persistence to subclasses. Static helpers build SELECT, INSERT and
 * REPLACE text from a table name and a column list, and convert timestamps, binary columns and
 * ids. Query helpers run SQL through the shared connection, hand each row to mapRow or
 * mapRowWithColumns and gather the results, logging the SQL at debug level. Inserts are bound one
 * column at a time through a map of column converters, after initConverters has let stamping
 * converters update the data object.
 */
package com.fenvonor.jiveX.server.jdbc;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;
import com.fenvonor.jiveX.server.dicommail.dao.column.ColumnType;
import com.fenvonor.jiveX.server.dicommail.dao.column.Stampable;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.jdbc.StatementCloser;
import com.fenvonor.tools.text.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class JdbcDao<T> {

    /**
     * Shared by every Statement-based helper below; nothing in this class closes it, so its
     * lifetime belongs to whoever passed it in.
     */
    protected final Connection connection;
    protected final Logger logger;

    // When set, selected columns are aliased as "table.column"
    static protected boolean aliasColumns = false;

    /**
     * Neither argument is checked; the query helpers call logger.debugIsEnabled() unguarded, while
     * only the two close methods test logger for null.
     */
    public JdbcDao(Connection connection, Logger logger) {
        this.connection = connection;
        this.logger = logger;
    }


    public abstract boolean validate(T user);

    public abstract T save(T t) throws SQLException;

    /**
     * Called once per row by queryList and querySingle, with the cursor already on that row.
     */
    protected abstract T mapRow(ResultSet resultSet) throws SQLException;
    /**
     * Used by the WithColumns helpers, which pass through the same column list the SQL was built
     * from.
     */
    protected abstract T mapRowWithColumns(ResultSet resultSet, List<String> columns) throws SQLException;

    public abstract List<T> findAll() throws SQLException;

    public abstract T insert(T t) throws SQLException;
    public abstract T update(T t) throws SQLException;

    public abstract void delete(T image) throws SQLException;

    public abstract boolean exists(T t) throws SQLException;

    public abstract boolean removeIfPresent(T t) throws SQLException;

    /**
     * Close failures are logged as a warning and swallowed, so cleanup code can call this without
     * a try block.
     */
    public final void closeStatement(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            if (logger != null) {
                logger.warn("Error closing database statement!", e);
            }
        }
    }

    public final void closeResultSet(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (SQLException e) {
            if (logger != null) {
                logger.warn("Failed to close result set!", e);
            }
        }
    }

    /**
     * Returns null when the driver gives no stream, as for SQL NULL; both streams are closed by
     * try-with-resources, and an IOException is rethrown as SQLException so callers handle one
     * exception type.
     */
    static public byte[] readBytes(ResultSet resultSet, int index) throws SQLException {
        try (InputStream is = resultSet.getBinaryStream(index)) {
            if (is == null) {
                return null;
            }
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                FileCopy.copy(is, bos);
                return bos.toByteArray();
            }
        }
        catch (IOException e) {
            throw new SQLException("Failed to read binary data from result set!", e);
        }
    }

    static public String formatTimestamp(Timestamp timestamp) {
        if (timestamp != null) {
            return DateUtils.format(timestamp, "yyyyMMddHHmmss");
        }
        else {
            return null;
        }
    }

    /**
     * Both undefined text and text that does not match the 14-digit yyyyMMddHHmmss pattern give
     * null, so the caller cannot tell the two apart.
     */
    static public Timestamp parseTimestamp(String value) {
        if (StringTool.isDefined(value)) {
            try {
                long time = DateUtils.parse(value, "yyyyMMddHHmmss");
                return new Timestamp(time);
            } catch (ParseException e) {
                return null;
            }
        }
        else {
            return null;
        }
    }

    static public String formatTime(long time) {
        return DateUtils.format(time, "yyyyMMddHHmmss");
    }


    /**
     * Null maps to 0, but millisToTimestamp(0) returns the epoch rather than null, so a null does
     * not survive the round trip.
     */
    static public long timestampToMillis(Timestamp timestamp) {
        return timestamp != null ? timestamp.getTime() : 0;
    }

    static public Timestamp millisToTimestamp(long millis) {
        return new Timestamp(millis);
    }

    /**
     * Example: alias "users" and columns [id, name] give users.id, users.name; with aliasColumns
     * set, each becomes users.id AS "users.id". Names are appended as is, so they must already be
     * valid SQL identifiers.
     */
    static protected StringBuilder appendColumns(StringBuilder sql, String alias, List<String> columns) {
        boolean first = true;
        for (String name : columns) {
            if (first) {
                first = false;
            } else {
                sql.append(", ");
            }
            sql.append(alias);
            sql.append(".");
            sql.append(name);

            if (aliasColumns) {
                sql.append(" AS \"");
                sql.append(alias);
                sql.append(".");
                sql.append(name);
                sql.append("\"");
            }
        }
        return sql;
    }

    /**
     * The trailing space after the table name lets callers append WHERE or ORDER BY directly.
     */
    static protected StringBuilder selectQuery(String table, List<String> columns) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");

        appendColumns(sql, table, columns);

        sql.append(" FROM " + table + " ");

        return sql;
    }

    /**
     * Example: table t with [a, b] gives INSERT INTO t (a, b) VALUES (?, ?); the two builders grow
     * in step so the column count and placeholder count always match.
     */
    static protected String insertQuery(String table, List<String> columns) {
        StringBuilder sql = new StringBuilder();
        StringBuilder vals = new StringBuilder();

        boolean first = true;

        sql.append("INSERT INTO " + table + " (");
        vals.append(") VALUES (");
        for (String name : columns) {
            if (first) {
                first = false;
            } else {
                sql.append(", ");
                vals.append(", ");
            }
            sql.append(name);
            vals.append("?");

        }

        sql.append(vals);
        sql.append(")");

        return sql.toString();
    }


    /**
     * Same shape as insertQuery, but with REPLACE INTO, a keyword not every database accepts.
     */
    static protected String replaceQuery(String table, List<String> columns) {
        StringBuilder sql = new StringBuilder();
        StringBuilder vals = new StringBuilder();

        boolean first = true;

        sql.append("REPLACE INTO " + table + " (");
        vals.append(") VALUES (");
        for (String name : columns) {
            if (first) {
                first = false;
            } else {
                sql.append(", ");
                vals.append(", ");
            }
            sql.append(name);
            vals.append("?");

        }

        sql.append(vals);
        sql.append(")");

        return sql.toString();
    }


    /**
     * Each call opens and closes its own Statement and ResultSet; an empty result gives an empty
     * list, never null.
     */
    protected List<T> queryList(String sql) throws SQLException {
        List<T> data = new ArrayList<T>();

        if (logger.debugIsEnabled()) {
            logger.debug(sql);
        }

        try (Statement statement = connection.createStatement()) {
            try (ResultSet resultSet = statement.executeQuery(sql)) {
                while (resultSet.next()) {
                    T user = mapRow(resultSet);
                    data.add(user);
                }
            }
        }

        return data;
    }


    /**
     * Only the ResultSet is closed here; the PreparedStatement stays open and remains the caller's
     * to close.
     */
    protected List<T> queryList(PreparedStatement statement) throws SQLException {
        List<T> data = new ArrayList<T>();

        logStatement(statement);

        try (ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                T e = mapRow(resultSet);
                data.add(e);
            }
        }

        return data;
    }

    protected List<T> queryListWithColumns(String sql, List<String> columns) throws SQLException {
        List<T> data = new ArrayList<T>();

        if (logger.debugIsEnabled()) {
            logger.debug(sql);
        }

        try (Statement statement = connection.createStatement()) {
            try (ResultSet resultSet = statement.executeQuery(sql)) {
                while (resultSet.next()) {
                    T e = mapRowWithColumns(resultSet, columns);
                    data.add(e);
                }
            }
        }

        return data;
    }



    /**
     * Only the first row is mapped and any further rows are ignored; null means no row matched.
     */
    protected T querySingle(String sql) throws SQLException {
        if (logger.debugIsEnabled()) {
            logger.debug(sql);
        }

        try (Statement statement = connection.createStatement()) {
            try (ResultSet resultSet = statement.executeQuery(sql)) {
                if (resultSet.next()) {
                    T e = mapRow(resultSet);
                    return e;
                }
            }
        }

        return null;
    }

    /**
     * As with the list variant, the caller keeps ownership of the statement.
     */
    protected T querySingle(PreparedStatement statement) throws SQLException {
        logStatement(statement);

        try (ResultSet resultSet = statement.executeQuery()) {
            if (resultSet.next()) {
                T e = mapRow(resultSet);
                return e;
            }
        }
        return null;
    }

    protected T querySingleWithColumns(String sql, List<String> columns) throws SQLException {
        if (logger.debugIsEnabled()) {
            logger.debug(sql);
        }

        try (Statement statement = connection.createStatement()) {
            try (ResultSet resultSet = statement.executeQuery(sql)) {
                if (resultSet.next()) {
                    T e = mapRowWithColumns(resultSet, columns);
                    return e;
                }
            }
        }

        return null;
    }

    /**
     * True when the query returns at least one row; no row is mapped.
     */
    protected boolean hasResults(String sql) throws SQLException {
        if (logger.debugIsEnabled()) {
            logger.debug(sql);
        }

        try (Statement statement = connection.createStatement()) {
            try (ResultSet resultSet = statement.executeQuery(sql)) {
                return resultSet.next();
            }
        }
    }

    /**
     * Returns the affected row count as reported by the driver.
     */
    protected int executeUpdate(String sql) throws SQLException {
        if (logger.debugIsEnabled()) {
            logger.debug(sql);
        }

        try (Statement statement = connection.createStatement()) {
            int n = statement.executeUpdate(sql);
            return n;
        }
    }

    static public JiveDataID readId(ResultSet resultSet, String columnName) throws SQLException {

        long id = resultSet.getLong(columnName);

        // A zero id is only returned when the column is not SQL NULL
        JiveDataID dataID = null;
        // getLong yields 0 for SQL NULL, so a zero is checked again with getString to tell a real
        // 0 from NULL; only a NULL column gives a null id.
        if (id != 0) {
            dataID = new JiveDataID(id);
        }
        else {
            String idString = resultSet.getString(columnName);
            if (idString != null) {
                dataID = new JiveDataID(id);
            }
        }

        return dataID;
    }

    /**
     * Used by logStatement to render the bound statement for the debug log.
     */
    static public String toSql(PreparedStatement statement) {

        return StatementCloser.toSql(statement);
    }

    /**
     * The conversion to text happens only when debug is enabled, so it costs nothing otherwise.
     */
    public void logStatement(PreparedStatement statement) {
        if (logger.debugIsEnabled()) {
            String sql = toSql(statement);
            logger.debug(sql);
        }
    }

    static public String joinName(String prefix, String name) {
        StringBuilder sb = new StringBuilder();

        sb.append(prefix);
        sb.append(".");
        sb.append(name);

        return sb.toString();
    }

    /**
     * The flag is static, so it changes the SQL built by every subclass, not just one DAO.
     */
    static public void setAliasColumns(boolean flag) {
        aliasColumns = flag;
    }

    /**
     * Binds columns to placeholders 1..n in list order, so the list must match the one given to
     * insertQuery; the return value is the next free index, e.g. three columns bind 1 to 3 and
     * return 4, an empty list returns 1.
     */
    protected int bindParameters(PreparedStatement statement, DatabaseBaseData data, List<String> columns, Map<String, ColumnType> converters) throws SQLException {
        int i=1;
        for (String column : columns) {
            bindParameter(statement, data, column, i, converters);
            i += 1;
        }
        return i;
    }

    /**
     * A column without a converter throws, leaving earlier parameters already bound on the
     * statement.
     */
    protected void bindParameter(PreparedStatement statement, DatabaseBaseData data, String column, int index, Map<String, ColumnType> converters) throws SQLException {
        ColumnType columnType = converters.get(column);

        if (columnType != null) {
            columnType.writeValue(statement, index, data);
        }
        else {
            throw new SQLException("Converter not found for column " + column + "!");
        }
    }

    /**
     * Only converters that implement Stampable act; a column with no converter matches no
     * instanceof test and is skipped.
     */
    protected void initConverters(DatabaseBaseData data, List<String> columns, Map<String, ColumnType> converters) {
        for (String column : columns) {
            ColumnType converter = converters.get(column);
            if (converter instanceof Stampable) {
                ((Stampable) converter).stamp(data);
            }
        }
    }
}
