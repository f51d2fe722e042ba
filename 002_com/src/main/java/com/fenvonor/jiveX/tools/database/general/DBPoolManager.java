/*
 * Manages named pools of database accessors and hands out accessors from them, falling back to a
 * freshly created, unpooled accessor when no pool exists under the requested name. createDBPool
 * and updateDBPool build or resize the pools in poolTable, which is shared with the
 * DBConnectionKeeper. getDbAccessor takes an accessor and reconnects it if needed, or creates a
 * new one and counts it per name. releaseDbAccessor either cleans it up and returns it to its
 * pool, or closes it and decrements those counters. Subclasses supply only newDBAccessor, and a
 * system property can override pool sizes.
 */
package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.lang.StackTraces;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.Pool;
import com.fenvonor.tools.util.PoolStatisticsInterface;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A generic database accessor pool manager that can be derived for specific implementations of database
 * accessors.
 */
public abstract class DBPoolManager<T extends DbAccessorInterface> {
	/**
	 * Key in namedConnectionTable for unpooled accessors requested without a defined pool name;
	 * getDbAccessor and decreaseConnectionCount both map undefined names to it.
	 */
	private static final String NO_CONNECTION_NAME_GIVEN = "no connection name given";
	/**
	 * default URL of the db
	 */
	protected final String defaultURL;
	/**
	 * properties needed for the db access
	 */
	protected final Properties defaultProperties;
	/**
	 * use a db pool
	 */
	protected final boolean usePool;
	/**
	 * Pools keyed by name; the same map instance is handed to the DBConnectionKeeper, so pools
	 * added or removed here are seen by it.
	 */
	protected final ConcurrentHashMap<String, Pool<DbAccessorInterface>> poolTable;
	/**
	 * Insertion order is kept so getDatabaseVariables lists variables in the order they were first
	 * set.
	 */
	protected final Map<String, String> dbVariables;
	protected final Logger logger;
	protected DBConnectionKeeper dbConnectionKeeper;
	/**
	 * Number of unpooled accessors currently handed out; the next two fields hold the total ever
	 * handed out and the time of the latest one.
	 */
	protected AtomicLong unPooledConnectionCount;
	protected AtomicLong totalUnPooledConnectionGetCount;
	protected long lastUnPooledConnectionGet;
	/**
	 * While true, updateUnPooledConnectionCounter does nothing, so the unpooled counters stay
	 * unchanged.
	 */
	private boolean useMariaDBPool;

	/**
	 * Per-name counts of unpooled accessors; entries are created on first use and are not removed
	 * here.
	 */
	private ConcurrentHashMap<String, NamedConnection> namedConnectionTable;

	private DBConnectionStatsCreator dbStatsCreator;

	/**
	 * Create a new DBPoolManger instance. 
	 * @param logger The default logger used in this class.
	 * @param defaultURL
	 * @param defaultProperties
	 * @param usePool
	 */
	public DBPoolManager(Logger logger, String defaultURL, Properties defaultProperties, boolean usePool) {
		this.defaultURL = defaultURL;
		this.defaultProperties = defaultProperties;
		this.usePool = usePool;
		poolTable = new ConcurrentHashMap<>();
		namedConnectionTable = new ConcurrentHashMap<>();
		dbVariables = new LinkedHashMap<>();
		this.logger = logger;
		unPooledConnectionCount = new AtomicLong(0);
		totalUnPooledConnectionGetCount = new AtomicLong(0);
		lastUnPooledConnectionGet = 0;
		
		// True only if the lowercased URL lacks "pool=false" and the "pool" property is absent or
		// parses as true; for example a URL with "Pool=FALSE" gives false, and so does the
		// property value "yes", since parseBoolean accepts only "true".
		useMariaDBPool = !defaultURL.toLowerCase().contains("pool=false")
				&& (defaultProperties == null ||
				Boolean.parseBoolean(defaultProperties.getProperty("pool", "true")));
		// The keeper receives this manager and the live pool table, not a copy.
		dbConnectionKeeper = new DBConnectionKeeper(this, poolTable, useMariaDBPool);
		dbStatsCreator = new DBConnectionStatsCreator(logger);
	}

