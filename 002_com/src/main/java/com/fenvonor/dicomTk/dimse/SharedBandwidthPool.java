package com.fenvonor.dicomTk.dimse;

import java.util.Hashtable;

/**
 * The SharedBandwidthPool holds the count of threads sharing a given bandwidth.
 * This class must be thread save.
 * <p>
 * EXAMPLE:
 * If we have 300 MB bandwidth and tow threads with priorities of 1 and 2,
 * the effective bandwidth per priority is 300/(1+2) = 100 MB/prio
 * The effective bandwidth of thread A with priority 1 is 100 MB/s and
 * the effective bandwidth of thread B with priority 2 is 200 MB/s.
 */
public class SharedBandwidthPool {
	
	/**
	 * Pools are kept by name across all callers. Lookup and creation are synchronized, so each
	 * name maps to a single pool.
	 */
	static final private Hashtable poolTable = new Hashtable();
	
	/**
	 * Returns the SharedBandwidthPool with the given name, creating it if needed.
	 * @param poolName
	 * @return Returns the SharedBandwidthPool with the given name.
	 */
	public static synchronized SharedBandwidthPool getSharedBandwidthPool(String poolName) {
		Object o = poolTable.get(poolName);
		if (o == null) {
			// A new pool starts at 16384 bytes/s until setTotalBandwidth changes it.
			o = new SharedBandwidthPool(16384);
			poolTable.put(poolName,o);
		}
		return (SharedBandwidthPool)o;
	}
	
	/**
	 * Removes all pools.
	 * This method does not set the total bandwidth.
	 * @deprecated do noz use this function !
	 */
	@Deprecated
	public static void clear() {
		poolTable.clear();
	}
	
	private double prioSum = 0;
	private int    registeredUser = 0;
	private long   totalBandwidth ; // bytes/s
	
	private SharedBandwidthPool(long bytesPerSecond) {
		setTotalBandwidth(bytesPerSecond);
	}
	
	/**
	 * Set the total bandwidth in bytes/s.
	 * @param bytesPerSecond
	 */
	public synchronized void setTotalBandwidth( long bytesPerSecond) {
		this.totalBandwidth = bytesPerSecond;
	}
	
	/**
	 * @param bandwidthPrio
	 */
	public synchronized void registerBandwidthPool(long bandwidthPrio) {
		// The sign is dropped here and in unregisterBandwidthPool. Passing the same value to both
		// keeps prioSum balanced.
		if (bandwidthPrio < 0)
			bandwidthPrio = -bandwidthPrio;
		prioSum += bandwidthPrio;
		registeredUser++;
	}
	
	public synchronized void unregisterBandwidthPool(long bandwidthPrio) {
		if (bandwidthPrio < 0)
			bandwidthPrio = -bandwidthPrio;
		prioSum -= bandwidthPrio;
		registeredUser--;
	}
	
	/**
	 * Calculates the time to sleep to fullfill the priority.
	 * @param bandwidthPrio bandwith priority &lt;0 unlimited
	 * @param transmissionTime
	 * @param datasize the size of the last data block
	 */
	public synchronized long getSleepTime(long bandwidthPrio, long transmissionTime, int datasize) {
		// Throttling applies only when two or more users are registered. A negative priority means
		// unlimited.
		if (registeredUser < 2 || bandwidthPrio < 0)
			return 0;
		// Example: prio 1, prioSum 3, total 300 gives sollBB 100 bytes/s. A 50-byte block then
		// needs 500 ms. Subtracting transmissionTime (in ms) gives the sleep time, never less than
		// 0.
		double sollBB = (bandwidthPrio / prioSum) * totalBandwidth;
		if (sollBB <= 0)
			return 0;
		return Math.max( (long)((datasize / sollBB) *1000) - transmissionTime, 0);
	}
}
