package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.PoolStatisticsInterface;

import java.lang.management.ManagementFactory;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Simple stats creator for the db pools.
 */
public class DBConnectionStatsCreator {
    /** MBeanServer instance to get statistics from MariaDB driver */
    private MBeanServer mBeanServer;

    /** Logger to use */
    private Logger logger;

    /** Variable holding the oldest pool creation timestamp */
    private double oldestPoolInitTimestamp;

    /** Current total number of connections */
    private long totalConnections;

    /** Current total number of connection retrievals aka "gets" */
    private long totalGets;

    /** Current number of waits for retrieving a connection */
    private long totalGetWaits;

    /** Last retrieval of any connection in a pool as epoch millis */
    private long totalLastGetTimestamp;

    /** Flag if the MariaDB pooling is used */
    private boolean mariaDBPoolingActive;

    public DBConnectionStatsCreator(Logger logger) {
        this.logger = logger;
        mBeanServer = ManagementFactory.getPlatformMBeanServer();
    }

    /**
     * Returns the stats for the pools.
     *
     * @param poolTable table with different pools
     * @param namedConnectionTable table with named connections
     * @param totalUnPooledConnectionGetCount total count of unpooled gets
     * @param unPooledConnectionCount currently available unpooled connections
     * @param lastUnPooledConnectionGet time of last unpooled get call
     * @param maxConnections text describing the max value of allowed connections
     * @param additionalInformation flag if additional performance information should be added
     * @return String with the pool connection statistics
     */
    public String getConnectionStats (Map<String, PoolStatisticsInterface> poolTable,
            Map<String, PoolStatisticsInterface> namedConnectionTable,
            AtomicLong totalUnPooledConnectionGetCount,
            AtomicLong unPooledConnectionCount,
            long lastUnPooledConnectionGet,
            String maxConnections,
            boolean additionalInformation)
    {
        StringBuilder sb = new StringBuilder(4096);

        try {
            // Check if MariaDB pools are registered
            ObjectName filter = new ObjectName ("org.mariadb.jdbc.pool:type=*");
            // Only the first registered MariaDB pool is reported below.
            Set<ObjectName> objectNames = mBeanServer.queryNames(filter, null);
            Iterator<ObjectName> iterator = objectNames.iterator();
            // Must be set before the entries are built, because it changes their labels and how
            // totals are counted.
            mariaDBPoolingActive = iterator.hasNext();

            // Build stats
            sb. append("\nMax connections allowed by database: ").append(maxConnections);
            if (mariaDBPoolingActive) {
                ObjectName name = iterator.next();
                sb.append("\n\nStatistics according to MariaDB connector: ")
                  .append("\nActive connections: ").append(mBeanServer.getAttribute(name, "ActiveConnections"))
                  .append("\nTotal connections: ").append(mBeanServer.getAttribute(name, "TotalConnections"))
                  .append("\nIdle connections: ").append(mBeanServer.getAttribute(name, "IdleConnections"))
                  .append("\nConnection requests: ").append(mBeanServer.getAttribute(name, "ConnectionRequests"))
                  .append("\n");
            }

            sb.append("\nDB connections currently managed: <name> -> active (max. parallel active | limit)");

            // The totals are instance fields reset on each call and filled by
            // buildStatisticsForEntry. Concurrent calls on one instance would mix their results.
            int longestLineLength = 0;
            totalConnections = 0;
            totalGets = 0;
            totalGetWaits = 0;
            // Starts at now so that Math.min over the pool init times finds the oldest one.
            oldestPoolInitTimestamp = System.currentTimeMillis();
            totalLastGetTimestamp = 0;
            int maxKeyNameLength = 0;

            // Sorted copies give a stable alphabetical order. The maximum name length over both
            // tables aligns the " -> " column of every line.
            List<String> keySet = new ArrayList<>(poolTable.keySet());
            Collections.sort(keySet);
            for (String poolName : keySet) {
                maxKeyNameLength = Math.max(maxKeyNameLength, poolName.length());
            }

            List<String> keySetNamedConnections = new ArrayList<>(namedConnectionTable.keySet());
            Collections.sort(keySetNamedConnections);
            for (String poolName : keySetNamedConnections) {
                maxKeyNameLength = Math.max(maxKeyNameLength, poolName.length());
            }

            // Build statistics for the regular pools first
            for (String poolName : keySet) {
                StringBuilder line = new StringBuilder(256);
                line.append("\n    ");
                longestLineLength = buildStatisticsForEntry(poolTable, additionalInformation, sb, longestLineLength, maxKeyNameLength, poolName, line);
            }
            sb.append("\n");

            // Build statistics for the "named" connections second
            for (String poolName : keySetNamedConnections) {
                StringBuilder line = new StringBuilder(256);
                line.append("\n    ");
                longestLineLength = buildStatisticsForEntry(namedConnectionTable, additionalInformation, sb, longestLineLength, maxKeyNameLength, poolName, line);
            }

            // Summarize total values
            String info;
            if (totalUnPooledConnectionGetCount.get() > 0) {
                info = "\n    Direct connections without pool ";
                sb.append(info)
                  .append(StringTool.dupeCharacters(maxKeyNameLength - 25, ' ')).append(" -> ")
                  .append(StringTool.toRightAlignedString(Long.toString(unPooledConnectionCount.get()), 4, ' '))
                  .append(StringTool.dupeCharacters(14, ' '));
                if (additionalInformation) {
                    sb.append(buildPerformanceString(System.currentTimeMillis() - oldestPoolInitTimestamp,
                                                     totalUnPooledConnectionGetCount.get(),
                                                     -1,
                                                     lastUnPooledConnectionGet));
                }
            }
            sb.append("\n").append(StringTool.dupeCharacters(longestLineLength, '-'));
            info = "\n    Summary: Total ";
            sb.append(info).append(mariaDBPoolingActive ? "active pooled connections" : "pooled connections");
            // The label lengths are 40 and 33 characters. Minus 7 for "Pool \"\"", that gives 33
            // or 26 spaces of offset.
            int whiteSpaceCount = mariaDBPoolingActive ? 33 : 26;
            sb.append(StringTool.dupeCharacters(maxKeyNameLength - whiteSpaceCount, ' ')).append(" -> ")
              .append(StringTool.toRightAlignedString(Long.toString(totalConnections), 4, ' '))
              .append(StringTool.dupeCharacters(14, ' '));

            if (additionalInformation) {
                sb.append(buildPerformanceString(System.currentTimeMillis() - oldestPoolInitTimestamp,
                                                 totalGets,
                                                 totalGetWaits,
                                                 totalLastGetTimestamp));
            }

            if (totalUnPooledConnectionGetCount.get() > 0) {
                info = "\n    Summary: Total un-/pooled connections";
                sb.append(info)
                  .append(StringTool.dupeCharacters(maxKeyNameLength - 30, ' ')).append(" -> ")
                  .append(StringTool.toRightAlignedString(Long.toString(totalConnections + unPooledConnectionCount.get()), 4, ' '))
                  .append(StringTool.dupeCharacters(14, ' '));
                if (additionalInformation)
                    sb.append(buildPerformanceString(System.currentTimeMillis() - oldestPoolInitTimestamp,
                                                     totalGets + totalUnPooledConnectionGetCount.get(),
                                                     -1,
                                                     Math.max(totalLastGetTimestamp, lastUnPooledConnectionGet)));
            }
            sb.append("\n").append(StringTool.dupeCharacters(longestLineLength, '-'));
        } 
        catch (Exception e) {
            logger.error("Error getting db pool usage information.", e);
        }

        return sb.toString();
    }

