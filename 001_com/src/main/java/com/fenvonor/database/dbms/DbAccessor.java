package com.fenvonor.database.dbms;

import com.fenvonor.database.structure.ColumnMetaData;
import com.fenvonor.database.structure.Table;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * Base of the database accessors. An accessor holds one JDBC connection and builds the SQL that
 * creates and drops the tables of a structure file in the dialect of its DBMS. The accessor of a
 * DBMS is the class <code>com.fenvonor.database.dbms.&lt;subprotocol&gt;.DbAccessorImpl</code>,
 * where the subprotocol is the part of the JDBC URL after "jdbc:" (e.g. "derby").
 */
public abstract class DbAccessor {

	/** The default Logger used if no Logger is defined. */
	private static final Logger DEFAULT_LOGGER = LoggerFactory.getInstance("com.fenvonor.database.dbms");

	/** the JDBC URL */
	protected String jdbcUrl;

	/** the Logger used by this accessor */
	protected Logger logger = DEFAULT_LOGGER;

	/** the current connection; null while not connected */
	protected Connection jdbcConnection;

	/**
	 * Creates and initializes the accessor of the DBMS named in the JDBC URL.
	 * @param jdbcUrl the JDBC URL, e.g. <i>jdbc:derby:/data/jivex</i>
	 * @return the accessor of the DBMS
	 * @throws FailedInitializationException if the DBMS has no accessor or its driver is missing
	 */
	public static DbAccessor getAccessor(String jdbcUrl) throws FailedInitializationException, InvalidPropertyValueException {
		String dbms = getDbmsName(jdbcUrl);
		DbAccessor accessor;
		try {
			Class<?> accessorClass = Class.forName("com.fenvonor.database.dbms." + dbms + ".DbAccessorImpl");
			accessor = (DbAccessor) accessorClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new FailedInitializationException(
			        "unknown JDBC driver -- class does not exist or cannot be instantiated: " + e.getMessage());
		}
		accessor.initialize(jdbcUrl, null);
		return accessor;
	}

	/**
	 * Returns the subprotocol of a JDBC URL: "derby" for <i>jdbc:derby:/data/jivex</i>.
	 * @throws FailedInitializationException if the URL does not start with "jdbc:&lt;name&gt;:"
	 */
	static String getDbmsName(String jdbcUrl) throws FailedInitializationException {
		if (jdbcUrl == null || !jdbcUrl.startsWith("jdbc:")) {
			throw new FailedInitializationException("invalid JDBC URL: " + jdbcUrl);
		}
		int end = jdbcUrl.indexOf(':', 5);
		if (end <= 5) {
			throw new FailedInitializationException("invalid JDBC URL: " + jdbcUrl);
		}
		return jdbcUrl.substring(5, end).toLowerCase();
	}

	/**
	 * Initializes the accessor for the database of the URL, e.g. loads the JDBC driver.
	 */
	public abstract void initialize(String jdbcUrl, Properties props) throws FailedInitializationException, InvalidPropertyValueException;

	/**
	 * Connects to the database of this accessor.
	 */
	public abstract void connect(Properties connectionProperties) throws SQLException;

	/**
	 * Creates the database of the URL.
	 */
	public abstract void createDatabase(String jdbcUrl, Properties connectionProperties) throws SQLException;

	/**
	 * Returns the names of those tables that do not exist in the database.
	 * @param tableNames the names of the tables
	 * @param connectionProperties user and password
	 * @param endTransaction whether the transaction is ended afterwards
	 */
	public abstract Vector<String> searchMissingTables(String[] tableNames, Properties connectionProperties, boolean endTransaction) throws SQLException;

	/**
	 * Whether foreign keys can be created for the table.
	 */
	public abstract boolean supportsForeignKeys(Properties connectionProperties, String tableName);

	/**
	 * The text that ends a CREATE TABLE statement after the last column, including the closing
	 * bracket of the column list.
	 */
	public abstract String getCreateTableSuffix();

	/**
	 * The clause that places a new column after the named one.
	 */
	public abstract String createAfter(String columnName) throws SQLException;

	/**
	 * The character that quotes identifiers; empty if identifiers stay unquoted.
	 */
	public abstract String getIdentifierQuoteCharacter();

	/**
	 * @return the JDBC connection, or null while not connected
	 */
	public Connection getJdbcConnection() {
		return jdbcConnection;
	}

	public Logger getLogger() {
		return logger;
	}

	public void initLogger(Logger newLogger) {
		logger = newLogger;
	}

	/**
	 * Switches auto commit on for the new connection.
	 */
	public void initAutoCommit() throws SQLException {
		jdbcConnection.setAutoCommit(true);
	}

	/**
	 * Sends a commit or a rollback, unless the connection commits by itself.
	 */
	public void endOfTransaction(boolean success) throws SQLException {
		if (!jdbcConnection.getAutoCommit()) {
			if (success) {
				jdbcConnection.commit();
			} else {
				jdbcConnection.rollback();
			}
		}
	}

