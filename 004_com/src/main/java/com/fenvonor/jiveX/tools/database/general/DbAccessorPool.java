package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.thread.StackTraces;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.Pool;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Pool handling collection (factory) for Database connections.
 */
@SuppressWarnings({ "PMD.AvoidDuplicateLiterals", "PMD.AvoidSynchronizedAtMethodLevel" })
public abstract class DbAccessorPool<T extends DbAccessorInterface> {

    /** The name of the database schema. */
    protected final String dbName;


    /** The properties object containing all connection properties. */
    protected final Properties properties;

    /** True if connection pooling is switched on. */
    protected final boolean poolEnabled;

    /** The map with the connection pools. */
    protected final ConcurrentHashMap<String, Pool<DbAccessorInterface>> pools;


    /**
     * The map with some settings which are valid for the database management system (e.g.
     * max_connections).
     */
    protected final Map<String, String> settings;

    /** Logger instance. */
    protected final Logger logger;

    /** Keeper for the connections of the pools. */
    protected final DbConnectionKeeper reaper;

    /**
     * Number of currently open connections without pool.
     */
    protected AtomicLong directCount;

    /** Total number of direct (non-pooled) connection requests. */
    protected AtomicLong totalGets;

    /** Date and time of last direct access. */
    protected long lastAccessTime;

    /**
     * Create a DbAccessorPool for the given dbName.
     * @param log
     * @param dbName
     * @param props
     * @param poolEnabled True if connection pooling is switched on.
     */
    public DbAccessorPool(Logger log, String dbName, Properties props, boolean poolEnabled) {
        this.dbName = dbName;
        this.properties = props;
        this.poolEnabled = poolEnabled;
        this.pools = new ConcurrentHashMap<>();
        // Filled through setSetting; getUsageInfo reads the "max_connections" entry.
        this.settings = new HashMap<>();
        logger = log;
        directCount = new AtomicLong(0);
        totalGets = new AtomicLong(0);
        lastAccessTime = 0L;
        // The keeper receives the live map instance, so it also sees pools added later.
        reaper = new DbConnectionKeeper(this, pools);
    }


    /**
     * @return The name of the database schema.
     */
    public String getDbName() {
        return dbName;
    }


    /**
     * @return the properties of this DbAccessorPool.
     */
    public Properties getProperties() {
        return properties;
    }


    /**
     * @return True if connection pooling is switched on.
     */
    public boolean isPoolEnabled() {
        return poolEnabled;
    }

    /** Returns the database setting for the given key, or null. */
    public String getSetting(String key) {
        String retVal = null;
        // A null key yields null instead of a map lookup.
        if (key != null) {
            retVal = settings.get(key);
        }
        return retVal;
    }

    /** Stores a database setting; null keys are ignored. */
    public void setSetting(String key, String value) {
        if (key != null) {
            settings.put(key, value);
        }
    }

    /**
     * Increment the direct connection counters if the parameter is true.<br/>
     * Decrement the number of open direct connections otherwise.
     * @param add - true: add counter increment, false: decrement counter
     */
    public void recordDirectAccess(final boolean add) {
        if (add) {
            directCount.incrementAndGet();
            totalGets.incrementAndGet();
            // Only requests update the last access time; releases just decrement the open count.
            lastAccessTime = System.currentTimeMillis();
        } else {
            directCount.decrementAndGet();
        }
    }

    /**
     * Internal routine to create a new DbAccessor. Called by createConnectedAccessor.
     * @param loggerName
     * @param props
     * @return A new (not yet connected) DbAccessor
     * @throws Exception
     */
    protected abstract T createAccessor(String loggerName, Properties props) throws Exception;

    /**
     * Creates a new DbAccessor and connects it.
     * @param loggerName
     * @param props
     * @return the new 'connected' DbAccessor
     * @throws Exception
     */
    public T createConnectedAccessor(String loggerName, Properties props) throws Exception {
        T myDbAccessor;

        // createAccessor returns an unconnected accessor; connectAccessor adds the limit-aware
        // error wrapping.
        myDbAccessor = createAccessor(loggerName, props);
        connectAccessor(myDbAccessor, props);
        return myDbAccessor;
    }

