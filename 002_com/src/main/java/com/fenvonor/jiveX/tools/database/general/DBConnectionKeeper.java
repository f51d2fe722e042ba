package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.jdbc.StatementCloser;
import com.fenvonor.tools.util.Pool;

import java.sql.Statement;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that inspects pools for connection timeouts and keeps idle
 * connections alive.
 */
public class DBConnectionKeeper
    extends TimerTask
{
    /** Class-specific logger */
    private static final Logger logger = LoggerFactory.getInstance ("DBConnectionKeeper");

    /** Timer for executing the ping operators */
    private Timer timer = new Timer ("DBConnectionKeeper", true);

    /**
     * Reference to the pool table of DBPoolManager. This reference allows performing
     * the polling of connections.
     */
    private Map<String, Pool <DbAccessorInterface>> poolTable;

    /** Pool manager to get server variables from */
    private DBPoolManager<?> dbPoolManager;

    /** Maximum amount of time a connection is allowed waiting */
    private long maxAllowedIdleTime;

    /** Indicator if this is the first time the keep alive routine is run */
    private boolean firstRun = true;

    /** Indicator if using the MariaDB pool */
    private boolean useMariaDBPool;


    /**
     * Constructor
     *
     * @param dbPoolManager manager which also manages all the pools
     * @param poolTable reference to the pools to check the timeouts on
     */
    public DBConnectionKeeper(DBPoolManager<?> dbPoolManager, Map<String, Pool <DbAccessorInterface>> poolTable,
            boolean useMariaDBPool)
    {
        this.dbPoolManager = dbPoolManager;
        this.poolTable = poolTable;
        this.useMariaDBPool = useMariaDBPool;
        // Must be computed before scheduling, because the period below is derived from it.
        maxAllowedIdleTime = getMaxAllowedWaitTimeout();
        logger.info("Using max allowed jdbc connection timeout of "
                + DurationNumberConverter.toConfigString(maxAllowedIdleTime));
        // The first run starts after 90 seconds, then repeats every quarter of the idle limit. The
        // 4 minute floor keeps the period at 60000 ms or more, and Timer rejects a period of zero
        // or less. The timer thread is a daemon and does not keep the JVM alive.
        timer.schedule(this, 90 * 1000, maxAllowedIdleTime / 4);
    }

    /**
     * Retrieves the (most restrictive) allowed idle wait timeout from the database server.
     * Alternatively this timeout can be configured by setting "jx.cs.db.keepAlive" JVM property.
     * The timeout must valid values:
     * {@link DurationNumberConverter#parseDurationString(String)}
     *
     * @return Timeout in milliseconds (but at least 4 minutes), after which a connection
     * is recycled.
     */
    private long getMaxAllowedWaitTimeout()
    {
        String sTimeout = System.getProperty("jx.cs.db.keepAlive");
        // Stays -1 when the property is absent or unparsable, which selects the server variables
        // below.
        long timeout = -1;
        if (StringTool.isDefined (sTimeout)) {
            try {
                // A configured value is used as is, without the division by 4 applied to server
                // values.
                timeout = DurationNumberConverter.parseDurationString(sTimeout);
            } catch (Exception e) {
                logger.error("Invalid value for property \"jx.cs.db.keepAlive\"=" + sTimeout, e);
            }
        }
        // A negative parsed value also falls back to the server variables.
        if (timeout < 0) {
            String iTimeout = dbPoolManager.getDBVariable("interactive_timeout");
            String wTimeout = dbPoolManager.getDBVariable("wait_timeout");
            long itl = 3600 * 1000; // default interactive timeout
            long wtl = 3600 * 1000; // default wait timeout
            try {
                 // A missing or non-numeric variable throws here and leaves the one hour default.
                 itl = Long.parseLong(iTimeout) * 1000; // Convert from seconds to milliseconds
            } catch (Exception e) {}

            try {
                wtl = Long.parseLong(wTimeout) * 1000; // Convert from seconds to milliseconds
            } catch (Exception e) {}

            // The stricter server limit is taken and a quarter of it is used. For example,
            // interactive_timeout 28800 and wait_timeout 600 give 600000 / 4 = 150000 ms, which
            // the floor below raises to 240000 ms.
            timeout = Math.min(itl, wtl);
            timeout /= 4;
        }

        // Example with both defaults: 3600000 / 4 = 900000 ms, so the timer period is 225000 ms.
        return Math.max(timeout, 4 * 60 * 1000); // at least 4 minutes waiting time
    }

    /**
     * This method is triggered at regular intervals and calls the {@link #checkAllPools()} method.
     */
    @Override
    public void run()
    {
        checkAllPools();
    }

    /**
     * Checks all registered pools of the manager, whether one of them blocked
     * for too long by comparing the current timestamp with the timestamp of the
     * last call to get an item from the pool, i.e. a JDBC connection.<p>
     *
     * If one of the pools is detected to not have received a request for
     * too long, then all items of the pool are refreshed.
     */
    public void checkAllPools()
    {
        if (logger.debugIsEnabled())
            logger.debug("Current pool configuration:" + dbPoolManager.getConnectionStats(true));
        // The first round only clears firstRun, so the earliest inspection happens one period
        // after the 90 second delay. The disabled property is read on every run, so setting it at
        // runtime takes effect on the next round.
        if (!useMariaDBPool && !firstRun && !Boolean.getBoolean("jx.cs.db.keepAlive.disabled")) {
            long now = System.currentTimeMillis();
            if (logger.infoIsEnabled()) logger.info("Starting inspection round...");
            Collection<String> keys = poolTable.keySet();
            for (String poolName : keys) {
                checkPool(now, poolName);
            }
        } else {
            // Also reached on every run while the MariaDB pool is used or keep-alive is disabled,
            // so no pool is inspected then.
            firstRun = false;
        }
    }

    /**
     * Checks a single pool {@code poolName} of the {@link #poolTable} if it was
     * recently used.
     * 
     * @param now the current timestamp in milliseconds
     * @param poolName the name of the pool which is checked
     */
    private void checkPool(long now, String poolName)
    {
        if (logger.debugIsEnabled())
            logger.debug("Inspecting pool " + poolName);
        Pool<DbAccessorInterface> pool = poolTable.get(poolName);
        // Measures time since the pool last handed out an item, not since a connection last talked
        // to the server.
        long dt = now - pool.getLastGetTimestamp();
        if (dt > maxAllowedIdleTime) {
            if (logger.debugIsEnabled())
                logger.debug("Pool \"" + poolName + "\" reached the maximum idle time: "
                        + DurationNumberConverter.toString(dt) + " > "
                        + DurationNumberConverter.toString(maxAllowedIdleTime));

            refreshAllConnectionsOfPool(pool);
        } else {
            if (logger.debugIsEnabled()) {
                logger.debug("Pool \"" + poolName + "\" did not exceed the maximum idle time: "
                    + DurationNumberConverter.toString(dt) + " <= "
                    + DurationNumberConverter.toString(maxAllowedIdleTime));
            }
        }        
    }

    /**
     * This method executes a simple SELECT 1 for each item of the pool
     * so each item within the pool is refreshed and its
     * jdbc connection is kept alive.
     *
     * @param pool pool's jdbc connections are refreshed
     */
    public void refreshAllConnectionsOfPool(Pool<DbAccessorInterface> pool)
    {
        // The size is read once, so the number of pings is fixed for this round.
        int size = pool.getPoolSize();
        if (logger.infoIsEnabled())
            logger.info("Refreshing " + size + " JDBC connections...");

        // We request a DBAccessor, i.e. a connection and execute a select
        // on the DB server in order to keep the connection alive.
        for (int i = 0; i < size; ++i) {
            DbAccessorInterface item = null;
            Statement stmt = null;
            try {
                // Each ping waits at most 10 seconds for a free item, so one round can block the
                // timer thread for up to size × 10 seconds.
                long waitTimeout = 10*1000L;
                item = pool.getItem(waitTimeout);
                stmt = item.getJdbcConnection().createStatement();
                stmt.execute("SELECT 1");
                stmt.close();
            } catch (Exception ignored) {
            } finally {
                StatementCloser.close(stmt);
                // Only an item that was actually obtained is handed back. This runs even when the
                // SELECT fails.
                if (item != null)
                    pool.returnItem(item);
            }
        }
    }

    /** 
     * Call this in order to terminate the timer used for scheduling the connection pool recycling 
     */
    public void shutdown() {
        // Cancels this and any other task on the timer. A cancelled Timer cannot be scheduled
        // again.
        timer.cancel();
    }

    protected void setUseMariaDBPool(boolean useMariaDBPool)
    {
        this.useMariaDBPool = useMariaDBPool;
    }
}
