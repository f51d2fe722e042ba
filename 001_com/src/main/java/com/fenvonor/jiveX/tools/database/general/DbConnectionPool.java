package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.thread.StackTraces;
import com.fenvonor.tools.util.ObjectPool;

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
 * Class to maintain connection pools for database accessors.
 * 
 * @param <T> the database accessor type.
 * 
 * @see DbAccessorInterface
 * 
 */
public abstract class DbConnectionPool<T extends DbAccessorInterface> {

  /**
   * Statistics key for unpooled accessors whose pool name is null or empty, so their acquires and
   * releases land in one entry.
   */
  private static final String DEFAULT_POOL_NAME = "no connection name given";

  /** Protocol/Vender dependent identifiers of database URLS */
  protected final String url;
  /** Connection properties for this pool (e.g. password, user, urls ...) */
  protected final Properties properties;
  /** Configuration flag for enable or disable pooling in general */
  protected final boolean poolEnabled;
  /** Maps pool name onto ObjectPool of database accessor interfaces */
  protected final ConcurrentHashMap<String, ObjectPool<DbAccessorInterface>> pools;
  /** Database specific settings and information values */
  protected final Map<String, String> settings;
  /** Logger for any pool/data access related information */
  protected final Logger logger;
  /** Timer task that periodically keeps idle connections alive */
  protected ConnectionKeeper connectionKeeper;
  /**
   * Counters of unpooled accessors only, because countConnection skips them while pooling is true.
   * activeCount holds accessors currently handed out; totalCount holds all ever created.
   */
  protected AtomicLong activeCount;
  protected AtomicLong totalCount;
  /**
   * Time of the last unpooled acquire in milliseconds, 0 until the first one.
   */
  protected long lastAccessTime;

  /** Enable or disable any pooling behavior */
  private boolean pooling;
  /** The statistic objects of every pool */
  private ConcurrentHashMap<String, PoolStatistics> poolStats;
  private PoolStatusReporter reporter;

  /**
   * Creates a pool manager for the given database URL.
   * 
   * @param logger of the creating module
   * @param url    identifiers of database URLS
   * @param props  connection properties
   * @param pool   use pooling
   */
  public DbConnectionPool(
      Logger logger,
      String url,
      Properties props,
      boolean pool) {
    this.url = url;
    this.properties = props;
    this.poolEnabled = pool;
    pools = new ConcurrentHashMap<String, ObjectPool<DbAccessorInterface>>();
    poolStats = new ConcurrentHashMap<String, PoolStatistics>();
    settings = new LinkedHashMap<String, String>();
    this.logger = logger;
    activeCount = new AtomicLong(0);
    totalCount = new AtomicLong(0);
    lastAccessTime = 0L;
    // Pooling is off for Derby URLs, for URLs containing pool=false, and when props sets pool to
    // anything other than true (case ignored). Null props leave it on. url must not be null since
    // it is lower-cased here.
    pooling = !url.toLowerCase().contains("jdbc:derby")
        && !url.toLowerCase().contains("pool=false")
        && (props == null || Boolean.parseBoolean(props.getProperty("pool", "true")));

    // settings must exist before this line because the keeper reads interactive_timeout and
    // wait_timeout through getSetting while it is constructed. The keeper starts paused whenever
    // pooling is true.
    connectionKeeper = new ConnectionKeeper(this, pools, pooling);
    this.reporter = new PoolStatusReporter(logger);
  }

  /**
   * Returns JDBC url of the database this pool instance is managing.
   * 
   * @return url
   */
  public String getUrl() {
    return url;
  }

  /**
   * Returns JDBC connection parameters this pool instance is using.
   * 
   * @return connection parameters
   */
  public Properties getProperties() {
    return properties;
  }

  public boolean isPoolEnabled() {
    return poolEnabled;
  }

