/*
 * Keeps thread-safe usage counters for one pool name. Each acquire stamps the last-use time, adds
 * one use, raises the active count and feeds it into the peak. Each release stamps the time and
 * lowers the active count. Accumulators and an atomic counter let threads update without locks.
 */
package com.fenvonor.jiveX.tools.database.general;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAccumulator;

/**
 * Usage statistics of accessors that are handed out without a backing pool.
 */
public class PoolStatistics implements com.fenvonor.tools.util.PoolStatistics {

  private final String poolName;
  private final AtomicInteger activeCount;
  private final long createdAt;
  private final LongAccumulator lastUsed;
  private final LongAccumulator useCount;
  private final LongAccumulator peakCount;

  public PoolStatistics(String poolName) {
    this.poolName = poolName;
    this.createdAt = System.currentTimeMillis();
    this.lastUsed = new LongAccumulator(Math::max, 0);
    this.useCount = new LongAccumulator(Long::sum, 0);
    this.activeCount = new AtomicInteger(0);
    this.peakCount = new LongAccumulator(Math::max, 0);
  }

  public void recordAcquire() {
    long now = System.currentTimeMillis();
    lastUsed.accumulate(now);
    useCount.accumulate(1);
    // The peak takes the active count after the increment. Example: acquires taking it 0→1→2, then
    // a release to 1, leave the peak at 2.
    peakCount.accumulate(activeCount.incrementAndGet());
  }

  public int recordRelease() {
    long now = System.currentTimeMillis();
    lastUsed.accumulate(now);
    return activeCount.decrementAndGet();
  }

  @Override
  public String getName() {
    return poolName;
  }

  @Override
  public int getBusyCount() {
    return activeCount.get();
  }

  @Override
  public int getTotalCount() {
    // No fixed capacity exists here, so the total is reported as -1.
    return -1;
  }

  @Override
  public long getLastGetTime() {
    return lastUsed.get();
  }

  @Override
  public long getCreationTime() {
    return createdAt;
  }

  @Override
  public long getTotalGetCount() {
    return useCount.get();
  }

  @Override
  public long getMaxBusyCount() {
    return peakCount.get();
  }

  @Override
  public long getTotalGetWaitCount() {
    return 0;
  }

}