    /**
     * Creates (several) new DbAccessor(s) and connect them.
     * @param loggerName
     * @param size
     * @return a Collection of new DbAccessors
     * @throws Exception if an error occurred during establishing the pool
     *         connections
     */
    private List<DbAccessorInterface> createAccessors(String loggerName, Properties props, int size, String poolName)
            throws Exception {
        List<DbAccessorInterface> newDbAccessors = new ArrayList<>(size);
        try {
            for (int i = 0; i < size; ++i) {
                DbAccessorInterface mVDbAccessor = createConnectedAccessor(loggerName, props);
                // The pool name lets releaseAccessor route the accessor back to its pool.
                // Accessors without a pool name are treated as direct connections there.
                mVDbAccessor.setPoolName(poolName);
            newDbAccessors.add(mVDbAccessor);
            }
        } catch (Exception e) {
            // Close the accessors already connected in this batch, so a failure part way through
            // leaves no open connection behind, then rethrow the original exception.
            closeAccessors(newDbAccessors);
            throw e;
        }
        return newDbAccessors;
    }

    /**
     * Create a connection pool with the given name if pooling is enabled. Size determines the
     * initial size of the pool. Pool size can be changed later by
     * {@link #setPoolSize(String, int)} if necessary.
     * <p>
     * Note that synchronization eliminates the risk that two threads simultaneously add a pool with
     * the same name - only one will ever be created.
     * </p>
     * @param poolName
     * @param size
     * @throws Exception if an error occurred during creation of the pool
     */
    public final synchronized void createPool(String poolName, int size) throws Exception {
        List<DbAccessorInterface> newConnections;
        long currentTime;
        Properties connectProperties;

        try {
            // With pooling off or a null name, no pool is created and getAccessor hands out direct
            // connections for that name.
            if (!poolEnabled || poolName == null) {
                return;
            }
            // An existing pool keeps its size; setPoolSize is the way to change it.
            if (pools.containsKey(poolName)) {
                logger.warn("Duplicate creation of database connection pool " + poolName + ", requested size: " + size
                        + " - existing size: " + getPoolSize(poolName));
                return;
            }

            currentTime = System.currentTimeMillis();
            connectProperties = DatabaseUtils.getURLProperties(dbName, properties);
            newConnections = createAccessors(dbName, connectProperties, size, poolName);
            // The pool is registered only after every connection succeeded. A failure leaves no
            // entry, so a later call can try again.
            pools.put(poolName, new Pool<>(newConnections, poolName));
            if (logger.infoIsEnabled()) {
                logger.info("Create " + size + " connections in pool " + poolName + ". Time in ms: "
                        + (System.currentTimeMillis() - currentTime));
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped with the pool name and size; other exceptions from
            // createAccessors pass through unchanged.
            throw new SQLException("Unable to create db accessor pool \"" + poolName + "\" with " + size
                    + " connections.", e);
        }
    }

    /**
     * Private routine to release all accessors in a collection. Exceptions are traced but connection
     * release will nevertheless proceed.
     * @param accessors - collection of accessors to close
     */
    private void closeAccessors(final Collection<DbAccessorInterface> accessors) {
        for (DbAccessorInterface oDbAccessor : accessors) {
            try {
                disconnectAccessor(oDbAccessor);
            } catch (Exception e) {
                logger.error("Unable to release db connection.", e);
            }
        }
    }

    /**
     * Change pool size. There are two cases:
     *
     * <ul>
     * <li>pool does not exist: create it with given size</li>
     * <li>pool exists: adjust size (grow by adding connects or shrink by releasing connections)</li>
     * </ul>
     * @param poolName
     * @param size
     * @throws Exception if an error occurred during changing the size of pool connections
     */
    public synchronized void setPoolSize(String poolName, int size) throws Exception {

        Pool<DbAccessorInterface> mPool = null;

        if (!poolEnabled || poolName == null) {
            return;
        }

        mPool = pools.get(poolName);
        if (mPool == null) {
            // Current size is 0, create a pool with requested size
            createPool(poolName, size);
            return;
        }
        // We are here: pool exists
        int curSize = mPool.getPoolSize();
        // Equal size is a no-op, so repeating the same size is cheap.
        if (curSize != size) {
            resizePool(mPool, size);
        }
    }

    /**
     * Change pool size.
     * @param pool
     * @param size
     * @throws Exception
     */
    private void resizePool(Pool<DbAccessorInterface> pool, int size) throws Exception {
        Properties connectProperties;
        int oldSize;

        oldSize = pool.getPoolSize();
        logger.info("Updating pool size from " + oldSize + " to " + size);
        try {
            if (size > oldSize) {
                int diff;
                diff = size - oldSize;
                connectProperties = DatabaseUtils.getURLProperties(dbName, properties);
                pool.addNewItems(createAccessors(dbName, connectProperties, diff, pool.getName()));
            } else if (size < oldSize) {
                // shrink hands back the accessors taken out of the pool; they are disconnected
                // here, and close errors are only logged.
                Collection<DbAccessorInterface> obsoleteAccessors = pool.removeItems(oldSize - size);
                closeAccessors(obsoleteAccessors);
            }
        } catch (Exception e) {
            // Both directions are wrapped. A failed grow leaves the pool at its old size, because
            // createAccessors closed its partial batch.
            throw new Exception("Failed to update connection pool!", e);
        }
    }

    /**
     * Remove a pool from the pool collection and disconnect/release all members of the pool.
     * @param poolName
     */
    public synchronized void removePool(String poolName) {
        Collection<DbAccessorInterface> removedAccessors;

        if (poolName != null) {
            // The map entry goes first. An accessor from this pool that is released later finds no
            // pool and is disconnected instead of being returned.
            Pool<DbAccessorInterface> mPool = pools.remove(poolName);
            if (mPool != null) {
                int oldSize = mPool.getPoolSize();
                // Accessors still in use only trigger a warning; removal proceeds regardless.
                if (!mPool.isNoElementBusy()) {
                    logger.warn("In Pool " + poolName + " are " + mPool.getNumberOfBusyItems() + " connection in use ");
                }
                removedAccessors = mPool.getItems();
                closeAccessors(removedAccessors);
                if (logger.infoIsEnabled()) {
                    logger.info("Number of released connections: " + oldSize + " in pool " + poolName);
                }
            }
        }
    }

    /**
     * Remove all pools and release their connections.
     */
    public synchronized void closeAllPools() {
        // Iterate over a copy of the names, because removePool changes the map during the loop.
        String[] poolNames = pools.keySet().toArray(new String[0]);
        for (String s : poolNames) {
            removePool(s);
        }
    }

    /** Returns the size of the named pool, 0 if there is no such pool. */
    public synchronized int getPoolSize(String poolName) {
        Pool<DbAccessorInterface> mPool = null;

        if (poolName != null) {
            mPool = pools.get(poolName);
        }
        // No pool or pool with zero size is the same...
        return (mPool==null) ? 0 : mPool.getPoolSize();
    }

    /**
     * Return a connected DbAccessor for use. Pooled accessors are allocated from the pool, not
     * pooled accessors are created.
     *
     */
    public T getAccessor(String loggerName, Logger parentLog)
            throws InterruptedException, DBPoolException {
        // -1 selects the untimed acquire, which waits without limit.
        return getAccessorWithTimeout(loggerName, -1L, parentLog);
    }

    /**
     * Return a connected DbAccessor for use. A negative timeout waits without limit for a pooled
     * accessor.
     */
    @SuppressWarnings("unchecked")
    public T getAccessorWithTimeout(String loggerName, long timeout, Logger parentLog)
        throws InterruptedException, DBPoolException {
        long start;
        Pool<DbAccessorInterface> connectionPool = null;
        T myDbAccessor = null;
        Properties connectProperties;

        if (logger.debugIsEnabled()) {
            logger.debug("Trying to get a dbAccessor from pool '" + loggerName + "'");
        }

        start = System.currentTimeMillis();
        // Pool is null if there is no pool with this name
        if (loggerName != null) {
            connectionPool = pools.get(loggerName);
        }
        // A null or unknown pool name falls back to a new direct connection. It is counted in
        // directCount, and releaseAccessor must be called to decrement it again.
        if (connectionPool == null) {
            // Create connected DbAccessor
            connectProperties = DatabaseUtils.getURLProperties(dbName, properties);
            if (logger.debugIsEnabled()) {
                logger.debug("DBPool '" + loggerName + "' is an unknown pool (Pool is null) !!!");
            }

            try {
                myDbAccessor = createConnectedAccessor(dbName, connectProperties);
            } catch (Exception e) {
                throw new DBPoolException(e);
            }

            // Update direct connection count
            recordDirectAccess(true);
        } else {
            // Any timeout of 0 or more uses the timed acquire; only negative values wait without
            // limit.
            if (timeout >= 0) {
                myDbAccessor = (T) connectionPool.getItem(timeout);
            } else {
                myDbAccessor = (T) connectionPool.getItem();
            }
            try {
                // A pooled accessor can come back disconnected; it is reconnected in place instead
                // of being replaced.
                if (!myDbAccessor.isConnected()) {
                    // no connected db connection available:
                    try {
                        connectProperties = DatabaseUtils.getURLProperties(dbName, properties);
                        connectAccessor(myDbAccessor, connectProperties);
                        if (logger.infoIsEnabled()) {
                            logger.info("Reconnected DbAccessor of pool \"" + loggerName + "\"");
                        }
                    } catch (SQLException e) {
                        // return unconnected connection to pool:
                        connectionPool.returnItem(myDbAccessor);
                        if (logger.infoIsEnabled()) {
                            logger.info("FAILED reconnecting DbAccessor of pool: " + loggerName
                                    + ", returned DbAccessor to pool.");
                        }
                        throw new DBPoolException(e);
                    }
                } else {
                    if (logger.debugIsEnabled()) {
                        logger.debug("DbAccessor of pool \"" + loggerName + "\" is still connected.");
                    }
                }
            } catch (SQLException e) {
                connectionPool.returnItem(myDbAccessor);
                throw new DBPoolException(e);
            }
        }
        // The caller's logger is attached for this use only; releaseAccessor resets it.
        myDbAccessor.initLogger(parentLog);
        if (logger.debugIsEnabled()) {
            // The opening call stack is recorded only at debug level; disconnectAccessor logs it,
            // also only at debug level.
            myDbAccessor.setCallStack(StackTraces.currentStackTrace());
        }

        if (logger.debugIsEnabled()) {
            logger.debug("Pool " + loggerName + ", time for get connection in ms: "
                    + (System.currentTimeMillis() - start));
        }
        return myDbAccessor;
    }

    /**
     * Return the number of free connections in the pool.
     * @param loggerName
     * @return Number of free connections in the pool.
     */
    public int getFreeCount(String loggerName) {

        Pool<DbAccessorInterface> connectionPool = null;
        int result = 0;

        if (loggerName != null) {
            connectionPool = pools.get(loggerName);
        }
        if (connectionPool == null) {
            // Unknown names are served by direct connections, which have no free-count limit here.
            result = Integer.MAX_VALUE; // There is no limit on the number free connections without a pool
        } else {
            result = connectionPool.getNumberOfFreeItems();
        }
        return result;
    }

    /**
     * Private routine for connecting dbAccessors. Is only used privately while creating new
     * connections.
     * @param dbAccessor
     * @param connectProperties
     * @throws SQLException
     */
    private void connectAccessor(DbAccessorInterface dbAccessor, Properties connectProperties) throws SQLException {
        try {
            dbAccessor.connect(connectProperties);
        } catch (SQLException e) {
            // Errors that look like a connection limit (the two vendor codes, the two SQLStates or
            // a "too many connections" message) are rethrown with the current pool usage appended,
            // keeping the original as cause. Any other SQLException is rethrown unchanged.
            // getUsageInfo is synchronized on this object; when reached from createPool or
            // resizePool the thread already holds that monitor and re-enters it.
            if (e.getErrorCode() == 1040) {
                // 1040 => Too many connections.
                throw new SQLException("Unable to establish new database connection." + getUsageInfo(false), e);
            } else if (e.getErrorCode() == 1203) {
                // 1203 => Too many connections for this user.
                throw new SQLException("Unable to establish new database connection." + getUsageInfo(false), e);
            } else if ("08004".equals(e.getSQLState())) {
                // 08004 => Server rejected the connection.
                throw new SQLException("Unable to establish new database connection." + getUsageInfo(false), e);
            } else if ("42000".equals(e.getSQLState())) {
                throw new SQLException("Unable to establish new database connection." + getUsageInfo(false), e);
            } else if (e.getMessage() != null && e.getMessage().toLowerCase().indexOf("too many connections") != -1) {
                throw new SQLException("Unable to establish new database connection." + getUsageInfo(false), e);
            } else {
                throw e;
            }
        }
    }


    /**
     * Get information about the database connection usage of the pools and of direct connections.
     * @param detailed - provide detailed statistics of current pool usage?
     * @return String containing various informations about how database connections are used
     */
    public synchronized String getUsageInfo(boolean detailed) {
        // Any failure while collecting statistics is logged and the text built so far is returned;
        // this method never throws.
        StringBuilder usageInfo = new StringBuilder(4096);
        try {
            // Number of connections allowed
            usageInfo.append("\nMax connections allowed by database: ");
            usageInfo.append(settings.get("max_connections"));
    
            usageInfo.append("\nDB connections currently managed by this DBManager:");
            int maxTotal = 0;
            long totalPoolGets = 0;
            long totalBlocked = 0;
            long totalLastAccess = 0;
            long startTime = System.currentTimeMillis();
            long lastAccessTime = 0;
            // Find longest connection pool name and sort the names:
            int maxNameLength = 0;
            // Sorted names give a stable report order; the longest name sets the column width.
            List<String> poolNames = new ArrayList<>(pools.keySet());
            Collections.sort(poolNames);
            for (String poolName : poolNames) {
                maxNameLength = Math.max(maxNameLength, poolName.length());
            }
            // Now gather the statistics
            for (String poolName : poolNames) {
                StringBuilder size = new StringBuilder(256);
                size.append("\n    ");
                try {
                    Pool<DbAccessorInterface> mPool = pools.get(poolName);
                    size.append("Pool \"").append(poolName).append("\""
                            ).append(StringTool.dupeCharacters(maxNameLength - poolName.length(), ' '));
                    size.append(" -> ");
                    if (mPool != null) {
                        size.append(StringTool.toRightAlignedString(Integer.toString(mPool.getPoolSize()), 4, ' '));
                        totalPoolGets += mPool.getPoolSize();
                        if (detailed) {
                            double timeInterval = System.currentTimeMillis() - mPool.getInitTimestamp();
                            long timePoolGets = mPool.getTotalGetCount();
                            long timeBlocked = mPool.getTotalGetWaitCount();
                            long timeLastAccess = mPool.getLastGetTimestamp();
                            startTime = Math.min(startTime, mPool.getInitTimestamp());
                            totalBlocked += timePoolGets;
                            totalLastAccess += timeBlocked;
                            lastAccessTime = Math.max(lastAccessTime, timeLastAccess);
                            size.append(formatUsage(timeInterval, timePoolGets, timeBlocked, timeLastAccess));
                        }
                    } else {
                        size.append("    0");
                    }
                    // The widest line sets the length of the dash separators.
                    maxTotal = Math.max(maxTotal, size.length());
                    usageInfo.append(size);
                } catch (Exception e) {
                    logger.error("Failed getting infos about \"" + poolName + "\"", e);
                    usageInfo.append("Failed getting infos about \"" + poolName + "\": " + e.getMessage());
                }
            }
            // Add direct connects:
            usageInfo.append("\n    Direct connections without pool ");
            // "Pool \"\"" is 7 characters and this label is 32, so padding maxNameLength - 25 puts
            // "->" in the same column as the pool lines.
            usageInfo.append(StringTool.dupeCharacters(maxNameLength - 25, ' '));
            usageInfo.append(" -> ");
            usageInfo.append(StringTool.toRightAlignedString(Long.toString(directCount.get()), 4, ' '));
            if (detailed) {
                // startTime is the earliest pool creation time, or now if no pool was inspected in
                // detail.
                double timeInterval = System.currentTimeMillis() - startTime;
                usageInfo.append(formatUsage(timeInterval, totalGets.get(), -1L, this.lastAccessTime));
            }
            // Add pooled instances:
            usageInfo.append("\n").append(StringTool.dupeCharacters(maxTotal, '-'));
            usageInfo.append("\n    Summary: Total pooled connections");
            // This label is 33 characters; 33 - 26 = 7 matches the "Pool \"\"" frame of the pool
            // lines.
            usageInfo.append(StringTool.dupeCharacters(maxNameLength - 26, ' ')).append(" -> ");
            usageInfo.append(StringTool.toRightAlignedString(Long.toString(totalPoolGets), 4, ' '));
            if (detailed) {
                double timeInterval = System.currentTimeMillis() - startTime;
                usageInfo.append(formatUsage(timeInterval, totalBlocked, totalLastAccess, lastAccessTime));
            }
            // The combined summary appears only after at least one direct connection was
            // requested.
            if (totalGets.get() > 0) {
                // Add pooled and direct instances:
                usageInfo.append("\n    Summary: Total un-/pooled connections");
                // This label is 37 characters; 37 - 30 = 7 keeps the same alignment.
                usageInfo.append(StringTool.dupeCharacters(maxNameLength - 30, ' ')).append(" -> ");
                usageInfo.append(StringTool.toRightAlignedString(Long.toString(totalPoolGets + directCount.get()), 4, ' '));
                if (detailed) {
                    double timeInterval = System.currentTimeMillis() - startTime;
                    usageInfo.append(formatUsage(timeInterval, totalBlocked + totalGets.get(), -1L, Math.max(lastAccessTime, this.lastAccessTime)));
                }
            }
            usageInfo.append("\n").append(StringTool.dupeCharacters(maxTotal, '-'));
        } catch (Throwable e) {
            logger.error("Error getting db pool usage information.", e);
        }
        return usageInfo.toString();
    }

    /**
     * Prepare a string from parameters.
     * @param timeInterval - considered time interval
     * @param timePoolGets - number of connection requests
     * @return formatted info string
     */
    private String formatUsage(double timeInterval, long timePoolGets, long timeBlocked, long timeLastAccess) {
        StringBuilder param = new StringBuilder(256);
        param.append(" - Last access: ");
        // 0 means no access was recorded and prints "never".
        if (timeLastAccess != 0) {
            param.append(DateUtils.simpleIsoDateTimeSDF.format(timeLastAccess));
        } else {
            param.append("never");
        }
        // 86400000 ms is one day. Rates are shown once the interval exceeds a day or any get was
        // recorded.
        if (timeInterval > 86400000 || timePoolGets > 0) {
            param.append(" - Total gets: ");
            param.append(StringTool.toRightAlignedString(Long.toString(timePoolGets), 7, ' '));
            DecimalFormat df = new DecimalFormat("###0.00");
            // The finest unit whose rate reaches 2 is shown. Example: 120 gets over 600000 ms is
            // 0.2 per second, so it shows "Gets per minute: 12.00".
            if (timePoolGets / (timeInterval / 1000) >= 2) {
                String gps = StringTool.toRightAlignedString(df.format(timePoolGets / (timeInterval / 1000)), 7, ' ');
                param.append(" - Gets per second: ").append(gps);
            } else if (timePoolGets / (timeInterval / 60000) >= 2) {
                String gpm = StringTool.toRightAlignedString(df.format(timePoolGets / (timeInterval / 60000)), 7, ' ');
                param.append(" - Gets per minute: ").append(gpm);
            } else if (timePoolGets / (timeInterval / 3600000) >= 2) {
                String gph = StringTool.toRightAlignedString(df.format(timePoolGets / (timeInterval / 3600000)), 7, ' ');
                param.append(" - Gets per hour  : ").append(gph);
            } else if (timePoolGets / (timeInterval / 86400000) >= 2) {
                String gpd = StringTool.toRightAlignedString(df.format(timePoolGets / (timeInterval / 86400000)), 7, ' ');
                param.append(" - Gets per day   : ").append(gpd);
            } else if (timeBlocked == -1) {
                // Only display information for pool, not for direct fetches
            } else {
                param.append(" - Less than 2 gets per day! Maybe this pool is unnecessary.");
            }
            if (timeBlocked != -1) {
                // Only display information for pool, not for direct fetches
                param.append(" - Blocked gets: ");
                param.append(StringTool.toRightAlignedString(Long.toString(timeBlocked), 7, ' '));
                if (timeBlocked > 0) {
                    // Same unit choice for blocked gets, with a threshold of 1 and no per-day
                    // step.
                    if (timeBlocked / (timeInterval / 1000) >= 1) {
                        String gps = StringTool.toRightAlignedString(df.format(timeBlocked / (timeInterval / 1000)), 6, ' ');
                        param.append(" - Blocked gets per second: ").append(gps);
                    } else if (timeBlocked / (timeInterval / 60000) >= 1) {
                        String gpm = StringTool.toRightAlignedString(df.format(timeBlocked / (timeInterval / 60000)), 7, ' ');
                        param.append(" - Blocked gets per minute: ").append(gpm);
                    } else if (timeBlocked / (timeInterval / 3600000) >= 1) {
                        String gph = StringTool.toRightAlignedString(df.format(timeBlocked / (timeInterval / 3600000)), 7, ' ');
                        param.append(" - Blocked gets per hour: ").append(gph);
                    } else {
                        param.append(" - Less than 1 blocked gets per hour.");
                    }
                }
                if (timePoolGets > 0 && timeBlocked > 0) {
                    // Fraction of gets that blocked. Example: 5 blocked of 200 gets gives 0.025,
                    // printed as "2.50%".
                    double blocked = (double) timeBlocked / timePoolGets;
                    param.append(" - ").append(df.format(blocked * 100));
                    param.append("% of all gets were blocked");
                    if (blocked * 100 >= 5) {
                        param.append("! Please consider increasing the pool size.");
                    }
                }
            }
        }
        return param.toString();
    }

    /**
     * Give back a DbAccessorInterface object for reuse. If the connection is pooled, the
     * connection is cleaned up and given back to the pool. If not, the connection is closed.
     *
     * @param dbAccessor
     */
    public void releaseAccessor(DbAccessorInterface dbAccessor) {
        String poolName;
        Pool<DbAccessorInterface> connectionPool;

        if (dbAccessor != null) {
            // The per-use logger is dropped on every path, pooled or direct.
            dbAccessor.resetLogger();
            poolName = dbAccessor.getPoolName();
            // A null pool name marks a direct connection: it is closed and the open direct count
            // goes down.
            if (poolName == null) {
                disconnectAccessor(dbAccessor);
                recordDirectAccess(false);
            } else {
                connectionPool = pools.get(poolName);
                // The pool was removed after this accessor was handed out, so the accessor is
                // closed instead of returned.
                if (connectionPool == null) {
                    // The pool no longer exists, so the connection is closed
                    disconnectAccessor(dbAccessor);
                } else {
                    // Clean up before releasing, so the next borrower gets the accessor in a reset
                    // state.
                    cleanupAccessor(dbAccessor);
                    connectionPool.returnItem(dbAccessor);
                }
            }
        }
    }

    /**
     * Disconnect DbAccessor without any further notice.
     * @param dbAccessor
     */
    private void disconnectAccessor(final DbAccessorInterface dbAccessor) {
        if (dbAccessor != null) {
            try {
                // Disconnect failures are logged as warnings and never propagated, so
                // closeAccessors keeps releasing the rest.
                dbAccessor.disconnect();
            } catch (SQLException e) {
                logger.warn("Error while disconnect from database!", e);
            }
            if (logger.debugIsEnabled()) {
                logger.debug("Closed DbAccessor. Opening call stack was: " + dbAccessor.getCallStack());
            }
        }
    }

    /**
     * Clean DbAccessor before returning it to the pool.
     * @param dbAccessor
     */
    private void cleanupAccessor(DbAccessorInterface dbAccessor) {
        if (dbAccessor != null) {
            dbAccessor.cleanup();
        }
    }

    /**
     * Stop the connection keeper.
     */
    public void shutdown() {
        // Only the keeper is stopped; pools stay open until closeAllPools is called.
        reaper.stop();
    }

}
