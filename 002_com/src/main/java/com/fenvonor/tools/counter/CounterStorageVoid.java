/*
 * Counter storage that keeps nothing: getCounters returns an empty map, so the manager starts with
 * no counters, and every create, remove or update request is dropped with at most a debug log
 * entry. CounterManager falls back to it when no home folder is known.
 */
package com.fenvonor.tools.counter;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;
import java.util.Map;

/**
 * Void Storage handler for counters.
 * 
 */
public class CounterStorageVoid implements CounterStorage {

    /**
     * With this limit CounterManager's id truncation never shortens an id.
     */
    private static final int MAX_ID_LENGTH = Integer.MAX_VALUE;

    private static final Logger logger = LoggerFactory.getInstance("CounterManager");

    @Override
    public Map<String, CounterInstance> getCounters() throws Exception {
        return new Hashtable<String, CounterInstance>();
    }

    @Override
    public void storeNewCounter(CounterInstance ci) { 
        if (logger.debugIsEnabled()) {
            logger.debug("Discarding request for creating new counter...");
        }
    }

    @Override
    public void removeCounter(CounterInstance ci) {
        if (logger.debugIsEnabled()) {
            logger.debug("Discarding request for removing counter...");
        }
    }

    @Override
    public void updateCounterValue(String id, long value) {
        if (logger.debugIsEnabled()) {
            logger.debug("Discarding request for storing new counter value...");
        }
    }

    @Override
    public int getMaxIdLegth() {
        return MAX_ID_LENGTH;
    }

}