	/**
	 * @return true while the connection is open
	 */
	public boolean isConnected() throws SQLException {
		return jdbcConnection != null && !jdbcConnection.isClosed();
	}

	/**
	 * Closes the connection; the accessor can connect again.
	 */
	public void disconnect() throws SQLException {
		if (jdbcConnection != null) {
			jdbcConnection.close();
			jdbcConnection = null;
		}
	}

	private void openConnection(Properties props) throws SQLException {
		if (!isConnected()) {
			connect(props);
		}
	}

	/**
	 * Returns the DBMS type name of a JDBC type, e.g. "VARCHAR(64)" for VARCHAR with precision 64.
	 * Of the types the DBMS offers for the JDBC type, the first one whose precision suffices is
	 * taken.
	 * @param jdbcDataType the constant of <code>java.sql.Types</code>
	 * @param precision the required precision; 0 for none
	 * @param exactPrecision whether the precision is written into the type name
	 * @throws IllegalArgumentException if the DBMS has no such type or not with this precision
	 * @throws SQLException if there is no connection
	 */
	public String getDbmsTypeName(int jdbcDataType, int precision, boolean exactPrecision) throws IllegalArgumentException, SQLException {
		if (jdbcConnection == null) {
			throw new SQLException("no database connection");
		}
		String typeName = null;
		int highestPrecision = 0;
		try (ResultSet types = jdbcConnection.getMetaData().getTypeInfo()) {
			while (types.next()) {
				if (types.getInt("DATA_TYPE") != jdbcDataType) {
					continue;
				}
				int typePrecision = types.getInt("PRECISION");
				highestPrecision = Math.max(highestPrecision, typePrecision);
				if (precision <= 0 || typePrecision >= precision) {
					typeName = types.getString("TYPE_NAME");
					break;
				}
			}
		}
		if (typeName == null) {
			if (highestPrecision > 0) {
				throw new IllegalArgumentException("Required precision (" + precision + ") not supported by DBMS for JDBC datatype "
				        + jdbcDataType + ", highest precision: " + highestPrecision);
			}
			throw new IllegalArgumentException("JDBC datatype " + jdbcDataType + " not supported by DBMS");
		}
		if (exactPrecision && precision > 0) {
			typeName = typeName + "(" + precision + ")";
		}
		return typeName;
	}

	/**
	 * The statement that lists the columns of a table.
	 */
	public String createShowColumnsStatement(String tableName) {
		return "SHOW COLUMNS FROM " + quote(tableName);
	}

	private String quote(String identifier) {
		return getIdentifierQuoteCharacter() + identifier + getIdentifierQuoteCharacter();
	}

	/**
	 * Returns the column definition of a CREATE TABLE statement: name, type and flag.
	 */
	protected String getColumnDefinition(ColumnMetaData column) throws SQLException {
		StringBuilder sb = new StringBuilder();
		sb.append(quote(column.getColumnName())).append(' ');
		sb.append(getDbmsTypeName(column.getColumnType(), column.getColumnSize(), column.getColumnSize() > 0));
		String flag = column.getColumnFlag();
		if (flag != null && flag.trim().length() > 0) {
			sb.append(' ').append(flag.trim());
		}
		return sb.toString();
	}

	/**
	 * Creates the table unless it exists.
	 * @param table the table of the structure file
	 * @param props user and password
	 * @param logExistsMessage whether an existing table is logged
	 */
	public void createTable(Table table, Properties props, boolean logExistsMessage) throws SQLException {
		if (tableExists(props, table.getTableName())) {
			if (logExistsMessage) {
				logger.info("table " + table.getTableName() + " exists");
			}
			return;
		}
		openConnection(props);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE ").append(quote(table.getTableName())).append(" (\n");
			ColumnMetaData[] columns = table.getColumns();
			for (int i = 0; i < columns.length; i++) {
				if (i > 0) {
					sql.append(",\n");
				}
				sql.append("  ").append(getColumnDefinition(columns[i]));
			}
			sql.append(getCreateTableSuffix());
			execute(sql.toString());
			logger.info("table " + table.getTableName() + " created");
		} finally {
			disconnect();
		}
	}

	/**
	 * Creates the primary key and the secondary keys of the table, unless they exist.
	 */
	public void createKeys(Table table, Properties props, boolean logExistsMessage) throws SQLException {
		openConnection(props);
		try {
			String tableName = table.getTableName();
			ColumnMetaData[] keyColumns = table.getKeyColumns();
			if (keyColumns.length > 0) {
				if (hasPrimaryKey(tableName)) {
					if (logExistsMessage) {
						logger.info("primary key of table " + tableName + " exists");
					}
				} else {
					StringBuilder sql = new StringBuilder();
					sql.append("ALTER TABLE ").append(quote(tableName)).append(" ADD PRIMARY KEY (");
					for (int i = 0; i < keyColumns.length; i++) {
						if (i > 0) {
							sql.append(", ");
						}
						sql.append(quote(keyColumns[i].getColumnName()));
					}
					sql.append(')');
					execute(sql.toString());
				}
			}
			int number = 0;
			for (Table.Index index : table.getIndexes()) {
				number++;
				String indexName = (index.getName() != null) ? index.getName() : tableName + "_IDX" + number;
				if (hasIndex(tableName, indexName)) {
					if (logExistsMessage) {
						logger.info("index " + indexName + " of table " + tableName + " exists");
					}
					continue;
				}
				execute("CREATE " + (index.isUnique() ? "UNIQUE " : "") + "INDEX " + quote(indexName) + " ON " + quote(tableName)
				        + " (" + columnList(index.getColumns()) + ")");
			}
		} finally {
			disconnect();
		}
	}

