package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.bytes.Duration;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.Pool;

import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that keeps pooled JDBC connections alive. It schedules itself in its constructor, so
 * each instance runs on its own daemon timer and can be scheduled only once.
 */
public class DbConnectionKeeper extends TimerTask {

    private static final Logger logger = LoggerFactory.getInstance("DBConnectionKeeper");
    /**
     * A daemon timer thread does not keep the JVM running once all other threads have ended.
     */
    private Timer timer = new Timer("DBConnectionKeeper", true);

    private long maxIdleTime;
    private boolean firstRun = true;

    private DbAccessorPool<?> pool;
    private Map<String, Pool<DbAccessorInterface>> poolsByName;

    /**
     * Constructor computing the maximum idle time and scheduling the regular inspection
     * 
     * @param dbAccessPool
     *            the database pool to use
     * @param poolsByName
     *            the connection pool by name to use
     */
    public DbConnectionKeeper(DbAccessorPool<?> dbAccessPool, Map<String, Pool<DbAccessorInterface>> poolsByName) {
        pool = dbAccessPool;
        this.poolsByName = poolsByName;
        // The pool must be assigned first because this reads engine settings through it. The
        // result is at least 240000 ms, so the period of maxIdleTime / 4 below is at least 60000
        // ms.
        maxIdleTime = computeKeepAliveInterval();
        logger.info("Using max allowed jdbc connection timeout of " + Duration.formatCompact(maxIdleTime));

        // the timer regularly calls the run method, the first call after 90 seconds.
        //
        // The interval between runs is 1/4th the max interval: that allows to exceed the budget which is present
        // in the implementation of the inspection (see 'inspectPool' method)
        timer.schedule(this, 90 * 1000, maxIdleTime / 4);
    }

    /**
     * Compute the keep alive interval. This is computed from one of the the following sources, in order of priority:
     * <ol>
     * <li>if the system property <code>jx.cs.db.keepAlive</code> is found (with the format loadable by
     * {@link Duration#parse(String)}), then its value is used
     * <li>else the minimum of the database engine parameters <code>interactive_timeout</code> and
     * <code>wait_timeout</code> is taken, a parameter without a valid value counting as 1 hour, and divided by 4
     * </ol>
     * The returned value is never lower than 4 minutes. For example if <code>interactive_timeout</code> is set to 1
     * hour and <code>wait_timeout</code> is set to 4 hours, then the interval between two pool keep alive (per database
     * connection usage) is 1 hour / 4 = 15 minutes
     * 
     * @return the seeked value
     */
    private long computeKeepAliveInterval() {
        // A missing or unparsable property leaves keepAliveVal at -1. A parsed negative value also
        // falls through to the engine settings.
        String keepAlive = System.getProperty("jx.cs.db.keepAlive");
        long keepAliveVal = -1;
        if (StringTool.isDefined(keepAlive)) {
            try {
                keepAliveVal = Duration.parse(keepAlive);
            } catch (Exception e) {
                logger.error("Invalid value for property \"jx.cs.db.keepAlive\"=" + keepAlive, e);
            }
        }
        if (keepAliveVal < 0) {
            // no from system property, try to query the engine
            String interactiveTimeoutStr = pool.getSetting("interactive_timeout");
            String waitTimeoutStr = pool.getSetting("wait_timeout");
            // take the minimum as default max, 1 hour if a setting is missing or invalid
            long interactiveTimeout = 3600000L;
            long waitTimeout = 3600000L;
            try {
                // The engine settings are in seconds and are converted to milliseconds. A null or
                // non-numeric setting throws, which leaves the one-hour default. Example:
                // interactive_timeout "28800" and a missing wait_timeout give min(28800000,
                // 3600000) / 4 = 900000 ms.
                interactiveTimeout = Long.parseLong(interactiveTimeoutStr) * 1000;
            } catch (Exception e) {}
            try {
                waitTimeout = Long.parseLong(waitTimeoutStr) * 1000;
            } catch (Exception e) {}
            keepAliveVal = Math.min(interactiveTimeout, waitTimeout) / 4;
        }
        // the lower limit is 4 minutes
        return Math.max(keepAliveVal, 240000L);
    }

