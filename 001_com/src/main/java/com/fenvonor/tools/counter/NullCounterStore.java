package com.fenvonor.tools.counter;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;
import java.util.Map;

/**
 * The NullCounterStore is a counter store which does not
 * keep any data over the lifetime of the CounterManager.
 *
 */
public class NullCounterStore implements CounterStore {
	
	/**
	 * Makes CounterManager's name limit effectively void, so ids keep their full length.
	 */
	private static final int UNLIMITED_LENGTH = Integer.MAX_VALUE;
	
	private static final Logger LOG = LoggerFactory.getInstance("CounterManager");

	public NullCounterStore() {
	}

	/**
	 * Returns an empty, mutable Map.
	 *
	 * @return New, empty Hashtable.
	 *
	 * @throws Exception never throws
	 */	
	public Map<String,Counter> load() throws Exception {
		// Nothing was persisted, so every start begins with no counters.
		return new Hashtable<String,Counter>();
	}

	/**
	 * Discards the counter; only a debug message is logged.
	 *
	 * @param newCounter Won't save this one anywhere.
	 */
	public void save(Counter newCounter) {
		if (LOG.debugIsEnabled()) {
			LOG.debug("Discarding request for creating new counter...");
		}		
	}

	/**
	 * Discards the removal; only a debug message is logged.
	 *
	 * @param counterToRemove Has not been saved anywhere.
	 */
	public void remove(Counter counterToRemove) {
		if (LOG.debugIsEnabled()) {
			LOG.debug("Discarding request for removing counter...");
		}
	}
	
	/**
	 * Counters still advance in memory; only persistence is skipped.
	 */
	public void saveValue(String id, long newValue) {
		if (LOG.debugIsEnabled()) {
			LOG.debug("Discarding request for storing new counter value...");
		}
	}
	
	/**
	 * Returns an 'unlimited' counter name length of 
	 * {@link Integer#MAX_VALUE} characters
	 *
	 * @return The long, but finite length of MAX_INT
	 */
	public int getMaxLength() {
		return UNLIMITED_LENGTH;
	}

}
