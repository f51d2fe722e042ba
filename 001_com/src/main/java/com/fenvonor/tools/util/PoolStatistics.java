package com.fenvonor.tools.util;

/**
 * Exposes various statistics from an object pool which can be accessed e.g.
 * using a management bean.
 */
public interface PoolStatistics {

    /**
     * Number of items currently in use
     */
    int getBusyCount();

    /**
     * Total number of items, free and busy
     */
    int getTotalCount();

    /**
     * Last time the pool has been asked for an item. This can be used to
     * determine of the pool is still in use.
     * <p>Measured by System.currentTimeMillis() milliseconds.
     */
    long getLastGetTime();

    /**
     * Time in System-Timemillis of the creation of this pool.
     */
    long getCreationTime();

    /**
     * Number of total items borrowed since creation ot this pool
     */
    long getTotalGetCount();

    /**
     * Number of times the pool has been asked for an item and an item
     * was not available.
     */
    long getTotalGetWaitCount();

    /**
     * The name of the pool
     */
    String getName();

    /**
     * The maximum number of items in use which has been reached.
     */
    long getMaxBusyCount();
}