    /**
     * Adds the statistics of one pool, including performance information as obtained by
     * {@link #buildPerformanceString(double, long, long, long)}, to the given {@link StringBuilder} {@code sb}.
     *
     * @param poolTable    pool with connection statistics
     * @param additionalInformation    flag if additional information should be added
     * @param sb           StringBuilder where the information is added.
     * @param longestLineLength length of the longest line so far
     * @param maxKeyNameLength length of the longest pool name, used for aligning the columns
     * @param poolName     name of the pool to work with
     * @param line         line being built for the pool
     *
     * @return length of longest line
     */
    private int buildStatisticsForEntry (Map<String, PoolStatisticsInterface> poolTable,
            boolean additionalInformation,
            StringBuilder sb,
            int longestLineLength,
            int maxKeyNameLength,
            String poolName,
            StringBuilder line)
    {
        try {
            PoolStatisticsInterface pool = poolTable.get(poolName);
            if (pool != null) {
                int poolSize = pool.getPoolSize();
                // A size of -1 without MariaDB pooling marks a single connection rather than a
                // pool. "Connection" is 6 characters longer than "Pool", so 6 less padding keeps
                // the arrow aligned.
                boolean oldPooling = !mariaDBPoolingActive && poolSize == -1;
                line.append(oldPooling ? "Connection \"" : "Pool \"").append(poolName).append("\"")
                    .append(StringTool.dupeCharacters(maxKeyNameLength - poolName.length() - (oldPooling ? 6 : 0), ' '))
                    .append(" -> ");
                int numberOfBusyItems = pool.getNumberOfBusyItems();
                String activeCount = Integer.toString(numberOfBusyItems);
                String maxParallelActive = Long.toString(pool.getMaxBusySize());
                // -1 means no fixed size and is printed as "-".
                String size = poolSize == -1 ? "-" : Integer.toString(poolSize);
                line.append(StringTool.toRightAlignedString(activeCount, 4, ' '))
                    .append(" (")
                    .append(StringTool.toRightAlignedString(maxParallelActive, 4, ' '))
                    .append(" | ")
                    .append(StringTool.toRightAlignedString(size, 4, ' '))
                    .append(")");

                if (additionalInformation) {
                    // At least 1 ms, so the rates in buildPerformanceString never divide by zero.
                    long age = Math.max(System.currentTimeMillis() - pool.getInitTimestamp(), 1);
                    long totalGetCount = pool.getTotalGetCount();
                    long totalGetWaitCount = pool.getTotalGetWaitCount();
                    long lastGetTimestamp = pool.getLastGetTimestamp();

                    oldestPoolInitTimestamp = Math.min(oldestPoolInitTimestamp, pool.getInitTimestamp());
                    // With MariaDB pooling only busy items count. Otherwise the pool size counts,
                    // with -1 counted as 0.
                    totalConnections += mariaDBPoolingActive ? numberOfBusyItems : Math.max(poolSize, 0);
                    totalGets += totalGetCount;
                    totalGetWaits += totalGetWaitCount;
                    // The totals are accumulated only in this branch, so with
                    // additionalInformation false the summary counts stay 0.
                    totalLastGetTimestamp = Math.max(totalLastGetTimestamp, lastGetTimestamp);

                    line.append(buildPerformanceString(age, totalGetCount, totalGetWaitCount, lastGetTimestamp));
                }
            } else {
                // A missing pool is printed as an active count of 0.
                int whiteSpaceCount = 4;
                line.append(StringTool.dupeCharacters(whiteSpaceCount, ' '))
                    .append("0");
            }
            longestLineLength = Math.max(longestLineLength, line.length());
            sb.append(line);
        }
        catch(Exception e) {
            logger.error("Failed getting infos about \"" + poolName + "\"", e);
            // The error is written into the output so the remaining entries still appear.
            sb.append("Failed getting infos about \"" + poolName + "\": " + e.getMessage());
        }
        return longestLineLength;
    }