  /**
   * Returns any database specific setting this pool knows. DBMS implementors should set at least
   * parameters like MAX CONNECTIONS etc. to have a readable status report.
   * 
   * @param key setting key
   * @return value or null, never throws NPE
   */
  public String getSetting(String key) {
    return key != null ? settings.get(key) : null;
  }

  /**
   * Sets database specific settings. DBMS implementors should set at least parameters like MAX
   * CONNECTIONS etc. to have a readable status report.
   * 
   * @param key   setting key
   * @param value setting value
   */
  public void setSetting(String key, String value) {
    if (key != null) {
      settings.put(key, value);
    }
  }

  /**
   * Increase or decrease pool statistics.
   * The references are only counted if pooling is disabled.
   * 
   * @param increase true if a new reference was made
   */
  public void countConnection(boolean increase) {
    if (pooling) {
      return;
    }
    if (increase) {
      activeCount.incrementAndGet();
      totalCount.incrementAndGet();
      lastAccessTime = System.currentTimeMillis();
    } else {
      activeCount.decrementAndGet();
    }
  }

  /**
   * Creates a Database accessor for given url. The accessor is not connected automatically to the
   * database and no hooks are executed. Only creates the accessor with the given parameters and
   * returns it.
   * 
   * @param url        database url
   * @param properties database connection properties
   * @return accessor
   * @throws Exception if any problem occurs on creation of accessors
   */
  protected abstract T createAccessor(String url, Properties properties) throws Exception;

  /**
   * Creates a Database accessor for the given url with {@link #createAccessor(String, Properties)}.
   * After creation of the accessor all hooks are executed and the accessor is returned or thrown
   * any errors.
   * 
   * @param url        database url
   * @param properties database connection properties
   * @return accessor
   * @throws Exception if any problem occurs on creation of accessors
   */
  public T newAccessor(String url, Properties properties) throws Exception {
    DbAccessorInterface dai = createAccessor(url, properties);
    try {
      // handleSqlException never returns normally, so a failing hook always ends in an exception
      // and no accessor is returned.
      dai.onCreateJiveXPoolConnectionHandling(properties);
    } catch (SQLException ex) {
      handleSqlException(ex);
    }
    return (T) dai;
  }

  private List<DbAccessorInterface> createAccessors(
      String url,
      Properties properties,
      int count,
      String poolName) throws Exception {
    List<DbAccessorInterface> result = new ArrayList<DbAccessorInterface>(count);
    // All or nothing: if any accessor fails, those already created are disconnected before
    // rethrowing, so callers never get a partial list.
    try {
      for (int i = 0; i < count; i++) {
        DbAccessorInterface dai = newAccessor(url, properties);
        dai.setPoolName(poolName);
        result.add(dai);
      }
    } catch (Exception ex) {
      disconnectAll(result);
      throw ex;
    }
    return result;
  }

  /**
   * Creates a new database connection pool with the given name, if the pool does
   * not already exist.
   * 
   * @param poolName name of new connection pool
   * @param poolSize number of connections to keep
   * @throws Exception if connections cannot be established
   */
  public synchronized void createPool(String poolName, int poolSize) throws Exception {
    if (!poolEnabled || poolName == null) {
      return;
    }

    // A system property jx.cs.dbPoolSize.<poolName> overrides the requested size.
    poolSize = readPoolSize(poolName, poolSize, logger);

    // A second create never resizes. The existing pool is kept and only a warning is logged;
    // resizePool changes the size.
    if (pools.containsKey(poolName)) {
      this.logger.warn("Duplicate creation of database connection pool " + poolName
          + ", requested size: " + poolSize
          + " - existing size: " + getPoolSize(poolName));
      return;
    }
    try {
      long t = System.currentTimeMillis();
      final Properties props =
          DatabaseUtils.getURLProperties(url, properties);
      // The pool is registered only after every connection was created, so a failure leaves no
      // entry under poolName.
      List<DbAccessorInterface> freeConnections = createAccessors(url, props, poolSize, poolName);
      pools.put(poolName, new ObjectPool<DbAccessorInterface>(freeConnections, poolName));
      if (logger.infoIsEnabled()) {
        logger.info("Create " + poolSize + " connections in pool " + poolName
            + ". Time in ms: " + (System.currentTimeMillis() - t));
      }
    } catch (SQLException e) {
      // Only SQLException gets the pool name and size added; other exceptions propagate unchanged.
      throw new SQLException(
          "Unable to create db accessor pool \"" + poolName + "\" with " + poolSize + " connections.", e);
    }
  }

