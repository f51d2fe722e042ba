package com.fenvonor.tools.counter;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.util.Hashtable;

/**
 * Central component for interfacing with the CounterManager module.
 *
 * To create a new counter, simply call the CounterManager's create()
 * method.
 *
 * The CounterManager has to be initialized via initialize() or
 * initializeDefault() before getInstance() can be used.
 *
 *
 */
public class CounterManager {

    private static final String NAME = "CounterManager";
	/**
	 * Static and shared by every instance. Each compound check, update and store call locks on
	 * this table so the three stay together.
	 */
	private static final Hashtable<String,Counter> counters = new Hashtable<String,Counter>();
	private static final Logger LOG = LoggerFactory.getInstance(NAME);
	
	private static CounterManager instance = null;
	
	private int maxNameLength; // The max length a counter name may have
	private CounterStore cs; // The handler which manages storage of new, updated and removed counter data

	/**
	 * Initializes the CounterManager with the specified CounterStore
	 *
	 * @param _cs The counter storage to use as a backend for this CounterManager.
	 */
	private CounterManager(CounterStore _cs) throws Exception {
		cs = _cs;
		maxNameLength = cs.getMaxLength();
		// An exception from the store's load propagates, so instance stays null and initialize can
		// be called again.
		loadCounters();
	}

	/**
	 * Loads the counter information from the counter store and puts into memory
	 *
	 * @throws Exception When an error occurs loading the counters into memory
	 */
	private void loadCounters() throws Exception {
		// Initialize the CounterManager
		if (LOG.debugIsEnabled()) {
			LOG.debug("Initializing CounterManager...");
		}
		synchronized (counters) {
			counters.putAll(cs.load());
		}
		if (LOG.debugIsEnabled()) {
			LOG.debug("Read "+counters.size()+" counter instances from database.");
		}
	}
	
	/**
	 * Initializes a new CounterManager, using the supplied CounterStore as backend.
	 * Only one new instance can be created.
	 *
	 * @param _cs Backend to use with this CounterManager.
	 */
	public static void initialize(CounterStore _cs) throws Exception {
		// Only the first successful call takes effect; later calls log a warning and keep the
		// existing store.
		if (instance == null) {
			instance = new CounterManager(_cs);
		} else {
			LOG.warn("Unable to initialize CounterManager: Already initialized.");
		}
	}

	/**
	 * Initializes the CounterManager, managing the counts in the file
	 * ".jivex/.counter" in the user's home directory.
	 *
	 */
	public static void initializeDefault() throws Exception {
		String uh = System.getProperty("user.home", ".");
		
		// Choose the FileCounterStore when a home dir is known. Null otherwise
		if (uh != null) {
		    // If the file is missing, FileCounterStore creates it together with its parent
		    // directories.
		    initialize(new FileCounterStore(new File(uh+File.separator+".jivex"+File.separator+".counter")));
		} else {
		    initialize(new NullCounterStore());
		}
	}
	
	/**
	 * Returns an instance of CounterManager (the only one allowed).
	 *
	 * @return Currently used CounterManager
	 */
	public static CounterManager getInstance() {
		// initialize or initializeDefault must have run first; otherwise this throws
		// RuntimeException.
		if (instance == null) {
			throw new RuntimeException("CounterManager not initialized yet.");
		}
		return instance;
	}

	/**
	 * Returns true if the CounterManager has already been initialized.
	 *
	 * @return True if the CounterManager has already been initialized.
	 */
	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * Returns true if a given counter exists
	 *
	 * @param counterId The Id of the counter to check for existence for
	 *
	 * @return Whether or not a counter exists
	 */
	public boolean exists(String counterId) {
		boolean result;
		synchronized (counters) {
			result = counters.containsKey(normalizeId(counterId));
		}
		return result;
	}

	/**
	 * Removes a counter with the given unique name. <b>Use with care!</b> This method
	 * removes the counter instance from the VA-wide counter store. Returns <tt>false</tt>
	 * if a counter of the given name could not be found.
	 *
	 * @param counterId The Id of the counter to remove
	 *
	 * @return Whether or not the counter has been removed
	 */
	public boolean remove(String counterId) {
		synchronized (counters) {
			// The in-memory entry is removed before the store is told, both under the lock.
			Counter c = counters.remove(normalizeId(counterId));
			if (c == null) return false;

			if (LOG.debugIsEnabled()) {
				LOG.debug("Created new counter instance: "+c);
			}
			// Remove data from the store
			cs.remove(c);

			return true;
		}
	}

