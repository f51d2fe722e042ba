/*
 * Keeps pooled JDBC connections from timing out. A daemon timer runs this task, which walks every
 * named pool in the shared map. For each pool whose last borrow is older than the idle timeout, it
 * borrows that pool's connections one by one and runs a trivial query on each. The idle timeout
 * comes from a system property or, failing that, from the owning pool's settings, and the timer
 * period is a quarter of it.
 */
package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.bytesize.TimeSpan;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.jdbc.StatementCloser;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.ObjectPool;

import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectionKeeper extends TimerTask {

  private final static Logger LOGGER = LoggerFactory.getInstance("DBConnectionKeeper");

  private Timer timer;
  private Map<String, ObjectPool<DbAccessorInterface>> pools;
  private DbConnectionPool<?> pool;
  private long idleTimeout;
  private boolean firstRun = true;
  private boolean paused;

  public ConnectionKeeper(DbConnectionPool<?> pool,
      Map<String, ObjectPool<DbAccessorInterface>> pools,
      boolean paused) {
    this.timer = new Timer("DBConnectionKeeper", true);
    this.pool = pool;
    this.pools = pools;
    this.paused = paused;
    this.idleTimeout = computeIdleTimeout();
    LOGGER.info("Using max allowed jdbc connection timeout of " + TimeSpan.formatCompact(idleTimeout));
    // The first round runs after 90 seconds, then every idleTimeout/4. Because of the four-minute
    // floor, the period is at least 60000 ms.
    timer.schedule(this, 90000, idleTimeout / 4);
  }

  private long computeIdleTimeout() {
    String keepAlive = System.getProperty("jx.cs.db.keepAlive");
    long result = -1;
    if (StringTool.isDefined(keepAlive)) {
      try {
        result = TimeSpan.parse(keepAlive);
      } catch (Exception ex) {
        LOGGER.error("Invalid value for property \"jx.cs.db.keepAlive\"=" + keepAlive, ex);
      }
    }
    // Falls back when the property is unset, unparseable or negative. Settings are read only once,
    // here. A null or non-numeric value makes Long.parseLong throw, which keeps the one-hour
    // default. Example: wait_timeout 28800 s with no interactive_timeout gives min(3600000,
    // 28800000)/4 = 900000 ms.
    if (result < 0) {
      String interactive_timeout = pool.getSetting("interactive_timeout");
      String wait_timeout = pool.getSetting("wait_timeout");
      long interactive_timeout_ms = 1000 * 60 * 60;
      long wait_timeout_ms = 1000 * 60 * 60;
      try {
        interactive_timeout_ms = Long.parseLong(interactive_timeout) * 1000;
      } catch (Exception ex) {
      }
      try {
        wait_timeout_ms = Long.parseLong(wait_timeout) * 1000;
      } catch (Exception ex) {
      }
      long idle = Math.min(interactive_timeout_ms, wait_timeout_ms) / 4;
      result = idle;
    }
    // at least four minutes
    result = Math.max(result, 4 * 60 * 1000);
    // Example: a wait_timeout of 600 s gives 600000/4 = 150000 ms, which the floor raises to
    // 240000 ms.
    return result;
  }

  @Override
  public void run() {
    inspectPools();
  }

  public void inspectPools() {
    if (LOGGER.debugIsEnabled()) {
      LOGGER.debug("Current pool configuration:" + pool.getStatus(true));
    }
    // The first call that gets here only clears firstRun, so the earliest inspection comes one
    // period after the initial delay.
    if (paused || firstRun || Boolean.getBoolean("jx.cs.db.keepAlive.disabled")) {
      firstRun = false;
      return;
    }

    long now = System.currentTimeMillis();
    if (LOGGER.infoIsEnabled()) {
      LOGGER.info("Starting inspection round...");
    }
    Iterator<String> iter = pools.keySet().iterator();
    while (iter.hasNext()) {
      inspectPool(now, iter.next());
    }
  }

  private void inspectPool(long now, String poolName) {
    if (LOGGER.debugIsEnabled()) {
      LOGGER.debug("Inspecting pool " + poolName);
    }
    ObjectPool<DbAccessorInterface> internalPool = pools.get(poolName);
    long lastGetTime = internalPool.getLastGetTime();
    long idleDuration = now - lastGetTime;
    // The check is strictly greater, so a pool idle for exactly idleTimeout waits for the next
    // round.
    if (idleDuration > idleTimeout) {
      if (LOGGER.debugIsEnabled()) {
        LOGGER.debug("Pool \"" + poolName + "\" reached the maximum idle time: "
            + TimeSpan.formatVerbose(idleDuration) + " > " + TimeSpan.formatVerbose(idleTimeout));
      }
      refreshPool(internalPool);
    } else {
      if (LOGGER.debugIsEnabled()) {
        LOGGER.debug("Pool \"" + poolName + "\" did not exceed the maximum idle time: "
            + TimeSpan.formatVerbose(idleDuration) + " <= " + TimeSpan.formatVerbose(idleTimeout));
      }
    }
  }

  public void refreshPool(ObjectPool<DbAccessorInterface> internalPool) {
    int poolSize = internalPool.getTotalCount();
    if (LOGGER.infoIsEnabled()) {
      LOGGER.info("Refreshing " + poolSize + " JDBC connections...");
    }
    // There is one borrow per counted connection, each waiting up to 10 seconds. A failing borrow,
    // statement or query is swallowed and the loop moves on.
    for (int i = 0; i < poolSize; i++) {
      DbAccessorInterface currentAccessor = null;
      Statement refreshSt = null;
      try {
        currentAccessor = internalPool.borrowTimeout(10000);
        refreshSt = currentAccessor.getJdbcConnection().createStatement();
        refreshSt.execute("SELECT 1");
        refreshSt.close();
      } catch (Exception ex) {
        // ignored - the accessor is returned to the pool in any case
      } finally {
        // Runs on every path, so the accessor goes back to the pool even when the query fails.
        StatementCloser.close(refreshSt);
        if (currentAccessor != null) {
          internalPool.release(currentAccessor);
        }
      }
    }
  }

  public void stop() {
    // Cancels all future runs. The timer thread is a daemon, so it does not keep the JVM alive.
    timer.cancel();
  }

  protected void setPaused(boolean flag) {
    // Takes effect on the next timer run. While true, each round returns before inspecting any
    // pool.
    paused = flag;
  }

}