  private void disconnectAll(Collection<DbAccessorInterface> freeConnections) {
    for (DbAccessorInterface dai : freeConnections) {
      try {
        disconnectAccessor(dai);
      } catch (Exception ex) {
        logger.error("Unable to release db connection.", ex);
      }
    }
  }

  /**
   * Resizes the existing pool or creates a new one if not found.
   * 
   * @param poolName name of connection pool
   * @param poolSize number of connections to keep per pool
   * @throws Exception if connections cannot be established or released.
   */
  public synchronized void resizePool(String poolName, int poolSize) throws Exception {
    if (!poolEnabled || poolName == null) {
      return;
    }

    poolSize = readPoolSize(poolName, poolSize, logger);

    ObjectPool<DbAccessorInterface> currentPool = pools.get(poolName);
    if (currentPool == null) {
      // createPool is synchronized on the same monitor, and the reentrant lock lets it run inside
      // this call.
      createPool(poolName, poolSize);
      return;
    }
    int currentSize = currentPool.getTotalCount();
    if (currentSize != poolSize) {
      growOrShrinkPool(currentPool, poolSize);
    }
  }

  private void growOrShrinkPool(ObjectPool<DbAccessorInterface> currentPool, int poolSize)
      throws Exception {
    int currentSize = currentPool.getTotalCount();
    logger.info("Updating pool size from " + currentSize + " to " + poolSize);
    // Growing creates only the difference, e.g. 5 to 8 creates 3. If that fails, createAccessors
    // has already disconnected the new ones and the pool keeps its old size. Shrinking disconnects
    // the accessors that removeItems returns.
    try {
      if (poolSize > currentSize) {
        int createConnections = poolSize - currentSize;
        final Properties props =
            DatabaseUtils.getURLProperties(url, properties);
        List<DbAccessorInterface> createdAccessors =
            createAccessors(url, props, createConnections, currentPool.getName());
        currentPool.addItems(createdAccessors);
      } else if (poolSize < currentSize) {
        Collection<DbAccessorInterface> removedAccessors = currentPool.removeItems(currentSize - poolSize);
        disconnectAll(removedAccessors);
      }
    } catch (Exception e) {
      // A failure in either direction is wrapped in a generic Exception with the cause attached.
      throw new Exception("Failed to update connection pool!", e);
    }
  }

  /**
   * Disconnect and remove existing pool.
   * 
   * @param poolName name of connection pool
   */
  public synchronized void removePool(String poolName) {
    if (poolName != null) {
      // Removing the entry first means accessors still borrowed from this pool find no pool on
      // release and are disconnected there instead of returned.
      ObjectPool<DbAccessorInterface> pool = pools.remove(poolName);
      if (pool != null) {
        int poolSize = pool.getTotalCount();
        if (!pool.isIdle()) {
          logger.warn("In Pool " + poolName + " are " + pool.getBusyCount() + " connection in use ");
        }
        // Only free accessors are disconnected here. The logged count is the total taken before
        // removal, busy accessors included.
        disconnectAll(pool.getFreeItems());
        if (logger.infoIsEnabled()) {
          logger.info("Number of released connections: " + poolSize + " in pool " + poolName);
        }
      }
    }
  }

