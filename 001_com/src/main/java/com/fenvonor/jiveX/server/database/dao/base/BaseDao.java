package com.fenvonor.jiveX.server.database.dao.base;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;
import com.fenvonor.dicommail.database.data.DatabaseColumn;
import com.fenvonor.jiveX.server.database.dao.column.BinaryColumnType;
import com.fenvonor.jiveX.server.database.dao.column.BooleanColumnType;
import com.fenvonor.jiveX.server.database.dao.column.ColumnType;
import com.fenvonor.jiveX.server.database.dao.column.DefaultValueSetter;
import com.fenvonor.jiveX.server.database.dao.column.IntegerColumnType;
import com.fenvonor.jiveX.server.database.dao.column.LongColumnType;
import com.fenvonor.jiveX.server.database.dao.column.StringColumnType;
import com.fenvonor.jiveX.server.database.dao.column.TimestampColumnType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.jdbc.StatementCloser;
import com.fenvonor.tools.lang.StringTool;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 *
 * <p>
 * Abstract base class of all DAO JAVA representation of a database table access, e.g. a Data Access Object
 * </p>.
 *
 *
 */
public abstract class BaseDao<T> {

	/** 
	 * Whether SELECT queries give each column a table qualified alias.
	 */
	protected static boolean useAliases = false;

	
	/**
	 * Database Connection. 
	 */
	protected final Connection connection;
	
	
    /**
     *
     * Default constructor of all DAO. Implementor must forward their connection to the
     * super constructor.
     *
     *  @param connection Database connection
     *  @param logger Individual logger, for subclasses special loggers
     */
    public BaseDao(Connection connection, Logger logger) {
        // Nothing in this class closes the connection; its lifecycle stays with whoever supplied
        // it.
        this.connection = connection;
		this.logger = logger;
    }
    
    
    /**
     * Returns name of database table used in {@link #getColumnNames()}
     * 
     * @return <code>String</code> table name
     */
    public abstract String getTableName();
    
    
    /**
     * Returns list of column names.
     * 
     * @return <code>List</code> of table columns of type <code>String</code>
     */
    public abstract List<String> getColumnNames();


    
    /**
     * Checks whether the contents of the <code>other</code> object matches or not.
     * 
     * @param other Check this object, not <code>null</code> while type (T) is pre 
     * determined.
     * @return True if equal.
     */
    public abstract boolean matches(T other);
    
    
    /**
     * A shallow load returning instance T reflecting actual table row.
     * 
     * @param t Load my primary key
     * @return Fully loaded (T) else <code>null</code> 
     */
    public abstract T load(T t) throws SQLException;


    /**
     * Maps the current row of the result set to an instance of T.
     *
     * @param result <code>ResultSet</code> positioned on a row
     * @return Actual mapped type
     * @throws SQLException
     */
    public abstract T mapRow(ResultSet result) throws SQLException;


	/**
	 * A filtered mapping query for the given columns instead of getColumnNames(). 
	 * 
	 * @param result <code>ResultSet</code>
	 * @param columnName Column names list
	 * @return Actual mapped type
	 * @throws SQLException
	 */
	protected abstract T mapRowColumns(ResultSet result, 
			List<String> columnName) throws SQLException;


    /**
     * 
     * Load all table rows.
     * 
     * @return Table results as <code>List</code>.
     * 
     * @throws SQLException
     */
    public abstract List<T> loadAll() throws SQLException;
    

