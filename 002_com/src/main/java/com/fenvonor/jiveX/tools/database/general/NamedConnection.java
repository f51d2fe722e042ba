/*
 * Counts connections in use under one name and reports the figures through
 * PoolStatisticsInterface. Each increase records a timestamp, adds to the running total and raises
 * the recorded peak; each decrease records a timestamp and lowers the active count. The active
 * count is accurate only if every increase is matched by exactly one decrease.
 */
package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.tools.util.PoolStatisticsInterface;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAccumulator;

/**
 * Zählt aktive Verbindungen unter einem Namen und stellt sie als Pool-Statistik bereit.
 */
public class NamedConnection implements PoolStatisticsInterface {

    final private long timestampInit;
    final private LongAccumulator timestampLastUpdate;
    final private LongAccumulator getCounter;
    final private AtomicInteger numberOfActiveConnections;
    final private LongAccumulator maxNumberOfActiveConnections;
    final private String name;

    public NamedConnection(String name) {
        this.name = name;
        timestampInit = System.currentTimeMillis();
        // The max accumulator keeps the latest timestamp even when threads report out of order.
        // Its value is 0 until the first update.
        timestampLastUpdate = new LongAccumulator(Math::max, 0);
        getCounter = new LongAccumulator(Long::sum, 0);
        numberOfActiveConnections = new AtomicInteger(0);
        maxNumberOfActiveConnections = new LongAccumulator(Math::max, 0);
    }


    public void increaseConnectionCount() {
        long now = System.currentTimeMillis();
        timestampLastUpdate.accumulate(now);
        getCounter.accumulate(1);
        // The incremented count feeds the max accumulator, so the peak is the highest count
        // reached: counts of 1, 2, 1, 2, 3 leave a peak of 3.
        maxNumberOfActiveConnections.accumulate(numberOfActiveConnections.incrementAndGet());
    }


    /**
     * @return Anzahl der danach noch aktiven Verbindungen
     */
    public int decreaseConnectionCount() {
        long now = System.currentTimeMillis();
        timestampLastUpdate.accumulate(now);
        // The count is not clamped, so a decrease with no earlier increase returns -1.
        return numberOfActiveConnections.decrementAndGet();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getNumberOfBusyItems() {
        return numberOfActiveConnections.get();
    }

    @Override
    public int getPoolSize() {
        return -1; //das kennen wir noch nicht
    }

    @Override
    public long getLastGetTimestamp() {
        // Updated by both increases and decreases, not only by gets.
        return timestampLastUpdate.get();
    }

    @Override
    public long getInitTimestamp() {
        return timestampInit;
    }

    @Override
    public long getTotalGetCount() {
        return getCounter.get();
    }

    @Override
    public long getMaxBusySize() {
        return maxNumberOfActiveConnections.get();
    }

    @Override
    public long getTotalGetWaitCount() {
        return 0;
    }
}