  /**
   * Release existing connections and clear data structure.
   */
  public synchronized void removeAllPools() {
    // Iterate over a snapshot of the names, since removePool removes entries from the map.
    String[] currentPools = pools.keySet().toArray(new String[0]);
    for (String poolName : currentPools) {
      removePool(poolName);
    }
  }

  /**
   * Gets the number of connections in the given record set pool.
   * 
   * @param poolName name of connection pool
   * @return total number of connections
   */
  public synchronized int getPoolSize(String poolName) {
    // The ObjectPool is read through its PoolStatistics view. Unknown pools and a null name report
    // 0.
    com.fenvonor.tools.util.PoolStatistics pool = null;
    if (poolName != null) {
      pool = pools.get(poolName);
    }
    return pool == null ? 0 : pool.getTotalCount();
  }

  /**
   * Gets a the first available connection in a given record set pool.
   * If no more element is available this method blocks until an element is returned.
   * 
   * @param poolName of the record set pool
   * @param logger   of the code that is using the accessor. May NOT be null.
   * @return a DbAccessorInterface or null
   * @throws InterruptedException if the current thread is interrupted
   * @throws DBPoolException      if no connection could be established.
   */
  public T getAccessor(String poolName, Logger logger) throws InterruptedException, DBPoolException {
    // A negative timeout makes getAccessorTimeout block without limit.
    return getAccessorTimeout(poolName, -1, logger);
  }

  /**
   * Gets a the first available connection in a given record set pool.
   * If no more element is available this method blocks until timeout occurs.
   * <b>Caution</b> the timeout is only supported for pooled connections. In case of a new database
   * connection a blocking till timeout is not guaranteed.
   * 
   * @param poolName of the record set pool
   * @param timeout  the timeout value is the number of milliseconds to wait
   * @param logger   of the code that is using the accessor. May NOT be null.
   * @return a DbAccessorInterface or null
   * @throws InterruptedException if the current thread is interrupted
   * @throws DBPoolException      if no connection could be established.
   */
  public T getAccessorTimeout(String poolName, long timeout, Logger logger)
      throws InterruptedException, DBPoolException {
    // this.logger is the pool's own logger. The logger parameter belongs to the caller and is
    // attached to the accessor below.
    if (this.logger.debugIsEnabled()) {
      this.logger.debug("Trying to get a dbAccessor from pool '" + poolName + "'");
    }
    long t = System.currentTimeMillis();
    DbAccessorInterface dai = null;
    ObjectPool<DbAccessorInterface> pool = null;
    if (poolName != null) {
      pool = pools.get(poolName);
    }
    if (pool == null) {
      // Either not using connection pooling or connection is managed by some other connection
      // management components.
      final Properties props =
          DatabaseUtils
              .getURLProperties(url, properties);
      if (this.logger.debugIsEnabled()) {
        this.logger.debug("DBPool '" + poolName + "' is an unknown pool (Pool is null) !!!");
      }
      try {
        // Unpooled path: a new accessor per call, so the timeout does not apply. The null or
        // unknown name is stored on the accessor so releaseAccessor disconnects it instead of
        // returning it to a pool.
        dai = newAccessor(url, props);
        dai.setPoolName(poolName);
        handleGetConnection(dai, props);
      } catch (Exception e) {
        throw new DBPoolException(e);
      }
      // Null and empty names share the DEFAULT_POOL_NAME entry. recordRelease maps names the same
      // way, so acquire and release meet in one entry.
      String key = StringTool.isDefined(poolName) ? poolName : DEFAULT_POOL_NAME;
      poolStats.computeIfAbsent(key, PoolStatistics::new).recordAcquire();
      countConnection(true);
    } else {
      // Non-negative timeouts go to borrowTimeout; negative ones block in borrow until an accessor
      // is free.
      if (timeout >= 0) {
        dai = pool.borrowTimeout(timeout);
      } else {
        dai = pool.borrow();
      }
      try {
        if (dai.isConnected()) {
          if (this.logger.debugIsEnabled()) {
            this.logger.debug("DbAccessor of pool \"" + poolName + "\" is still connected.");
          }
        } else {
          try {
            final Properties props =
                DatabaseUtils.getURLProperties(url,
                    properties);
            // A borrowed accessor that reports itself disconnected is reconnected in place rather
            // than replaced.
            connectAccessor(dai, props);
            if (this.logger.infoIsEnabled()) {
              this.logger.info("Reconnected DbAccessor of pool \"" + poolName + "\"");
            }
          } catch (SQLException e) {
            // Return the accessor before throwing so a failed reconnect does not shrink the free
            // capacity of the pool.
            pool.release(dai);
            if (this.logger.infoIsEnabled()) {
              this.logger.info("FAILED reconnecting DbAccessor of pool: " + poolName + ", returned DbAccessor to pool.");
            }
            throw new DBPoolException(e);
          }
        }
      } catch (SQLException e) {
        pool.release(dai);
        throw new DBPoolException(e);
      }
    }
    // The caller's logger stays on the accessor until releaseAccessor resets it.
    dai.initLogger(logger);
    if (this.logger.debugIsEnabled()) {
      // The call stack is captured only at debug level. disconnectAccessor logs it when the
      // accessor is closed.
      dai.setCallStack(StackTraces.currentStackTrace());
    }
    if (this.logger.debugIsEnabled()) {
      this.logger.debug("Pool " + poolName + ", time for get connection in ms: "
          + (System.currentTimeMillis() - t));
    }
    return (T) dai;
  }