	/**
	 * Creates a new counter, using the default properties. The default
	 * values are:
	 * <ul>
	 * <li><b>minimum value:</b> 0
	 * <li><b>maximim value:</b> Long.MAX_VALUE
	 * <li><b>increment:</b> 1
	 * <li><b>initial value:</b> 0
	 * </ul> 
	 * 
	 * @param counterId A non-null unique name for the counter to be created.
	 * 
	 * @return <tt>true</tt> if a new Counter instance was created or <tt>false</tt>
	 *         if a Counter instance with the given name already exists. 
	 */
	public boolean create(String counterId) {
		// Range 0 to Long.MAX_VALUE, step 1, starting at 0.
		return create(counterId, 0, Long.MAX_VALUE, 1, 0);
	}

	/**
	 * Creates a new counter, using the supplied properties.
	 * 
	 * @param counterId A non-null unique name for the counter to be created.
	 * 
	 * @return <tt>true</tt> if a new Counter instance was created or <tt>false</tt>
	 *         if a Counter instance with the given name already exists. 
	 */
	public boolean create(String counterId, long min, long max, long increment, long initValue) {
		// Normalization runs before the duplicate check, so two ids that normalize equally count
		// as one counter and the second create returns false.
		synchronized (counters) {
			// Regenerate valid counterId
			counterId = normalizeId(counterId);

			// If counterId is already available, cancel operation.
			if (counters.containsKey(counterId))
				return false;

			Counter c = new Counter(counterId, min, max, increment, initValue);
			counters.put(counterId, c);
			if (LOG.debugIsEnabled()) {
				LOG.debug("Created new counter instance: "+c);
			}

			// Store new data to file
			cs.save(c);

			return true;
		}
	}

	/**
	 * Increments the counter with the given counterId.
	 * 
	 * <p>
	 * The advancement is specified at the creation time: either
	 * by calling {@link #create(String, long, long, long, long)}.
	 * If {@link #create(String)} has been called earlier
	 * the increment is set to the default value (1).
	 * 
	 * <p>
	 * The counter will <em>wrap around</em> if the increment
	 * exceeds the given upper bounds of the counter range. So if you 
	 * specify minimum value <tt>0</tt> and the maximum value <tt>10</tt>
	 * with an increment of <tt>+1</tt> the counter set them to <tt>1</tt>
	 * to <tt>10</tt> returning <tt>0</tt> for every <tt>11th</tt> invocation.
	 * 
	 * @param counterId The id of the counter to update.
	 * 
	 * @throws IllegalArgumentException if no Counter instance
	 *         for the given counterId could be found.
	 *
	 * @return The current value of the counter
	 */
	public long increment(String counterId) {
		long res;
		synchronized (counters) {
			// Normalize given counterId
			counterId = normalizeId(counterId);
			
			Counter c = counters.get(counterId);
			if (null == c) {
				throw new IllegalArgumentException("Unknown counter id: "+counterId);
			}
			
			// The advance and the store write share one lock, so values reach the store in the
			// order they were handed out.
			res = c.advance();
			
			// Store new counter value to file
			cs.saveValue(counterId, res);
		}
		return res;
	}

    /**
     * Clears all counters and drops the current instance.
     */
    @Deprecated
    public static void reset() {
		// Clears only the in-memory table. The store keeps its data, and the next initialize
		// reloads it.
		counters.clear();
		instance = null;
    }

	/**
	 * Get the maximum length a counter name may have
	 *
	 * @return The maximum length a counter name may have
	 */
	public int getMaxNameLength() {
		// Asks the store again rather than returning the cached maxNameLength.
		return cs.getMaxLength();
	}

	/**
	 * Normalizes to a valid counterId according to the counter store
	 *
	 * @param origId The original id of the counter
	 *
	 * @return The normalized counterId (name)
	 */
	private String normalizeId(String origId) {
		// A null id becomes the key "<NULL>" instead of failing. The truncated result is the table
		// key, so every lookup must pass through here to agree on keys.
		if (origId == null) origId = "<NULL>";
		String newId = StringTool.truncateRight(origId, maxNameLength);

		return newId;
	}
}
