package com.fenvonor.tools.counter;

import java.util.Map;

/**
 * Storage handler for counters.
 * 
 */
public interface CounterStorage {

    /**
     * Retrieves all known counter instances.
     * 
     * @return a map of counter instances
     * @throws Exception if an internal failure occurs 
     */
    Map<String, CounterInstance> getCounters() throws Exception;

    /**
     * Stores a new counter instance.  
     * 
     * @param ci counter instance
     */
    void storeNewCounter(CounterInstance ci);

    /**
     * Removes a counter instance.  
     * 
     * @param ci counter instance
     */
    void removeCounter(CounterInstance ci);

    /**
     * Updates the value of a specific counter.  
     * 
     * @param id counter id
     * @param value new counter value
     */
    void updateCounterValue(String id, long value);

    /**
     * @return the max. allowed length of the counter id.
     */
    int getMaxIdLegth();

}
