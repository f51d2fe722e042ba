package com.fenvonor.tools.counter;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.util.Hashtable;

/**
 * <p>
 * The Counter Manager is a utility class which provides multiple named counter instances.
 * The Counter Manager is implemented according to the Singleton pattern, its constructor
 * is private and there can be only one single instance in the virtual machine at the same time.
 * Before you are able to use the {@link #getInstance()} method you need to initialize
 * the Manager via the {@link #initialize(CounterStore)} method.
 * </p><p>
 * Every counter is configured by an unique name (id) and a value structure,
 * which is used by {@link Counter} instances.
 * </p><p>
 * Use the Counter Manager to read out, increase or create new counters.<br>
 * This Counter Manager can store the details of all single counters in persistent storage.<br>
 * Please use a {@link CounterStore} instance to inject the storage. {@link FileCounterStore}
 * and {@link NullCounterStore} are provided, but you can implement your own stores.<br>
 * {@link #initializeDefault()} uses a file store in the user's home directory.
 * </p>
 */
public class CounterManager
{

    private static final String LOGGER_NAME="CounterManager";

    /**
     * Static and shared across initializations. Reset clears it, and a later initialize loads the
     * store contents into it again.
     */
    private static final Hashtable<String, Counter> counters=new Hashtable<String, Counter>();
    private static final Logger logger=LoggerFactory.getInstance(LOGGER_NAME);
    private static CounterManager instance;

    private CounterStore store;
    private int maxIdLength;

    /**
     * Constructor
     */
    private CounterManager(CounterStore store) throws Exception
    {
        this.store=store;
        // Read once here; normalizeId truncates every caller-supplied id to this length.
        maxIdLength=store.getMaxIdLength();
        loadCounters();
    }

    /**
     * Reads all counters from the store and keeps them in memory.
     * 
     * @throws Exception
     */
    private void loadCounters() throws Exception
    {
        if (logger.debugIsEnabled()) logger.debug("Initializing CounterManager...");

        synchronized (counters)
        {
            // Ids coming from the store are taken as stored, without normalizeId.
            counters.putAll(store.loadCounters());
        }

        if (logger.debugIsEnabled()) logger.debug("Read "+counters.size()+" counter instances from database.");
    }

    /**
     * Initializes the Counter Manager class. This must be done before
     * {@link #getInstance()} can be invoked.
     * 
     * @param store the initial counter store to be used.
     * @throws Exception
     */
    public static void initialize(CounterStore store) throws Exception
    {
        // A second call keeps the first store and only logs a warning; the new store is not used.
        if (instance == null)
        {
            instance=new CounterManager(store);
        }
        else
        {
            logger.warn("Unable to initialize CounterManager: Already initialized.");
        }
    }

    /**
     * Initializes the Counter Manager class with a default store. This must be done before
     * {@link #getInstance()} can be invoked.
     * 
     * @throws Exception
     */    public static void initializeDefault() throws Exception
    {
        // The default file lives under the user's home directory, falling back to the working
        // directory when the property is unset.
        String path=System.getProperty("user.home", ".");
        if (path != null)
        {
            initialize(new FileCounterStore(new File(path+File.separator+".jivex"+File.separator+".counter")));
        }
        else
        {
            initialize(new NullCounterStore());
        }
    }

    /**
     * Returns a singleton instance of the {@link CounterManager}. To be able to use the
     * Counter Manager class, it must be initialized by {@link #initialize(CounterStore)}.
     * 
     * @return the singleton Counter Manager instance.
     */
    public static CounterManager getInstance()
    {
        // Fails unchecked when initialize has not run yet, or after reset.
        if (instance == null)
        {
            throw new RuntimeException("CounterManager not initialized yet.");
        }
        return instance;
    }

    /**
     * Tells if the Counter Manager class is initialized.<br>
     * 
     * @return true if already initialized, false otherwise.
     */
    public static boolean isInitialized()
    { return (instance != null); }

    /**
     * Checks if a {@link Counter} instance with a specific id is already available
     * @param id id of the instance to be searched
     * @return true if the instance is available, false otherwise
     */
    public boolean contains(String id)
    {
        synchronized (counters)
        {
            return counters.containsKey(normalizeId(id));
        }
    }

