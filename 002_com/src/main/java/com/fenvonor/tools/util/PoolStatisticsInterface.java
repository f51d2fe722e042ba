package com.fenvonor.tools.util;

/**
 * Read-only pool statistics. Pool fills the timestamps from System.currentTimeMillis, so they are
 * epoch milliseconds.
 */
public interface PoolStatisticsInterface {
	public abstract long getInitTimestamp();
	
	public abstract long getLastGetTimestamp();

	public abstract long getTotalGetCount();

	public abstract long getTotalGetWaitCount();
	
	public abstract int getPoolSize();
	
	public abstract int getNumberOfBusyItems();
	
	public abstract String getName();

	/**
	 * Note: Just descriptive may appear with no needs to be prioritized. <br>
	 * Semantics: How big was the Pool maximum, i.e. how many elements were borrowed maximum at the same time
	 */
	public abstract long getMaxBusySize();

}