    /**
     * Generates a string where useful performance information is extracted.<br>
     * The returned string has the following format:<br>
     * " - Last access: [time of last access] - Total gets: [total pool usage] - Gets per [interval]: [usage in interval] - Blocked gets: [total# blocked gets] - Blocked gets per [interval]: [usage in interval]"
     *
     * [interval] := second, minute, hour, day<br>
     * Note: For a range of >= 2 gets/interval "Gets per [interval]" is shown, "Blocked gets" and "Blocked gets per [interval]" are shown for all ranges >= 1.
     *
     * @param age              age of the oldest included pool
     * @param totalGetCount    total number of gets from the pools since pool creation
     * @param totalGetWaitCount total number of waits till the connection is available, -1 if this total number should be ignored
     * @param lastGetTimestamp timestamp when the last connection was retrieved
     * @return string containing information about the maximum range of pool age where the pool(s) was/were used at least 2x between init and now or just the total numbers
     */
    String buildPerformanceString(double age, long totalGetCount, long totalGetWaitCount,
            long lastGetTimestamp) {
        StringBuilder performance = new StringBuilder(256);
        performance.append(" - Last access: ");
        // 0 means no get has happened yet.
        if (lastGetTimestamp != 0) {
            performance.append(DateUtils.simpleIsoDateTimeSDF.format(lastGetTimestamp));
        } else {
            performance.append("never");
        }

        // Also shown when there were no gets but the pool is older than a day. Its rate then falls
        // through to the "less than 2" note.
        if (age > 24 * 60 * 60 * 1000 || totalGetCount > 0) {            // more than one day
            performance.append(" - Total gets: ").append(StringTool.toRightAlignedString(Long.toString(totalGetCount), 7, ' '));

            DecimalFormat format = new DecimalFormat("###0.00");
            // The coarsest-to-finest search stops at the first unit reaching 2 gets. For example,
            // 100 gets in one hour is 0.03 per second and 1.67 per minute, so "Gets per hour:
            // 100.00" is printed.
            if (totalGetCount / (age / 1000.0) >= 2) {               // per second
                String perSecond = StringTool.toRightAlignedString(format.format(totalGetCount / (age / 1000.0)), 7, ' ');
                performance.append(" - Gets per second: ").append(perSecond);
            } else if (totalGetCount / (age / (1000.0 * 60)) >= 2) { // per minute
                String perMinute = StringTool.toRightAlignedString(format.format(totalGetCount / (age / (1000.0 * 60))), 7 , ' ');
                performance.append(" - Gets per minute: ").append(perMinute);
            } else if (totalGetCount / (age / (1000.0 * 60 * 60)) >= 2) {    // per hour
                String perHour = StringTool.toRightAlignedString(format.format(totalGetCount / (age / (1000.0 * 60 * 60))), 7, ' ');
                performance.append(" - Gets per hour  : ").append(perHour);
            } else if (totalGetCount / (age / (24.0 * 60 * 60 * 1000)) >= 2) {    // per day
                String perDay = StringTool.toRightAlignedString(format.format(totalGetCount / (age / (24.0 * 60 * 60 * 1000))), 7, ' ');
                performance.append(" - Gets per day   : ").append(perDay);
            } else if (totalGetWaitCount != -1) {
                performance.append(" - Less than 2 gets per day! Maybe this pool is unnecessary.");
            }

            appendGetWaitCount(age, totalGetCount, totalGetWaitCount, performance, format);
        }

        return performance.toString();
    }

