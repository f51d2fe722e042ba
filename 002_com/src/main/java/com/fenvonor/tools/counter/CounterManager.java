package com.fenvonor.tools.counter;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.util.Hashtable;

/**
 * Manager for Counter Instances.
 * 
 */
public class CounterManager {

    private static final String POOL_NAME = "CounterManager";

    /**
     * Static, so it outlives any instance. Every access except clear() and the size log is
     * synchronized on this table.
     */
    private static final Hashtable<String, CounterInstance> counterTable = new Hashtable<String, CounterInstance>();

    private static final Logger logger = LoggerFactory.getInstance(POOL_NAME);

    private static CounterManager staticInstance;

    private CounterStorage counterStorage;

    private int maxIdLength;

    private CounterManager(CounterStorage counterStorage) throws Exception {
        this.counterStorage = counterStorage;
        // Read once here. fixID uses it for the whole life of this instance.
        this.maxIdLength = counterStorage.getMaxIdLegth();
        initManager();
    }

    private void initManager() throws Exception {
        if (logger.debugIsEnabled()) {
            logger.debug("Initializing CounterManager...");
        }
        synchronized (counterTable) {
            // Stored counters are added to whatever the table already holds, and stored ids
            // overwrite existing entries. A storage failure propagates and leaves staticInstance
            // unset.
            counterTable.putAll(this.counterStorage.getCounters());
        }
        if (logger.debugIsEnabled()) {
            logger.debug("Read " + counterTable.size() + " counter instances from database.");
        }
    }

    /**
     * Initializes the global CounterManager instance with the given storage.
     * 
     * @param counterStorage storage handler
     * @throws Exception if an internal failure occurs 
     */
    public static void initCounterManager(CounterStorage counterStorage) throws Exception {
        // Only the first call takes effect. Later calls keep the first storage and only log a
        // warning.
        if (staticInstance == null) {
            staticInstance = new CounterManager(counterStorage);
        }
        else {
            logger.warn("Unable to initialize CounterManager: Already initialized.");
        }
    }

    /**
     * Initializes the global CounterManager instance with a local stored global set of counters.
     * Falls back to a storage that discards all changes if no home folder is known.
     * 
     * @throws Exception if an internal failure occurs 
     */
    public static void initUserLocalCounterManager() throws Exception {
        String folder = System.getProperty("user.home", ".");
        if (folder != null) {
            // Counters are kept in <user.home>/.jivex/.counter, or in ./.jivex/.counter when
            // user.home is unset.
            CounterStorage counterStorage = new CounterStorageFile(new File(folder + File.separator + ".jivex" + File.separator + ".counter"));
            CounterManager.initCounterManager(counterStorage);
        }
        else {
            CounterManager.initCounterManager(new CounterStorageVoid());
        }
    }

    /**
     * @return the global CounterManager instance.
     */
    public static CounterManager getInstance() {
        if (staticInstance == null) {
            throw new RuntimeException("CounterManager not initialized yet.");
        }
        return staticInstance;
    }

    /**
     * @return true if CounterManager is initialized.
     */
    public static boolean isInitialized() {
        return staticInstance != null;
    }

    /**
     * Checks if a specific counter instance is configured.
     * 
     * @param id counter id
     * @return true if counter exists
     */
    public boolean hasCounter(String id) {
        synchronized (counterTable) {
            return counterTable.containsKey(fixID(id));
        }
    }

    /**
     * Removes a specific counter instance if configured.
     * 
     * @param id counter id
     * @return true, if an instance was removed, false otherwise
     */
    public boolean removeCounter(String id) {
        synchronized (counterTable) {
            CounterInstance ci = counterTable.remove(fixID(id));
            if (ci != null) {
                if (logger.debugIsEnabled()) {
                    logger.debug("Created new counter instance: " + ci);
                }
                counterStorage.removeCounter(ci);
                return true;
            }
            return false;
        }
    }

    /**
     * Creates a counter instance with default configuration.
     * Will do nothing if counter id already exists.
     * 
     * @param id counter id
     * @return true, if a new instance was created, false if counter id already exists
     */
    public boolean createCounter(String id) {
        // Defaults are range 0 to Long.MAX_VALUE, step 1 and start 0, so the first getNextValue
        // returns 1.
        return createCounter(id,0,Long.MAX_VALUE,1,0);
    }

    /**
     * Creates a counter instance with the given configuration.
     * Will do nothing if counter id already exists.
     * 
     * @param id counter id
     * @param minValue lowest possible value
     * @param maxValue highest possible value
     * @param increment default increment
     * @param initialValue initial value
     * @return true, if a new instance was created, false if counter id already exists
     */
    public boolean createCounter(String id, long minValue, long maxValue, long increment, long initialValue) {
        synchronized (counterTable) {
            id = fixID(id);
            if (!counterTable.containsKey(id)) {
                CounterInstance ci = new CounterInstance(id, minValue, maxValue, increment, initialValue);
                counterTable.put(id, ci);
                if (logger.debugIsEnabled()) {
                    logger.debug("Created new counter instance: " + ci);
                }
                // Storage is written while holding the lock, so the table and the storage change
                // together.
                counterStorage.storeNewCounter(ci);
                return true;
            }
            return false;
        }
    }

    /**
     * Retrieves a new value for the given counter id.
     * 
     * @param id counter id
     * @return next counter value
     */
    public long getNextValue(String id) {
        long value = 0;
        synchronized (counterTable) {
            id = fixID(id);
            CounterInstance ci = (CounterInstance) counterTable.get(id);
            if (ci == null) {
                throw new IllegalArgumentException("Unknown counter id: " + id);
            }
            // Stepping and persisting happen under one lock, so concurrent callers get distinct
            // values in the order they are stored. An unknown id throws instead of creating a
            // counter.
            value = ci.getNextValue();
            counterStorage.updateCounterValue(id, value);
        }
        return value;
    }

    /**
     * Removes all counters from manager and shutdown.
     * 
     * @deprecated should be used for testing only
     */
    @Deprecated
    public static void clear() {
        // Storage is left untouched, so a new init reloads the stored counters.
        counterTable.clear();
        staticInstance = null;
    }

    public int getMaxCounterIdLength() {
        // Asks the storage again rather than using the cached maxIdLength.
        return this.counterStorage.getMaxIdLegth();
    }

    /**
     * Corrects counter id.
     * 
     * @param id
     * @return the corrected counter id
     */
    private String fixID(String id) {
        // Every lookup goes through here, so a null id and the id "<NULL>" name the same counter.
        // Ids are then passed to StringTool.truncateRight with the storage's max length, so ids
        // that agree up to that length may name one counter.
        if (id == null) {
            id = "<NULL>";
        }
        return StringTool.truncateRight(id, maxIdLength);
    }

}