  private void handleGetConnection(DbAccessorInterface dai, final Properties props)
      throws SQLException {
    try {
      dai.onGetConnectionHandling(props);
    } catch (SQLException ex) {
      handleSqlException(ex);
    }
  }

  /**
   * Gets the number of connections available.
   * The result can change at any time as long as the synchronization is not prevented.
   * 
   * @param poolName name of connection pool
   * @return number of connections free for use
   */
  public int getRemainingCapacity(String poolName) {
    ObjectPool<DbAccessorInterface> pool = null;
    if (poolName != null) {
      pool = pools.get(poolName);
    }
    if (pool == null) {
      // Unpooled names create a new accessor per request, so no limit applies here.
      return Integer.MAX_VALUE;
    }
    return pool.getFreeCount();
  }

  private void connectAccessor(DbAccessorInterface dai, Properties props) throws SQLException {
    try {
      dai.connect(props);
    } catch (SQLException ex) {
      handleSqlException(ex);
    }
  }

  private void handleSqlException(SQLException e) throws SQLException {
    // This method never returns normally. The listed error codes, SQL states and any message
    // containing "too many connections" are rethrown with the current pool status appended;
    // everything else is rethrown unchanged.
    if (e.getErrorCode() == 1040) {
      throw new SQLException("Unable to establish new database connection." + getStatus(false), e);
    }
    if (e.getErrorCode() == 1203) {
      throw new SQLException("Unable to establish new database connection." + getStatus(false), e);
    }
    if ("08004".equals(e.getSQLState())) {
      throw new SQLException("Unable to establish new database connection." + getStatus(false), e);
    }
    if ("42000".equals(e.getSQLState())) {
      throw new SQLException("Unable to establish new database connection." + getStatus(false), e);
    }
    if (e.getMessage() != null) {
      if (e.getMessage().toLowerCase().indexOf("too many connections") != -1) {
        throw new SQLException("Unable to establish new database connection." + getStatus(false), e);
      }
    }
    // Fallback: rethrow everything else
    throw e;
  }

  /**
   * Report useful statistics about the pool.
   * 
   * @param details include information of all pools that have been accessed in the past
   * @return status report
   */
  public synchronized String getStatus(boolean details) {
    // Maps are copied so the reporter formats a snapshot. The counters are passed live.
    return reporter.formatStatus(
        new HashMap<>(pools),
        new HashMap<>(poolStats),
        totalCount,
        activeCount,
        lastAccessTime,
        settings.get("max_connections"),
        details);
  }