	/**
	 * Creates the foreign keys of the table.
	 */
	public void createForeignKeys(Table table, Properties props, boolean logExistsMessage) throws SQLException {
		openConnection(props);
		try {
			String tableName = table.getTableName();
			int number = 0;
			for (Table.ForeignKey key : table.getForeignKeys()) {
				number++;
				String keyName = (key.getName() != null) ? key.getName() : tableName + "_FK" + number;
				execute("ALTER TABLE " + quote(tableName) + " ADD CONSTRAINT " + quote(keyName) + " FOREIGN KEY ("
				        + columnList(key.getColumns()) + ") REFERENCES " + quote(key.getReferencedTable()) + " ("
				        + columnList(key.getReferencedColumns()) + ")");
			}
		} finally {
			disconnect();
		}
	}

	private String columnList(Vector<String> columns) {
		StringBuilder sb = new StringBuilder();
		for (String column : columns) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(quote(column));
		}
		return sb.toString();
	}

	private boolean hasPrimaryKey(String tableName) throws SQLException {
		DatabaseMetaData meta = jdbcConnection.getMetaData();
		try (ResultSet rs = meta.getPrimaryKeys(null, null, storedName(meta, tableName))) {
			return rs.next();
		}
	}

	private boolean hasIndex(String tableName, String indexName) throws SQLException {
		DatabaseMetaData meta = jdbcConnection.getMetaData();
		try (ResultSet rs = meta.getIndexInfo(null, null, storedName(meta, tableName), false, false)) {
			while (rs.next()) {
				if (indexName.equalsIgnoreCase(rs.getString("INDEX_NAME"))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The name as the DBMS stores an unquoted identifier.
	 */
	private String storedName(DatabaseMetaData meta, String name) throws SQLException {
		if (getIdentifierQuoteCharacter().length() == 0) {
			if (meta.storesUpperCaseIdentifiers()) {
				return name.toUpperCase();
			}
			if (meta.storesLowerCaseIdentifiers()) {
				return name.toLowerCase();
			}
		}
		return name;
	}

	/**
	 * @return true if the table exists in the database
	 */
	public boolean tableExists(Properties props, String tableName) throws SQLException {
		openConnection(props);
		try {
			DatabaseMetaData meta = jdbcConnection.getMetaData();
			try (ResultSet rs = meta.getTables(null, null, storedName(meta, tableName), new String[] { "TABLE" })) {
				return rs.next();
			}
		} finally {
			disconnect();
		}
	}

	/**
	 * Drops the table.
	 */
	public void dropTable(String tableName, Properties props) throws SQLException {
		openConnection(props);
		try {
			execute("DROP TABLE " + quote(tableName));
			logger.info("table " + tableName + " dropped");
		} finally {
			disconnect();
		}
	}

	/**
	 * Drops the database of the URL.
	 */
	public void dropDatabase(String jdbcUrl, Properties props) throws SQLException {
		String dbName = jdbcUrl.substring(jdbcUrl.lastIndexOf('/') + 1);
		openConnection(props);
		try {
			execute("DROP DATABASE " + quote(dbName));
		} finally {
			disconnect();
		}
	}

	/**
	 * Writes product, version, driver and the tables of the database to the logger and to
	 * standard output.
	 */
	public void displayDBInformations(Properties props) throws SQLException {
		openConnection(props);
		try {
			DatabaseMetaData meta = jdbcConnection.getMetaData();
			StringBuilder sb = new StringBuilder();
			sb.append("URL:      ").append(meta.getURL()).append('\n');
			sb.append("DBMS:     ").append(meta.getDatabaseProductName()).append(' ').append(meta.getDatabaseProductVersion()).append('\n');
			sb.append("Driver:   ").append(meta.getDriverName()).append(' ').append(meta.getDriverVersion()).append('\n');
			sb.append("Tables:");
			try (ResultSet rs = meta.getTables(null, null, "%", new String[] { "TABLE" })) {
				while (rs.next()) {
					sb.append(' ').append(rs.getString("TABLE_NAME"));
				}
			}
			System.out.println(sb);
			logger.info(sb.toString());
		} finally {
			disconnect();
		}
	}

	private void execute(String sql) throws SQLException {
		if (logger.debugIsEnabled()) {
			logger.debug(sql);
		}
		try (Statement stat = jdbcConnection.createStatement()) {
			stat.execute(sql);
		}
		endOfTransaction(true);
	}
}
