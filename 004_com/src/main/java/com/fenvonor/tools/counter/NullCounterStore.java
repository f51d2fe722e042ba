package com.fenvonor.tools.counter;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;
import java.util.Map;

/**
 * Special {@link CounterStore} implementation which does not store counters in any way. 
 * Any data and counters that are passed to this store are thrown away.<br>
 * The use of this class is not recommended for longer running projects, because
 * after every application or server restart all counters are lost and have to be
 * created again from scratch.
 */
public class NullCounterStore implements CounterStore
{

    /**
     * No practical length limit, so ids are not shortened.
     */
    private static final int MAX_ID_LENGTH=Integer.MAX_VALUE;

    private static final Logger logger=LoggerFactory.getInstance("CounterManager");

    /**
     * A fresh empty map on every call, so every start begins with no counters.
     */
    @Override
    public Map<String, Counter> loadCounters() throws Exception
    { return new Hashtable<String, Counter>(); }

    /**
     * Counters live only in CounterManager's memory; this and the other writes only log at debug
     * level.
     */
    @Override
    public void saveCounter(Counter counter)
    {
        if (logger.debugIsEnabled()) logger.debug("Discarding request for creating new counter...");
    }

    @Override
    public void deleteCounter(Counter counter)
    {
        if (logger.debugIsEnabled()) logger.debug("Discarding request for removing counter...");
    }

    @Override
    public void saveValue(String id, long value)
    {
        if (logger.debugIsEnabled()) logger.debug("Discarding request for storing new counter value...");
    }

    @Override
    public int getMaxIdLength()
    { return MAX_ID_LENGTH; }

}