  /**
   * Provides a String describing the database specific settings, one "key = value" per line.
   * 
   * @return settings as formatted string
   */
  public synchronized String describeSettings() {
    // LinkedHashMap keeps insertion order, e.g. setting a=1 then b=2 yields "a = 1" and "b = 2" on
    // separate lines.
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> item : settings.entrySet()) {
      sb.append(item.getKey()).append(" = ").append(item.getValue()).append(System.lineSeparator());
    }
    return sb.toString();
  }

  /**
   * Release a database connection back into the pool to make it available for other users.
   * The given accessor is cleaned up before it is returned to its pool.
   * 
   * @param dai the accessor to release. May be null.
   */
  public void releaseAccessor(DbAccessorInterface dai) {
    if (dai == null) {
      return;
    }
    // Three paths: a null pool name or a removed pool disconnects the accessor and counts down the
    // unpooled statistics. A live pool gets it cleaned and returned still connected.
    dai.resetLogger();
    String poolName = dai.getPoolName();
    if (poolName == null) {
      disconnectAccessor(dai);
      recordRelease(DEFAULT_POOL_NAME);
      countConnection(false);
    } else {
      ObjectPool<DbAccessorInterface> pool = pools.get(poolName);
      if (pool == null) {
        // pool was removed or database changed->old accessor unused
        disconnectAccessor(dai);
        recordRelease(poolName);
        countConnection(false);
      } else {
        cleanupAccessor(dai);
        pool.release(dai);
      }
    }
  }

  protected void recordRelease(String poolName) {
    // Same name mapping as the acquire side. With no statistics entry for the name, nothing is
    // recorded.
    PoolStatistics values = poolStats.get(StringTool.isDefined(poolName) ? poolName : DEFAULT_POOL_NAME);
    if (values != null) {
      values.recordRelease();
    }
  }

  /**
   * Disconnects a dbAccessor if necessary.
   * 
   * @param dai the accessor to be disconnected. May be null.
   */
  private void disconnectAccessor(DbAccessorInterface dai) {
    if (dai != null) {
      try {
        // SQLException is only logged, so disconnectAll carries on with the remaining accessors.
        dai.disconnect();
      } catch (SQLException ex) {
        logger.warn("Error while disconnect from database!", ex);
      }
      if (logger.debugIsEnabled()) {
        logger.debug("Closed DbAccessor. Opening call stack was: " + dai.getCallStack());
      }
    }
  }

  /**
   * Cleans up accessor.
   * 
   * @param dai to clean up. May be null.
   */
  private void cleanupAccessor(DbAccessorInterface dai) {
    if (dai != null) {
      dai.cleanup();
    }
  }

  /**
   * Stop the timer that keeps the connections alive
   * (e.g. can be necessary for shutdown)
   */
  public void stopKeeper() {
    connectionKeeper.stop();
  }

  public static int readPoolSize(String poolName, int defaultPoolSize, Logger logger) {
    // e.g. pool "main" with -Djx.cs.dbPoolSize.main=20 yields 20 whatever the caller asked for. An
    // unparsable value is logged and defaultPoolSize is kept, so logger must not be null.
    String sysPropName = "jx.cs.dbPoolSize." + poolName;
    String sDefaultPoolSize = Integer.toString(defaultPoolSize);
    String sPoolSize = System.getProperty(sysPropName, sDefaultPoolSize);
    int result = defaultPoolSize;
    try {
      result = Integer.parseInt(sPoolSize);
    } catch (Exception ex) {
      logger.error("Illegal value for property " + sysPropName + " = " + sPoolSize, ex);
    }
    return result;
  }

  public void setPooling(boolean flag) {
    // Turning pooling on also pauses the keeper and stops unpooled counting; turning it off
    // resumes both.
    pooling = flag;
    connectionKeeper.setPaused(flag);
  }

}