	/**
	 * get default URL of the db
	 */
	public String getDBAccessorURL() {
		return defaultURL;
	}
	
	/** Returns the default properties of this accessor pool. */
	public Properties getProperties() {
		return defaultProperties;
	}

	/**
	 * get the pool flag
	 */
	public boolean isUsePool() {
		return usePool;
	}
	
	/** Returns the value of the database variable with the given name. */
	public String getDBVariable(String name) {
		return name == null ? null : dbVariables.get(name);
	}
	
	/** Sets the value of a database variable to the given value. */
	public synchronized void setDBVariable(String name, String value) {
		if (name != null) {
			dbVariables.put(name, value);
		}
	}

	/**
	 * inc or dec the counter for unpooled connections
	 */
	public void updateUnPooledConnectionCounter(boolean increase) {
		// With the flag set, neither the open count nor the total or timestamp is updated, so the
		// connection stats show no unpooled activity.
		if (useMariaDBPool) return;
		if (increase) {
			unPooledConnectionCount.incrementAndGet();
			totalUnPooledConnectionGetCount.incrementAndGet();
			lastUnPooledConnectionGet = System.currentTimeMillis();
		} else {
			unPooledConnectionCount.decrementAndGet();
		}
	}

	/**
	 * create a new DBAccessor
	 */
	protected abstract T newDBAccessor(String url, Properties properties) throws Exception;
	
	/** Creates a pooled database connection with the given parameters. */
	public T createDBAccessor(String url, Properties properties) throws Exception {
		// If the handling after creation fails, the accessor is disconnected before rethrowing so
		// it is not left open. SQL errors additionally go through handleSQLException, which logs
		// the connection stats first.
		T newDBAccessor = newDBAccessor(url, properties);
		try {
			newDBAccessor.onCreateJiveXPoolConnectionHandling(properties);
			return newDBAccessor;
		} catch (SQLException e) {
			closeDBAccessor(newDBAccessor);
			throw handleSQLException(e);
		} catch (Exception e) {
			closeDBAccessor(newDBAccessor);
			throw e;
		}
	}

