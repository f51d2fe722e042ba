package com.fenvonor.tools.counter;

import java.util.Map;

/**
 * Generic interface for a Storage Medium which is able to process {@link Counter} objects.
 * Any storage can implement this interface to be integrated into the {@link CounterManager}.
 */
public interface CounterStore
{

    /**
     * Reads the counters from the store and returns
     * a <code>Map</code> of counter ids to {@link Counter} instances.
     * 
     * @throws Exception
     */
    public Map<String, Counter> loadCounters() throws Exception;

    /**
     * Stores the new and complete counter,
     * 
     * @param counter
     */
    public void saveCounter(Counter counter);

    /**
     * Removes a counter from the storage.
     * @param counter
     */
    public void deleteCounter(Counter counter);

    /**
     * Write a new counter value to the storage
     */
    public void saveValue(String id, long value);

    /**
     * Returns the maximum id length for counter, which can be stored on this medium.
     */
    public int getMaxIdLength();

}