    /**
     * Removes an existing {@link Counter} instance with a specific id.
     * @param id the id of the instance that will be removed
     * @return true if the instance was removed successfully, false if the instance
     * was not available
     */
    public boolean remove(String id)
    {
        synchronized (counters)
        {
            // The store is updated only when a counter was actually removed, and inside the lock,
            // so it sees removals in the same order as the map.
            Counter counter=counters.remove(normalizeId(id));
            if (counter != null)
            {
                if (logger.debugIsEnabled()) logger.debug("Removed counter instance: "+counter);

                store.deleteCounter(counter);
            }
            else
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Creates a new {@link Counter} instance with a specific id and the
     * value settings from the default: min = 0, max = Long.MAX_VALUE, inc = 1, val = 0.
     * If the id is not unique, no new {@link Counter} instance
     * will be created.
     * @param id id of the new counter instance
     * @return true if a {@link Counter} instance was successfully created, false otherwise
     * (e.g. id is not unique)
     */
    public boolean createDefault(String id)
    {
        // The id is normalized by create, so it may be truncated.
        return create(id, 0, Long.MAX_VALUE, 1, 0);
    }

    /**
     * Creates a new {@link Counter} instance with a specific value configuration.
     * If the id is not unique, no new {@link Counter} instance
     * will be created.
     * @param id id of the new counter instance
     * @param min smallest value for counter
     * @param max biggest value for counter
     * @param inc increment step size
     * @param value init value for the instance
     * @return true if a {@link Counter} instance was successfully created, false otherwise
     * (e.g. id is not unique)
     */
    public boolean create(String id, long min, long max, long inc, long value)
    {
        synchronized (counters)
        {
            // Normalized before the lookup, so ids that agree in their first maxIdLength
            // characters share one counter. With the file store's length of 16, two ids with the
            // same first 16 characters collide. The counter keeps the normalized id.
            id=normalizeId(id);
            if (!counters.containsKey(id))
            {
                Counter counter=new Counter(id, min, max, inc, value);
                counters.put(id, counter);

                if (logger.debugIsEnabled()) logger.debug("Created new counter instance: "+counter);

                // Saved inside the lock so a concurrent increment cannot write a value before the
                // counter exists in the store.
                store.saveCounter(counter);

                return true;
            }
            return false;
        }
    }

    /**
     * <p>
     * If an instance with the specified id exists, the increment method will
     * return the next value of the counter instance (see <code>nextValue()</code>
     * in {@link Counter}) and write it to the store.
     * </p>
     * 
     * @param id The id of the counter that has to be incremented.
     * @return the incremented value of the counter
     */
    public long increment(String id) throws IllegalArgumentException
    {
        long nextValue=0;
        synchronized (counters)
        {
            // A null id becomes "<NULL>", so it fails only if no counter under that id was
            // created.
            id=normalizeId(id);
            Counter counter=counters.get(id);
            if (counter == null)
            {
                throw new IllegalArgumentException("Unknown counter id: "+id);
            }
            nextValue=counter.nextValue();
            // Advancing and persisting under one lock keeps the stored values in the same order as
            // the returned values.
            store.saveValue(id, nextValue);
        }
        return nextValue;
    }

    /**
     * <p>
     * Resets the {@link CounterManager}. After a reset, every counter is removed and
     * the {@link CounterManager} must be initialized again.
     * <p>
     * CAUTION: ONLY USE THIS METHOD WITH CARE - ALL COUNTERS WILL BE REMOVED FROM THIS INSTANCE
     * </p>
     */
    @Deprecated
    public static void reset()
    {
        // The store is not cleared; initialize must be called again before getInstance works.
        counters.clear();
        instance=null;
    }

    /**
     * Returns the maximum id length, which can be used for counter storage.<br>
     * Longer ids are truncated to this length.
     */
    public int getMaxIdLength()
    { return store.getMaxIdLength(); }

    private String normalizeId(String id)
    {
        // Null maps to the placeholder id "<NULL>" instead of failing, so create(null, ...) makes
        // a real counter under that name.
        String normalizedId=(id == null)?"<NULL>":id;
        return StringTool.truncateRight(normalizedId, maxIdLength);
    }

}