    @Override
    public void run() {
        inspectAllPools();
    }

    /**
     * Invokes the pool inspection for all the connection pools. The first call only marks the first run as done.
     */
    public void inspectAllPools() {
        if (logger.debugIsEnabled()) {
            logger.debug("Current pool configuration:" + pool.getUsageInfo(true));
        }

        // The first tick, 90 s after construction, only clears firstRun, so inspection starts at
        // the second tick. The property is read on every tick, so keep-alive can be switched off
        // at runtime.
        if (!firstRun && !Boolean.getBoolean("jx.cs.db.keepAlive.disabled")) {
            // at runtime, this method is called every maxIdleTime/4
            long now = System.currentTimeMillis();
            if (logger.infoIsEnabled()) {
                logger.info("Starting inspection round...");
            }
            for (Iterator<String> poolNameIt = poolsByName.keySet().iterator(); poolNameIt.hasNext();) {
                String poolName = poolNameIt.next();
                inspectPool(now, poolName);
            }
        } else {
            firstRun = false;
        }
    }

    /**
     * Inspect a pool with name <code>poolName</code>. If the time elapsed since the pool's recorded time exceeds the
     * maximum idle time, all JDBC connections of the pool are refreshed. The current time is taken once at the
     * invocation of the {@link #inspectAllPools()} instead of computing it at the moment of each inspection.
     * @param now the current time in milliseconds
     * @param poolName the name of the pool to inspect
     */
    private void inspectPool(long now, String poolName) {
        if (logger.debugIsEnabled()) {
            logger.debug("Inspecting pool " + poolName);
        }

        Pool<DbAccessorInterface> connectionPool = poolsByName.get(poolName);
        // The pool's getLastGetTimestamp() is subtracted from now, so it is used as a timestamp in
        // milliseconds.
        long idleTime = now - connectionPool.getLastGetTimestamp();
        // The comparison is strict. With ticks every maxIdleTime / 4, a pool is refreshed at most
        // one period after it crosses the limit.
        if (idleTime > maxIdleTime) {
            if (logger.debugIsEnabled()) {
                logger.debug("Pool \"" + poolName + "\" reached the maximum idle time: " + Duration.formatVerbose(idleTime)
                        + " > " + Duration.formatVerbose(maxIdleTime));
            }
            refreshPool(connectionPool);
        } else {
            if (logger.debugIsEnabled()) {
                logger.debug("Pool \"" + poolName + "\" did not exceed the maximum idle time: "
                        + Duration.formatVerbose(idleTime) + " <= " + Duration.formatVerbose(maxIdleTime));
            }
        }
    }

    /**
     * Run a SELECT on each of the JDBC connections of a pool
     * @param connectionPool the pool containing the seeked list of connections
     */
    public void refreshPool(Pool<DbAccessorInterface> connectionPool) {
        // The size is read once. Each pass may wait up to 10 s for an instance, and a failed pass
        // is skipped silently.
        int size = connectionPool.getPoolSize();
        DbAccessorInterface dbDA;
        Statement stmt;
        if (logger.infoIsEnabled()) {
            logger.info("Refreshing " + size + " JDBC connections...");
        }
        for (int i = 0; i < size; i++) {
            stmt = null;
            dbDA = null;
            try {
                dbDA = connectionPool.getItem(10000);
                stmt = dbDA.getJdbcConnection().createStatement();
                stmt.execute("SELECT 1");
                stmt.close();
            } catch (Exception e) {
                // continue refreshing the others, the causes could be:
                // - interrupted thread
                // - pool does not have an available instance within the 10 seconds timeout
                // - connection is not available anymore
                continue;
            } finally {
                // The finally block always runs, so an acquired instance is returned to the pool
                // even when the SELECT fails. stmt and dbDA stay null when acquire fails.
                Closeables.close(stmt);
                if (dbDA != null) {
                    connectionPool.returnItem(dbDA);
                }
            }
        }
    }

    /**
     * Stop the keep alive
     */
    public void stop() {
        // This stops future ticks. A run that is already executing is not interrupted.
        timer.cancel();
    }
}
