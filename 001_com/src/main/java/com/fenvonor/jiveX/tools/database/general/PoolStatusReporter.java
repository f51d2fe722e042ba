package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.ObjectPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Formats the status report of a {@link DbConnectionPool}: one line per pool, one line for the
 * connections without pool and, in detail, the statistics of every pool accessed so far.
 */
class PoolStatusReporter {

  private final Logger logger;

  PoolStatusReporter(Logger logger) {
    this.logger = logger;
  }

  /**
   * @param pools          the current pools by name
   * @param poolStats      the statistics of all pools accessed so far, by name
   * @param totalCount     unpooled accessors created so far
   * @param activeCount    unpooled accessors currently handed out
   * @param lastAccessTime time of the last unpooled acquire in milliseconds, 0 for never
   * @param maxConnections the database's max_connections setting
   * @param details        include the statistics of all pools accessed so far
   * @return the status report
   */
  String formatStatus(
      Map<String, ObjectPool<DbAccessorInterface>> pools,
      Map<String, PoolStatistics> poolStats,
      AtomicLong totalCount,
      AtomicLong activeCount,
      long lastAccessTime,
      String maxConnections,
      boolean details) {
    StringBuilder status = new StringBuilder(1024);
    try {
      status.append("\nMax connections allowed by database: ").append(maxConnections);
      status.append("\nDB connections currently managed by this pool manager:");
      List<String> poolNames = new ArrayList<>(pools.keySet());
      Collections.sort(poolNames);
      for (String poolName : poolNames) {
        ObjectPool<DbAccessorInterface> pool = pools.get(poolName);
        status.append("\n    Pool \"").append(poolName).append("\" -> ")
            .append(pool.getTotalCount()).append(" (busy: ").append(pool.getBusyCount()).append(")");
        if (details) {
          appendUsage(status, pool);
        }
      }
      status.append("\n    Direct connections without pool -> ").append(activeCount.get())
          .append(" active, ").append(totalCount.get()).append(" created");
      if (details) {
        status.append(" - Last access: ").append(formatTime(lastAccessTime));
        List<String> statNames = new ArrayList<>(poolStats.keySet());
        Collections.sort(statNames);
        for (String statName : statNames) {
          status.append("\n    Statistics \"").append(statName).append("\"");
          appendUsage(status, poolStats.get(statName));
        }
      }
    } catch (RuntimeException e) {
      logger.error("Error getting db pool status information.", e);
    }
    return status.toString();
  }

  private static void appendUsage(StringBuilder status, com.fenvonor.tools.util.PoolStatistics stats) {
    status.append(" - Last access: ").append(formatTime(stats.getLastGetTime()));
    status.append(" - Total gets: ").append(stats.getTotalGetCount());
    status.append(" - Blocked gets: ").append(stats.getTotalGetWaitCount());
    status.append(" - Max busy: ").append(stats.getMaxBusyCount());
  }

  private static String formatTime(long time) {
    // 0 means no access was recorded.
    return time != 0 ? DateUtils.simpleIsoDateTimeSDF.format(time) : "never";
  }
}