    /**
     * Appends the blocked get statistics to the given {@link StringBuilder}
     *
     * @param age           age of oldest pool in milliseconds
     * @param totalGetCount total get count of the pool
     * @param totalGetWaitCount total number of blocked gets, -1 if it should be ignored
     * @param performance StringBuilder
     * @param format decimal format converter
     */
    private void appendGetWaitCount(double age, double totalGetCount, long totalGetWaitCount,
            StringBuilder performance, DecimalFormat format)
    {
        if (totalGetWaitCount != -1) {
            performance.append(" - Blocked gets: ").append(StringTool.toRightAlignedString(Long.toString(totalGetWaitCount), 7, ' '));

            if (totalGetWaitCount > 0) {
                // Same unit search as for gets, but the threshold is 1 blocked get per unit.
                if (totalGetWaitCount / (age / 1000.0) >= 1) {               // per second
                    String perSecond = StringTool.toRightAlignedString(format.format(totalGetWaitCount / (age / 1000.0)), 6, ' ');
                    performance.append(" - Blocked gets per second: ").append(perSecond);
                } else if (totalGetWaitCount / (age / (1000.0 * 60)) >= 1) { // per minute
                    String perMinute = StringTool.toRightAlignedString(format.format(totalGetWaitCount / (age / (1000.0 * 60))), 7 , ' ');
                    performance.append(" - Blocked gets per minute: ").append(perMinute);
                } else if (totalGetWaitCount / (age / (1000.0 * 60 * 60)) >= 1) {    // per hour
                    String perHour = StringTool.toRightAlignedString(format.format(totalGetWaitCount / (age / (1000.0 * 60 * 60))), 7, ' ');
                    performance.append(" - Blocked gets per hour: ").append(perHour);
                } else {
                    performance.append(" - Less than 1 blocked gets per hour.");
                }
            }

            if (totalGetCount > 0 && totalGetWaitCount > 0) {
                // Example: 10 blocked of 100 gets gives 10.00%, which is above the 5% threshold,
                // so the pool size hint is added.
                double pc = totalGetWaitCount / totalGetCount;
                performance.append(" - ").append(format.format(pc * 100)).append("% of all gets were blocked");
                // warn from 5 percent blocked gets on
                if(pc * 100 >= 5) {
                    performance.append("! Please consider increasing the pool size.");
                }
            }
        }
    }
}