	/**
	 * Creates the given number of accessors for the pool; already created ones are closed if one fails.
	 */
	private List<DbAccessorInterface> createDBAccessors(String url, Properties properties, int count,
			String poolName) throws Exception {
		// All-or-nothing: if any creation fails, the accessors already created in this call are
		// closed and the exception is rethrown.
		List<DbAccessorInterface> newConnections = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				T accessor = createDBAccessor(url, properties);
				accessor.setPoolName(poolName);
				newConnections.add(accessor);
			}
		} catch (Exception e) {
			closeConnections(newConnections);
			throw e; 
		}
		return newConnections;
	}

	/**
	 * Erzeugt einen DB Connection pool mit. Falls Sie das flag (usePool) auf false gesetzt haben, wird diese Methode
	 * keine Aktionen ausführen
	 *
	 * @param poolName   the name of the pool
	 * @param dbPoolSize the size the pool
	 * @throws SQLException
	 */
	public synchronized void createDBPool(String poolName, int dbPoolSize) throws Exception {
		// No-op when pooling is disabled or the name is null.
		if (usePool && poolName != null) {
			int newSize = readPoolSize(poolName, dbPoolSize, logger);

			// An existing pool is left untouched even if the requested size differs; only a
			// warning is logged.
			if (!poolTable.containsKey(poolName)) {
				try {
					long l = System.currentTimeMillis();
					Properties properties = DatabaseUtils.getURLProperties(defaultURL, defaultProperties);
					List<DbAccessorInterface> connections = createDBAccessors(defaultURL, properties, newSize,
							poolName);

					poolTable.put(poolName, new Pool<DbAccessorInterface>(connections, poolName));
					if (logger.infoIsEnabled()) {
						logger.info("Create " + newSize + " connections in pool " + poolName + ". Time in ms: " +
								(System.currentTimeMillis() - l));
					}
				} catch (SQLException e) {
					// Only SQL errors are wrapped with the pool name and size; other exceptions
					// from createDBAccessors propagate unchanged.
					throw new SQLException("Unable to create db accessor pool \"" + poolName + "\" with " + newSize +
							" connections.", e);
				}
			} else {
				logger.warn("Duplicate creation of database connection pool " + poolName + ", requested size: " +
						newSize + " - existing size: " + getDBPoolSize(poolName));
			}
		}
	}

	private void closeConnections(Collection<DbAccessorInterface> newConnections) {
		for (DbAccessorInterface dbAccessor : newConnections) {
			try {
				closeDBAccessor(dbAccessor);
			} catch (Exception ex) {
				logger.error("Unable to release db connection.", ex);
			}
		}
	}

	/**
	 * Creates the pool if it is missing; otherwise it resizes only when the size, after the system
	 * property override, differs from the current one.
	 */
	public synchronized void updateDBPool(String poolName, int dbPoolSize) throws Exception {
		if (usePool && poolName != null) {
			int newSize = readPoolSize(poolName, dbPoolSize, logger);

			Pool<DbAccessorInterface> pool = poolTable.get(poolName);
			if (pool == null) {
				createDBPool(poolName, newSize);
				return;
			}

			int currentPoolSize = pool.getPoolSize();
			if (currentPoolSize != newSize) {
				updatePoolSize(pool, newSize);
			}
		}
	}

	/**
	 * Grows or shrinks by the difference, e.g. 5 to 8 creates 3 new accessors and 8 to 5 removes 3
	 * and closes them. Any failure is wrapped in a generic Exception.
	 */
	private void updatePoolSize(Pool<DbAccessorInterface> pool, int numberOfElements) throws Exception {
		int currentPoolSize = pool.getPoolSize();
		logger.info("Updating pool size from " + currentPoolSize + " to " + numberOfElements);

		try {
			if (numberOfElements > currentPoolSize) {
				int count = numberOfElements - currentPoolSize;
				Properties properties = DatabaseUtils.getURLProperties(defaultURL, defaultProperties);
				List<DbAccessorInterface> newConnections = createDBAccessors(defaultURL, properties, count,
						pool.getName());
				pool.addNewItems(newConnections);

			} else if (numberOfElements < currentPoolSize) {
				int count = currentPoolSize - numberOfElements;
				Collection<DbAccessorInterface> removeItems = pool.removeItems(count);
				closeConnections(removeItems);
			}
		} catch (Exception e) {
			throw new Exception("Failed to update connection pool!", e);
		}
	}

	/**
	 * close the connections and delete the pool with the given name
	 */
	public synchronized void clearDBPool(String poolName) {
		if (poolName != null) {
			// The pool is removed from the table first. Later getDbAccessor calls for this name
			// then create unpooled accessors, and releaseDbAccessor closes accessors that still
			// carry this name instead of returning them.
			Pool<DbAccessorInterface> pool = poolTable.remove(poolName);

			if (pool != null) {
				int poolSize = pool.getPoolSize();
				// Busy connections only cause a warning; clearing continues regardless.
				if (!pool.isNoElementBusy()) {
					logger.warn("In Pool " + poolName + " are " + pool.getNumberOfBusyItems() +
							" connection in use ");
				}
				closeConnections(pool.getItems());
				if (logger.infoIsEnabled()) {
					logger.info("Number of released connections: " + poolSize + " in pool " + poolName);
				}
			}
		}
	}
	
	/** Clears all pools. */
	public synchronized void clearAllDBPools() {
		// Iterates over a snapshot of the names because clearDBPool removes entries from the
		// table.
		String[] poolNames = poolTable.keySet().toArray(new String[0]);
		for (String poolName : poolNames) {
			clearDBPool(poolName);
		}
	}

	public synchronized int getDBPoolSize(String poolName) {

		PoolStatisticsInterface pool = null;
		if (poolName != null) {
			pool = poolTable.get(poolName);
		}
		// Returns 0 for a null name or an unknown pool.
		return (pool == null) ? 0 : pool.getPoolSize();
	}

	public T getDbAccessor(String poolName, Logger logger) throws InterruptedException, DBPoolException {
		// A negative timeout selects the untimed getItem call.
		return getDbAccessor(poolName, -1, logger);
	}
	
	/**
	 * The manager's own logger field is used for diagnostics here, while instanceLogger is
	 * attached to the returned accessor and removed again by releaseDbAccessor.
	 */
	public T getDbAccessor(String poolName, long timeoutMS, Logger instanceLogger) throws InterruptedException,
			DBPoolException {
		if (logger.debugIsEnabled()) {
			logger.debug("Trying to get a dbAccessor from pool '" + poolName + "'");
		}
		long time = System.currentTimeMillis();
		Pool<DbAccessorInterface> pool = null;
		DbAccessorInterface db = null;
		if (poolName != null) {
			pool = poolTable.get(poolName);
		}

		// Unknown or null pool name: a new accessor is created, tagged with the name, and counted
		// as unpooled.
		if (pool == null) {
			Properties properties = DatabaseUtils.getURLProperties(defaultURL, defaultProperties);
			if (logger.debugIsEnabled()) {
				logger.debug("DBPool '" + poolName + "' is an unknown pool (Pool is null) !!!");
			}
			try {
				db = createDBAccessor(defaultURL, properties);
				db.setPoolName(poolName);
				connectIfNecessary(db, properties);
				
			} catch (Exception e) {
				// db may still be null if createDBAccessor threw; closeDBAccessor ignores null.
				closeDBAccessor(db);
				throw new DBPoolException(e);
			}
			String connectionEntryName = StringTool.isDefined(poolName) ? poolName : NO_CONNECTION_NAME_GIVEN;
			NamedConnection namedConnection = namedConnectionTable.computeIfAbsent(connectionEntryName, NamedConnection::new);
			namedConnection.increaseConnectionCount();

			updateUnPooledConnectionCounter(true);
		} else {
			// A timeout of 0 or more uses the timed getItem; only negative values wait without a
			// limit.
			if (timeoutMS >= 0) {
				db = pool.getItem(timeoutMS);
			} else {
				db = pool.getItem();
			}
			try {
				// If the check itself throws SQLException, the outer catch returns the accessor to
				// the pool before rethrowing.
				if (!db.isConnected()) {
					try {
						Properties properties = DatabaseUtils.getURLProperties(defaultURL, defaultProperties);
						establishConnection(db, properties);
						if (logger.infoIsEnabled()) {
							logger.info("Reconnected DbAccessor of pool \"" + poolName + "\"");
						}
					} catch (SQLException e) {
						// On a failed reconnect the accessor goes back to the pool so the pool
						// does not shrink by one.
						pool.returnItem(db);
						if (logger.infoIsEnabled()) {
							logger.info("FAILED reconnecting DbAccessor of pool: " + poolName +
									", returned DbAccessor to pool.");
						}
						throw new DBPoolException(e);
					}
				} else {
					if (logger.debugIsEnabled()) {
						logger.debug("DbAccessor of pool \"" + poolName + "\" is still connected.");
					}
				}
			} catch (SQLException e) {
				pool.returnItem(db);
				throw new DBPoolException(e);
			}
		}
		db.initLogger(instanceLogger);
		if (logger.debugIsEnabled()) {
			// The call stack is recorded only with debug logging on; closeDBAccessor prints it
			// when the accessor is closed.
			db.setCallStack(StackTraces.getStackTrace());
		}
		if (logger.debugIsEnabled()) {
			logger.debug("Pool " + poolName + ", time for get connection in ms: " +
					(System.currentTimeMillis() - time));
		}
		// Unchecked cast; every accessor in the pools or created here comes from createDBAccessor,
		// which returns T.
		return (T) db;
	}

	private void connectIfNecessary(DbAccessorInterface db, Properties properties) throws SQLException {
		try {
			db.onGetConnectionHandling(properties);
		} catch (SQLException e) {
			throw handleSQLException(e);
		}
	}

	/**
	 * @return the number of free dbAccessors in the desired pool.
	 */
	public int getNumberOfFreeItems(String poolName) {

		Pool<DbAccessorInterface> pool = null;

		if (poolName != null) {
			pool = poolTable.get(poolName);
		}

		if (pool == null) {
			// An unknown pool reports Integer.MAX_VALUE because getDbAccessor creates unpooled
			// accessors on demand for such names.
			return Integer.MAX_VALUE;
		}
		return pool.getNumberOfFreeItems();
	}

	private void establishConnection(DbAccessorInterface accessor, Properties properties) throws SQLException {
		try {
			accessor.connect(properties);
		} catch (SQLException e) {
			throw handleSQLException(e);
		}
	}

	public synchronized String getConnectionStats(boolean additionalInformation) {
		// Passes copies of both tables so the stats work on a fixed snapshot; "max_connections" is
		// read from the stored database variables.
		return dbStatsCreator.getConnectionStats(new HashMap<>(poolTable),
				new HashMap<>(namedConnectionTable), totalUnPooledConnectionGetCount, unPooledConnectionCount,
				lastUnPooledConnectionGet, dbVariables.get("max_connections"),
				additionalInformation);

	}
	
	public synchronized String getDatabaseVariables() {
		StringBuilder builder = new StringBuilder();
		
		for (Map.Entry<String, String> entry : dbVariables.entrySet()) {
			builder.append(entry.getKey()).append(" = ").append(entry.getValue()).append(System.lineSeparator());
		}
		
		return builder.toString();
	}

	public void releaseDbAccessor(DbAccessorInterface accessor) {
		if (accessor != null) {
			accessor.resetLogger();
			String poolName = accessor.getPoolName();
			// A null pool name marks an unpooled accessor obtained without a name, so it is closed
			// and counted down under the shared key.
			if (poolName == null) {
				closeDBAccessor(accessor);
				decreaseConnectionCount(NO_CONNECTION_NAME_GIVEN);
				updateUnPooledConnectionCounter(false);
			} else {
				Pool<DbAccessorInterface> pool = poolTable.get(poolName);
				// The pool no longer exists (or never did), so the accessor is treated as unpooled
				// and closed.
				if (pool == null) {
					closeDBAccessor(accessor);
					decreaseConnectionCount(poolName);
					updateUnPooledConnectionCounter(false);
				} else {
					// The accessor is cleaned up before it is returned, so the next borrower
					// receives it after cleanup.
					cleanupDBAccessor(accessor);
					pool.returnItem(accessor);
				}
			}
		}
	}

	protected void decreaseConnectionCount(String poolName) {
		// Names without an entry are ignored.
		NamedConnection namedConnection = namedConnectionTable
				.get(StringTool.isDefined(poolName) ? poolName : NO_CONNECTION_NAME_GIVEN);
		if (namedConnection != null) {
			namedConnection.decreaseConnectionCount();
		}
	}

	private void closeDBAccessor(DbAccessorInterface accessor) {
		if (accessor != null) {
			try {
				accessor.disconnect();
			} catch (SQLException e) {
				logger.warn("Error while disconnect from database!", e);
			}
			if (logger.debugIsEnabled()) {
				logger.debug("Closed DbAccessor. Opening call stack was: " + accessor.getCallStack());
			}
		}
	}

	private void cleanupDBAccessor(DbAccessorInterface accessor) {
		if (accessor != null) {
			accessor.cleanup();
		}
	}

	public void shutdownDBConnectionKeeper() {
		dbConnectionKeeper.shutdown();
	}

	public static int readPoolSize(String poolName, int dbPoolSize, Logger logger) {
		// For example, pool "main" with system property jx.cs.dbPoolSize.main=12 gives 12; a
		// non-numeric value logs an error and keeps dbPoolSize.
		String key = "jx.cs.dbPoolSize." + poolName;
		String def = Integer.toString(dbPoolSize);

		String property = System.getProperty(key, def);

		int returnSize = dbPoolSize;
		try {
			returnSize = Integer.parseInt(property);
		} catch (Exception e) {
			logger.error("Illegal value for property " + key + " = " + def, e);
		}

		return returnSize;
	}

	public void setUseMariaDBPool(boolean useMariaDBPool) {
		// The keeper is updated too, so both use the same flag.
		this.useMariaDBPool = useMariaDBPool;
		dbConnectionKeeper.setUseMariaDBPool(useMariaDBPool);
	}
    
    private SQLException handleSQLException(SQLException exception) {
        // Logs full connection stats before the exception is translated by
        // DbAccessor.handleSQLException.
        logger.error(getConnectionStats(true));
        return DbAccessor.handleSQLException(logger, exception);
    }
}