    /**
     * 
     * Insert the table row this value object is mapped to.
     * 
     * @return Return the selected type with reference to the generated or selected
     * primary key.
     * 
     * @throws SQLException
     */
    public abstract T insert(T type) throws SQLException;
    
    
    /**
     * 
     * Update the table row this value object is mapped to. 
     * 
     * @return Updated type including generated values from the underlying database.
     * 
     * @throws SQLException
     */
    public abstract T update(T type) throws SQLException;

    
    /**
     * 
     * Delete database entry. 
     * 
     * @param t an existing object 
     * 
     * @throws SQLException
     */
    public abstract void delete(T t) throws SQLException;

    
    /**
     * 
     * Check if a matching table row exists to the given value object.
     * 
     * @return <code>true</code> if exists else <code>false</code>
     *  
     * @throws SQLException
     */
    public abstract boolean exists(T t) throws SQLException;


    
    /**
     * 
     * Delete a table row reflecting the given value object.
     * 
     * @return <code>true</code> if successful.
     * 
     * @throws SQLException
     */
    public abstract boolean remove(T t) throws SQLException;
	
	
	/**
	 * Optional logger accessed in its subclasses.
	 */
	protected final Logger logger;
    
    
     /**
      * Closes the given statement without error.
      * 
      * @param statement Statement to close, may be <code>null</code>.
      */
     @Deprecated
     public final void closeStatement(Statement statement) {
         try {
             if (statement != null) {
                 statement.close();
             }
         } catch (SQLException closeException) {
             // Close failures are logged if a logger exists and never rethrown, so cleanup cannot
             // hide an earlier exception.
             if (logger != null) {
                 logger.warn("Error closing database statement!", closeException);
             }
         }
     }
     
     
     /**
      * Close result set.
      *
      * @param rs Close of this result set.
      */
     @Deprecated
     public final void closeResultSet(ResultSet rs) {
         try {
             if (rs != null) {
                 rs.close();
             }
         } catch (SQLException closeException) {
             // Same rule as closeStatement: a close failure is logged only, never propagated.
             if (logger != null) {
                 logger.warn("Failed to close result set!", closeException);
             }
         }
     }

     
    /**
     * Gets a binary field from a result set.
     *
     * @param rs           Prepared statement result.
     * @param columnNumber Column number to look for the binary field.
     * @return The binary result.
     */
    public static byte[] readBytes(ResultSet rs, int columnNumber) throws SQLException {

        // The whole column value is buffered in memory. IOException is wrapped, so callers only
        // handle SQLException.
        try (InputStream in = rs.getBinaryStream(columnNumber)) {
            if (in == null) {
                return null;
            }
            try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                FileCopy.copy(in, buffer);
                return buffer.toByteArray();
            }
        } catch (IOException e) {
            // The original IOException is kept as the cause.
            throw new SQLException("Failed to read binary data from result set!", e);
        }
    }

     
    /**
     * Formats a time stamp as a EXACT 14 character long string of the format "yyyyMMddHHmmss".
     *
     * @param t ({@link Timestamp}) Time stamp to format
     * @return Formatted time stamp, or <code>null</code> if t is <code>null</code>!
     */
    public static String formatTimestamp(Timestamp t) {
        if (t != null) {
            // The result is always 14 digits, which is the form parseTimestamp accepts back.
            return DateUtils.format(t, "yyyyMMddHHmmss");
        }
        return null;
    }

    /**
     * Parses a time stamp as a EXACT 14 character long string of the format "yyyyMMddHHmmss".
     *
     * @param str time string "yyyyMMddHHmmss"
     * @return {@link Timestamp}
     */
    public static Timestamp parseTimestamp(String str) {
        // Undefined and unparseable input both return null, so callers cannot tell a missing value
        // from a malformed one.
        if (StringTool.isDefined(str)) {
            try {
                final long l = DateUtils.parse(str, "yyyyMMddHHmmss");
                return new Timestamp(l);
            } catch (ParseException e) {
                // Ignore any invalid formatting
            }
        }

        // Default if no valid is applied
        return null;
    }

    /**
     * Formats a time as a EXACT 14 character long string of the format "yyyyMMddHHmmss".
     *
     * @param t Time in milliseconds to format
     * @return Formatted time stamp
     */
    public static String formatTime(long t) {
        return DateUtils.format(t, "yyyyMMddHHmmss");
    }


    /**
     * Converts a database timestamp to milliseconds.
     *
     * @param t Given DB timestamp.
     * @return Time in millis else 0, if null.
     */
    public static long toMillis(Timestamp t) {
        if (t != null) {
            return t.getTime();
        }
        // Null maps to 0, which is also the epoch. fromMillis(0) then returns an epoch timestamp,
        // not null, so null does not survive a round trip.
        return 0;
    }


    /**
     * Converts milliseconds to a database timestamp.
     *
     * @param millis Millis representation of Java timestamp
     * @return java.sql.Timestamp of the given millis
     */
    public static Timestamp fromMillis(long millis) {
        return new Timestamp(millis);
    }
     
     
    /**
     * Simplifies usual reading long values. A column that is NULL or not numeric
     * is read as zero.
     *
     * @param columnIndex Current column index.
     * @param rs {@link ResultSet} JDBC query result.
     * @return long value or 0 if no value exists!
     * @throws SQLException
     */
    public static long readLong(int columnIndex, ResultSet rs) throws SQLException {
        Object object = rs.getObject(columnIndex);
        // getObject yields null for SQL NULL and a non-Number for text columns; both read as 0.
        // longValue truncates, so a decimal 12.7 gives 12.
        if (object instanceof Number) {
            return ((Number) object).longValue();
        }
        return 0;
    }

    /**
     * Reads a long value by column label, read as double first.
     *
     * @param columnLabel Name of column to read the long value.
     * @param rs {@link ResultSet} JDBC query result.
     * @return long value or 0 if no value exists!
     * @throws SQLException
     */
    public static long readLongByName(String columnLabel, ResultSet rs) throws SQLException {
        // JDBC getDouble returns 0 for SQL NULL, so NULL and zero read the same here. The double
        // is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2. Whole values are exact only
        // up to 2^53 (9007199254740992).
        return Double.valueOf(rs.getDouble(columnLabel)).longValue();
    }
 
    /**
     *
     * Appends table qualified column names, aliased when {@link #useAliases} is set.
     *
     * @param query Actual query builder
     * @param tableName Table name alias
     * @param columns Columns list to append
     * @return The query builder w/ appended columns
     */
    protected static StringBuilder appendColumns(StringBuilder query,
        String tableName, List<String> columns) {
        return appendColumns(query, tableName, columns, useAliases);
    }

    /**
     * Appends table qualified column names, aliased as "table.column" when <code>aliases</code> is set.
     *
     * @param query Actual query builder
     * @param tableName Table name alias
     * @param columns Columns list to append
     * @param aliases Whether each column gets its table qualified alias
     * @return The query builder w/ appended columns
     */
    protected static StringBuilder appendColumns(StringBuilder query,
        String tableName, List<String> columns, boolean aliases) {

        // The first flag puts separators only between columns. An empty list appends nothing,
        // which leaves "SELECT  FROM table".
        boolean first = true;
        for (String column : columns) {

            if (first) {
                first = false;
            } else {
                query.append(", ");
            }

            query.append(tableName).append(".").append(column);
            // Aliases are double-quoted because they contain a dot. With aliases on, result set
            // labels become "table.column", the same form qualify() builds, so by-label reads must
            // use that qualified name.
            if (aliases) {
                query.append(" AS \"").append(tableName).append(".").append(column).append("\"");
            }

        }
        return query;
    }

    /**
     *
     * Select query builder.
     *
     * @param tableName Table name alias.
     * @param columns List of table columns.
     * @return "SELECT tableName.columns[0], ... FROM tableName " query prefix.
     */
    public static StringBuilder selectQuery(String tableName, List<String> columns) {
        return selectQuery(tableName, columns, useAliases);
    }

    /**
     * Select query builder, with or without table qualified aliases.
     *
     * @param tableName Table name alias.
     * @param columns List of table columns.
     * @param aliases Whether each column gets its "table.column" alias (the label the converters read).
     * @return "SELECT tableName.columns[0], ... FROM tableName " query prefix.
     */
    public static StringBuilder selectQuery(String tableName, List<String> columns, boolean aliases) {
        final StringBuilder query = new StringBuilder();
        query.append("SELECT ");

        // Append columns
        appendColumns(query, tableName, columns, aliases);
        // The trailing space lets callers append "WHERE ..." directly. For example, table t with
        // columns a, b gives "SELECT t.a, t.b FROM t ".
        query.append(" FROM " + tableName + " ");

        return query;
    }

    /**
     * 
     * Internal helper to do query builder insert sake.
     * 
     * @param tableName {@link String}
     * @param columns {@link List} of {@link String}
     * @return Insert query
     */
    protected static String insertQuery(String tableName, List<String> columns) {

        final StringBuilder query = new StringBuilder();
        final StringBuilder value = new StringBuilder();
        boolean first = true;

		query.append("INSERT INTO " + tableName + " (");
        value.append(") VALUES (");

		for (String column: columns) {

			if (first) {
				first = false;
			} else {
                query.append(", ");
				value.append(", ");
			}

			query.append(column);
			value.append("?");
		}

		// The value buffer starts with ") VALUES (", which closes the column list. For example,
		// table t with columns a, b gives "INSERT INTO t (a, b) VALUES (?, ?)".
		query.append(value);
		query.append(")");

        return query.toString();
		}
     

    /**
     * Internal helper to build a replace query.
     *
     * @param tableName {@link String}
     * @param columns {@link List} of {@link String}
     * @return Replace query
     */
    protected static String replaceQuery(String tableName, List<String> columns) {

        final StringBuilder query = new StringBuilder();
        final StringBuilder value = new StringBuilder();
        boolean first = true;

		// REPLACE INTO is MySQL syntax, deleting a row with the same unique key before inserting.
		// The statement has the same placeholder order as insertQuery.
		query.append("REPLACE INTO " + tableName + " (");
        value.append(") VALUES (");

		for (String column: columns) {

			if (first) {
				first = false;
			} else {
                        query.append(", ");
				value.append(", ");
			}

			query.append(column);
			value.append("?");
		}

		query.append(value);
		query.append(")");

        return query.toString();
    }

	
	/**
	 * Enables or disables column aliases in SELECT queries. 
	 * 
	 * @param allow
	 */
	public static void setUseAliases(boolean allow) {
		// The flag is static, so it changes SELECT building for every DAO subclass and instance,
		// for all queries built after the call.
		useAliases = allow;
	}
	

    /**
     * Runs the given query and maps every result row to an instance of T.
     *
     * Note: Ensure any user input sanitized as a passed parameter to this method.<br>
     * 
     * @param mysql SQL string query intended not to be called with user interaction w/o sanitation.
     * @return List as T instances
     * @throws SQLException
     */
    protected List<T> queryList(String mysql) throws SQLException {

        final List<T> result = new ArrayList<>();
        logger.debug(mysql);

        // Both statement and result set are closed before returning, so mapRow must copy values
        // out and never keep a reference to the result set.
        try (final Statement stm = connection.createStatement()) {

            try (final ResultSet rs = stm.executeQuery(mysql)) {

                while (rs.next()) {
                    // Rows are mapped in the order the query returns them. An empty result gives
                    // an empty list, never null.
                    result.add(mapRow(rs));
                }
                // Result set terminates here
            }
            // Statement terminates here
        }

        return result;
    }

    /**
     * Prepared statement version of queryList().
     *
     * @param pstm Prepared statement
     * @return Result set as list of T instances
     * @throws SQLException
     */
    public List<T> queryListPrepared(PreparedStatement pstm) throws SQLException {

        final List<T> result = new ArrayList<>();
        logStatement(pstm);

        // Only the result set is closed here; the prepared statement stays open and belongs to the
        // caller. It can be re-executed after binding new parameters.
        try (final ResultSet rs = pstm.executeQuery()) {

            while (rs.next()) {
                result.add(mapRow(rs));
            }
            // Result set terminates here
        }

        return result;
    }


	/**
	 * A filtered column mapping query for the result set, mapping only the given
	 * columns of each row to an instance of T.
	 * 
	 * @param mysql Custom created query predefined from other methods, like selectQuery.
	 * @param columnNames List of table column names to be mapped to the predefined T
	 * 
	 * @return List of T objects, mapped with the given columns
	 * @throws SQLException
	 */
	protected List<T> queryListColumns(String mysql, List<String> columnNames) throws SQLException {

        final List<T> result = new ArrayList<>();
        logger.debug(mysql);

        try (final Statement stm = connection.createStatement()) {
            try (final ResultSet rs = stm.executeQuery(mysql)) {
                while (rs.next()) {
                    // Only the listed columns are passed to the mapper, so the query must select
                    // at least those columns (under their aliases when aliases are on).
                    result.add(mapRowColumns(rs, columnNames));
                }
                // Result set terminates here
            }
            // Statement terminates here
        }

		return result;
	}

    // ---------------------------------------------------------------------------------
    // Single shallow quries and query iterations
    // -------------------

    /**
     * Generic shallow result set mapper.
     *
     * @param mysql SQL string query intended not to be called with user interaction w/o sanitation.
     * @return Result of the selected query by generic T instance or <code>null</code>.
     * @throws SQLException
     */
    protected T queryOne(String mysql) throws SQLException {

        logger.debug(mysql);
        try (final Statement stm = connection.createStatement()) {
            try (final ResultSet rs = stm.executeQuery(mysql)) {
                // Only the first row is mapped; extra rows are ignored and no row gives null.
                if (rs.next()) {
                    return mapRow(rs);
                }
                // Result set terminates here
            }
            // Statement terminates here
        }

        return null;
    }

    /**
     * Prepared statement version of queryOne().
     *
     * @param pstm Prepared statement
     * @return Result set as T instance
     * @throws SQLException
     */
    public T queryOnePrepared(PreparedStatement pstm) throws SQLException {
        logStatement(pstm);
        // The caller keeps ownership of pstm. Only the first row is mapped, any further rows are
        // ignored, and no rows gives null.
        try (final ResultSet rs = pstm.executeQuery()) {
            if (rs.next()) {
                return mapRow(rs);
            }
            // Result set terminates here
        }

        return null;
    }

	/**
	 * A filtered column mapping query for the result set, return the first element
	 * of the mapped result set. This is a shortcut for this scenario:
	 * 
	 * <code>
	 *   List<T> list = queryListColumns(mysql, columnNames);
	 *   if (list.size() > 0) {
	 *     return list.get(0);
	 *   }
	 *   return null;
	 * </code>
	 * 
	 * @param mysql Custom created query predefined from other methods, like selectQuery.
	 * @param columnNames List of table column names to be mapped to the predefined T object.
	 * 
	 * @return T mapped from the first row, else <code>null</code>.
	 * @throws SQLException
	 */
    protected T queryOneColumns(String mysql, List<String> columnNames) throws SQLException {
        logger.debug(mysql);
        try (final Statement stm = connection.createStatement()) {
            try (final ResultSet rs = stm.executeQuery(mysql)) {
                // Like queryOne, only the first row is used, mapped through the given column list.
                if (rs.next()) {
                    return mapRowColumns(rs, columnNames);
                }
                // Result set terminates here
            }
            // Statement terminates here
        }
		
		return null;
    }

    /**
     *
     * Check result of query.
     *
     * @param ps {@link PreparedStatement}
     * @return <code>true</code> if an entry was found, else <code>false</code>
     * @throws SQLException
     */
    protected boolean existsPrepared(PreparedStatement ps) throws SQLException {

        logStatement(ps);
        // Only the presence of a first row is checked. The statement stays open for the caller to
        // close.
        try (final ResultSet rs = ps.executeQuery()) {
            return rs.next(); 
        }
    }

    // ---------------------------------------------------------------------------------
    // Manual updates
    // -------------------

    /**
     *
     * Check statement result.
     *
     * @param mysql MySQL query describing checking statement.
     * @return <code>true</code> if an entry was found else <code>false</code>
     * @throws SQLException
     */
    protected boolean existsQuery(String mysql) throws SQLException {
        logger.debug(mysql);
        try (final Statement stm = connection.createStatement()) {
            try (final ResultSet rs = stm.executeQuery(mysql)) {
                return rs.next(); 
            }
            // Statement terminates here
        }
    }
     
    /**
     *
     * General update method of this implementation.
     *
     * @param mysql MySQL query describing non-query update, insert or delete statement.
     * @return Affected rows.
     * @throws SQLException
     */
    protected int executeUpdate(String mysql) throws SQLException {
        logger.debug(mysql);
        try (final Statement ps = connection.createStatement()) {
            // The result is the affected row count, as JDBC executeUpdate returns it.
            return ps.executeUpdate(mysql);
        }
    }


    /**
     * Helper to read given column name into a jiveX data long based ID instance.
     *
     * @param rs Result set
     * @param columnName Name of the column to read in the select query.
     * @return Null if no ID present, another case the long based ID.
     * @throws SQLException
     */
    public static JiveDataID readId(ResultSet rs, String columnName) throws SQLException {

        // Reading through getDouble cannot tell SQL NULL from a stored zero, because getDouble
        // returns 0 for NULL. So a zero result needs the extra getString check: a non-null string
        // means a real zero ID, and a null string means no ID.
        final long id = readLongByName(columnName, rs);
        if (id != 0) {
            return new JiveDataID(id);
        } else if (rs.getString(columnName) != null) {
            // Column holds a zero value, not NULL
            return new JiveDataID(id);
        } else {
            return null;
        }
    }

    /**
     * Helper to read prepared statement to log queries as string.
     *
     * @param pstm Prepared statement
     * @return Query as String.
     */
    public static String sqlOf(PreparedStatement pstm) {
        return StatementCloser.toSql(pstm);
    }

    /**
     * Logs the SQL of the statement when debug logging is enabled.
     * @param pstm {@link PreparedStatement}
     */
    public void logStatement(PreparedStatement pstm) {
        // The guard avoids rendering the statement to SQL text when debug output would be
        // discarded.
        if (logger.debugIsEnabled()) {
            logger.debug(sqlOf(pstm));
        }
    }

    /**
     * 
     * Creates a column name with prefixed table name.
     * 
     * @param tableName {@link String}
     * @param columnName {@link String}
     * @return "tableName.columnName"
     */
    public static String qualify(String tableName, String columnName) {
    	
    	// This builds the same "table.column" form used as the alias label in appendColumns, e.g.
    	// t and a give "t.a".
    	return new StringBuilder()
    		.append(tableName)
    		.append(".")
    		.append(columnName)
    	.toString();
    }
     
    /**
     * Helper to bind an object to a prepared statement, column by column, starting at index 1.
     *
     * @param pstm Prepared statement
     * @param d The underlying value object
     * @param column The table column names
     * @param converters Mapping of column name and converter objects to access the value object field.
     * @return Next free index number
     * @throws SQLException
     */
    protected int bindAll(PreparedStatement pstm, DatabaseBaseData d, List<String> column, Map<String, ColumnType> converters) throws SQLException {
        // Placeholders start at 1, as JDBC requires. Their order must match the order of the
        // column list given to insertQuery or replaceQuery.
        int i = 1;
        for (String col : column) {
            bindColumn(pstm, d, col, i, converters);
        	i++;
        }
        // This returns the next free placeholder index, so callers can bind extra parameters such
        // as a WHERE key after the columns. For example, three columns bind indexes 1 to 3 and
        // return 4.
        return i;
    }

    /**
     * Most detailed version to bind a column name to a given value object using its
     * converter callbacks, at the given position.
     *
     * @param pstm Prepared statement
     * @param object Any DB object type
     * @param column Current column, just bind this column
     * @param i Column index
     * @param converters Mapping of column name and converter objects to access the value object field.
     * @throws SQLException
     */
    protected void bindColumn(PreparedStatement pstm, DatabaseBaseData object, String column, int i,
        Map<String, ColumnType> converters) throws SQLException {
        final ColumnType converter = converters.get(column);
        // A missing converter fails here, before anything is bound, instead of leaving the
        // placeholder unset until execution.
        if (converter == null) {
            throw new SQLException("Converter not found for column " + column + "!");
        }
        converter.bindValue(pstm, i, object);
    }

    /**
     * Applies default values to the value object for every column whose converter
     * provides one.
     *
     * @param d The value object to apply zero default objects
     * @param columns Columns of this value object to apply default values.
     * @param converters The converters to get default values per implemented column.
     */
    protected void postProcess(DatabaseBaseData d, List<String> columns, Map<String, ColumnType> converters) {

        for (final String column : columns) {

            final ColumnType converter = converters.get(column);
            // A column with no converter, or one that is not a DefaultValueSetter, is skipped
            // without error. By contrast, bindColumn throws for a missing converter.
            if (converter instanceof DefaultValueSetter) {
                final DefaultValueSetter defaultConverter = (DefaultValueSetter)converter;
                defaultConverter.applyDefault(d);
            }
        }
    }

    /**
     * Reads a long value from the first column of the first result row.
     *
     * @param pstm Prepared statement w/ select last_insert_id
     * @param query Query text used in the error message
     * @return The query result value.
     * @throws SQLException
     */
    protected long queryLongKey(PreparedStatement pstm, String query) throws SQLException {
        logStatement(pstm);
        // Only the result set is closed; the statement remains the caller's.
        try (final ResultSet rs = pstm.executeQuery()) {
            if (rs.next()) {
                return readLong(1, rs);
            }
        }
        // An empty result throws, while a row whose first column is NULL or not numeric returns 0
        // through readLong.
        throw new SQLException("No result for query: " + query);
    }

    /**
     * Reads the auto increment key generated by the given statement.
     * 
     * @param pstm @link PreparedStatement that requests generated keys.
     * @return The generated key
     * @throws SQLException
     */
    protected long getGeneratedKey(PreparedStatement pstm) throws SQLException {
        // The statement must have been created or executed with Statement.RETURN_GENERATED_KEYS
        // for keys to be available. Only the first key of the first row is read.
        try (final ResultSet keys = pstm.getGeneratedKeys()) {
            if (keys.next()) {
                return readLong(1, keys);
            }
        }
        throw new SQLException("No auto increment primary key created!");
    }

    /**
     * Reads the auto increment key generated by the given statement.
     *
     * @param pstm @link Statement that requests generated keys.
     * @return The generated key
     * @throws SQLException
     */
    protected long getGeneratedKeyFrom(Statement pstm) throws SQLException {
        // Same rule as getGeneratedKey: keys must have been requested when the statement ran, and
        // only the first one is returned.
        try (final ResultSet keys = pstm.getGeneratedKeys()) {
            if (keys.next()) {
                return readLong(1, keys);
            }
        }
        throw new SQLException("No auto increment primary key created!");
    }

    /**
     * Creates the converters of a table from its column enum: 0 string, 1 boolean, 2 long,
     * 3 int, 4 timestamp, 5 binary.
     *
     * @param tableName Table name
     * @param columns The column enum values of the table
     * @return Mapping of column name and converter
     */
    protected static Map<String, ColumnType> createColumnTypes(String tableName, DatabaseColumn[] columns) {
        final Map<String, ColumnType> converters = new HashMap<>();
        for (DatabaseColumn column : columns) {
            final String name = column.getColumnName();
            final ColumnType converter;
            switch (column.getColumnType()) {
                case 1: converter = new BooleanColumnType(tableName, name); break;
                case 2: converter = new LongColumnType(tableName, name); break;
                case 3: converter = new IntegerColumnType(tableName, name); break;
                case 4: converter = new TimestampColumnType(tableName, name); break;
                case 5: converter = new BinaryColumnType(tableName, name); break;
                default: converter = new StringColumnType(tableName, name); break;
            }
            converters.put(name, converter);
        }
        return converters;
    }

    /**
     * Reads the given columns of the current row (selected with table qualified aliases) into the value object.
     *
     * @param rs Result set positioned on a row
     * @param d Value object to fill
     * @param columns Columns to read
     * @param converters Mapping of column name and converter
     * @throws SQLException
     */
    protected void readColumns(ResultSet rs, DatabaseBaseData d, List<String> columns, Map<String, ColumnType> converters) throws SQLException {
        for (String column : columns) {
            final ColumnType converter = converters.get(column);
            if (converter == null) {
                throw new SQLException("Converter not found for column " + column + "!");
            }
            d.setValue(column, converter.readValue(rs));
        }
    }

    /**
     * @param a A value object
     * @param b Another value object
     * @param columns Columns to compare
     * @return true if both hold equal values in all given columns
     */
    protected static boolean sameValues(DatabaseBaseData a, DatabaseBaseData b, List<String> columns) {
        for (String column : columns) {
            if (!Objects.equals(a.getValue(column), b.getValue(column))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Inserts the value object when no row has its key, else updates the row when one of its
     * values differs.
     *
     * @param t Value object to store
     * @return true if a row was inserted or updated
     * @throws SQLException
     */
    public boolean save(T t) throws SQLException {
        final T stored = load(t);
        if (stored == null) {
            insert(t);
            return true;
        }
        if (!sameValues((DatabaseBaseData) stored, (DatabaseBaseData) t, getColumnNames())) {
            update(t);
            return true;
        }
        return false;
    }

    /**
     * Selects the rows of this table whose columns have the given values, in the given order.
     *
     * @param columns Columns to compare
     * @param values Values the columns must have, one per column
     * @param orderBy Column to sort by, or <code>null</code>
     * @return Matching rows
     * @throws SQLException
     */
    protected List<T> findByColumns(String[] columns, Object[] values, String orderBy) throws SQLException {
        final StringBuilder query = appendKeyCondition(selectQuery(getTableName(), getColumnNames(), true), getTableName(), columns);
        if (orderBy != null) {
            query.append(" ORDER BY ").append(qualify(getTableName(), orderBy));
        }
        try (PreparedStatement pstm = connection.prepareStatement(query.toString())) {
            for (int i = 0; i < values.length; i++) {
                pstm.setObject(i + 1, values[i]);
            }
            return queryListPrepared(pstm);
        }
    }

    /**
     * Selects all rows of this table whose column has the given value, or all rows for a null column.
     *
     * @param column Column to compare, or <code>null</code>
     * @param value Value the column must have
     * @return Matching rows
     * @throws SQLException
     */
    protected List<T> findByColumn(String column, Object value) throws SQLException {
        final StringBuilder query = selectQuery(getTableName(), getColumnNames(), true);
        if (column == null) {
            return queryList(query.toString());
        }
        query.append("WHERE ").append(qualify(getTableName(), column)).append(" = ?");
        try (PreparedStatement pstm = connection.prepareStatement(query.toString())) {
            pstm.setObject(1, value);
            return queryListPrepared(pstm);
        }
    }

    /**
     * @param column Column to compare
     * @param value Value the column must have
     * @return The first matching row or <code>null</code>
     * @throws SQLException
     */
    protected T findOneByColumn(String column, Object value) throws SQLException {
        final List<T> rows = findByColumn(column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * @param column Column to compare
     * @param value Value the column must have
     * @return Number of rows of this table whose column has the value
     * @throws SQLException
     */
    protected long countByColumn(String column, Object value) throws SQLException {
        final String query = "SELECT COUNT(*) FROM " + getTableName() + " WHERE " + qualify(getTableName(), column) + " = ?";
        try (PreparedStatement pstm = connection.prepareStatement(query)) {
            pstm.setObject(1, value);
            return queryLongKey(pstm, query);
        }
    }

    /**
     * @param column Column to compare
     * @param value Value the column must have
     * @return Number of deleted rows
     * @throws SQLException
     */
    protected int deleteByColumn(String column, Object value) throws SQLException {
        final String query = "DELETE FROM " + getTableName() + " WHERE " + column + " = ?";
        try (PreparedStatement pstm = connection.prepareStatement(query)) {
            pstm.setObject(1, value);
            logStatement(pstm);
            return pstm.executeUpdate();
        }
    }

    /**
     * Appends " WHERE k1 = ? AND k2 = ? ..." for the key columns.
     */
    private static StringBuilder appendKeyCondition(StringBuilder query, String tableName, String[] keyColumns) {
        query.append(" WHERE ");
        for (int i = 0; i < keyColumns.length; i++) {
            query.append(i > 0 ? " AND " : "").append(qualify(tableName, keyColumns[i])).append(" = ?");
        }
        return query;
    }

    /**
     * Selects the row with the key values of the value object.
     *
     * @param d Value object holding the key
     * @param converters Mapping of column name and converter
     * @param keyColumns The primary key columns
     * @return The stored row or <code>null</code>
     * @throws SQLException
     */
    protected T findRow(DatabaseBaseData d, Map<String, ColumnType> converters, String... keyColumns) throws SQLException {
        final StringBuilder query = appendKeyCondition(selectQuery(getTableName(), getColumnNames(), true), getTableName(), keyColumns);
        try (PreparedStatement pstm = connection.prepareStatement(query.toString())) {
            bindAll(pstm, d, Arrays.asList(keyColumns), converters);
            return queryOnePrepared(pstm);
        }
    }

    /**
     * Deletes the row with the key values of the value object.
     *
     * @param d Value object holding the key
     * @param converters Mapping of column name and converter
     * @param keyColumns The primary key columns
     * @return Number of deleted rows
     * @throws SQLException
     */
    protected int deleteRow(DatabaseBaseData d, Map<String, ColumnType> converters, String... keyColumns) throws SQLException {
        final StringBuilder query = appendKeyCondition(new StringBuilder("DELETE FROM ").append(getTableName()), getTableName(), keyColumns);
        try (PreparedStatement pstm = connection.prepareStatement(query.toString())) {
            bindAll(pstm, d, Arrays.asList(keyColumns), converters);
            logStatement(pstm);
            return pstm.executeUpdate();
        }
    }

    /**
     * Inserts the value object. A generated key column without a value (null or 0) is left to
     * the database, and the key it generates is stored in the value object.
     *
     * @param d Value object to insert
     * @param generatedKeyColumn The primary key column the database generates, or <code>null</code>
     * @param converters Mapping of column name and converter
     * @throws SQLException
     */
    protected void insertRow(DatabaseBaseData d, String generatedKeyColumn, Map<String, ColumnType> converters) throws SQLException {
        final List<String> columns = new ArrayList<>(getColumnNames());
        final Object key = generatedKeyColumn != null ? d.getValue(generatedKeyColumn) : null;
        final boolean generate = generatedKeyColumn != null
            && (key == null || (key instanceof Number && ((Number) key).longValue() == 0));
        if (generate) {
            columns.remove(generatedKeyColumn);
        }
        try (PreparedStatement pstm = connection.prepareStatement(insertQuery(getTableName(), columns),
                Statement.RETURN_GENERATED_KEYS)) {
            bindAll(pstm, d, columns, converters);
            logStatement(pstm);
            pstm.executeUpdate();
            if (generate) {
                d.setValue(generatedKeyColumn, getGeneratedKey(pstm));
            }
        }
    }

    /**
     * Updates all other columns of the row with the key values of the value object.
     *
     * @param d Value object to write
     * @param converters Mapping of column name and converter
     * @param keyColumns The primary key columns
     * @return Number of updated rows
     * @throws SQLException
     */
    protected int updateRow(DatabaseBaseData d, Map<String, ColumnType> converters, String... keyColumns) throws SQLException {
        final List<String> columns = new ArrayList<>(getColumnNames());
        columns.removeAll(Arrays.asList(keyColumns));
        return updateColumns(d, columns, converters, keyColumns);
    }

    /**
     * Updates the given columns of the row with the key values of the value object.
     *
     * @param d Value object to write
     * @param columns The columns to write (no key column)
     * @param converters Mapping of column name and converter
     * @param keyColumns The primary key columns
     * @return Number of updated rows
     * @throws SQLException
     */
    protected int updateColumns(DatabaseBaseData d, List<String> columns, Map<String, ColumnType> converters, String... keyColumns) throws SQLException {
        final StringBuilder query = new StringBuilder("UPDATE ").append(getTableName()).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            query.append(i > 0 ? ", " : "").append(columns.get(i)).append(" = ?");
        }
        appendKeyCondition(query, getTableName(), keyColumns);
        try (PreparedStatement pstm = connection.prepareStatement(query.toString())) {
            int next = bindAll(pstm, d, columns, converters);
            for (String keyColumn : keyColumns) {
                bindColumn(pstm, d, keyColumn, next++, converters);
            }
            logStatement(pstm);
            return pstm.executeUpdate();
        }
    }

}
