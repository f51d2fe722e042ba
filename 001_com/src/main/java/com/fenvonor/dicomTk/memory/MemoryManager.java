package com.fenvonor.dicomTk.memory;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The memory manager contains methods to decide if there is
 * enough memory available to store, for example, the pixel data of an image.
 * <p>
 *
 * The method <code>requestMemory(long amount)</code> can for example be
 * used to check for enough memory to store an image with the pixel data.
 * <p>
 *
 * With the property <code>jx.vb.minimumHeapMemoryInMB</code>, it is possible
 * to set the minimum of free Heap Space that must always be available when
 * the requestMemory-Method is called. Default is 100MB.
 */
public class MemoryManager {

    /** The standard logger to log all pieces of information. */
    private static Logger logger =
            LoggerFactory.getInstance("jx.vb.MemoryManagement.Logger");

    private static Logger heapLogger =
            LoggerFactory.getInstance("jx.vb.MemoryManagement.Logger.HeapStatus");
    private static Logger cleanupLogger =
            LoggerFactory.getInstance("jx.vb.MemoryManagement.Logger.CleanupProtocol");
    private static Logger gcLogger =
            LoggerFactory.getInstance("jx.vb.MemoryManagement.Logger.GarbageCollector");


    /** Default and lower bound of the heap space in MB that is kept free. */
    private static final long minimumHeapMB = 100;


    /** A megabyte in byte. */
    private static final long bytesPerMB = 1024 * 1024;

    /** Minimum Interval time in ms between two JVM garbage collector calls. */
    private static final int minGcIntervalMs = 2500;

    /** Default percent for an image. */
    private static final int defaultPercent = 15;


// Further fields can be changed by VM args.

    /**
     * Very low memory threshold in megabytes.
     * Memory is considered very low if less than this
     * amount of memory is available.
     */
    protected static int veryLowMemoryThreshold = Integer.parseInt(System.getProperty("jx.vb.MemoryManagement.veryLowMemroyThreshold", "50"));

    /**
     * Low memory threshold in megabytes.
     * Memory is considered low if less than this
     * amount of memory is available.
     */
    protected static int lowMemoryThreshold = Integer.parseInt(System.getProperty("jx.vb.MemoryManagement.lowMemoryThreshold", "150"));

    /**
     * Last time of updating the memory properties.
     * This is used for polling free memory informations instead of having them updated very often
     */
    private static long lastUpdateTime = 1;

    /**
     * Both spellings of the property must be "false" to allow GC. With the defaults, checkMemory
     * never runs the collector, and its no-room path returns false.
     */
    private static boolean gcForbidden =
            Boolean.valueOf(System.getProperty("jx.vb.MemoryManagement.forbitGarbageCollectorCall", "true"))
                    && Boolean.valueOf(System.getProperty("jx.vb.MemoryManagement.forbidGarbageCollectorCall", "true"));


    private static boolean runGcOnReset =
            Boolean.valueOf(System.getProperty("jx.vb.MemoryManagement.runGCWhenResetingViewer","false"));

    /** The time of the last JVM garbage collection.
     * If the current time minus this variable is not greater than the minGcIntervalMs variable,
     * no garbage collection is performed and the method returns <code>false</code>.
     */
    private static long lastGcTime = 0;


    /** The currently free memory. */
    private static long cachedFreeHeapMB = 0;


    private static ConcurrentHashMap<String,Boolean> flags = new ConcurrentHashMap<String,Boolean>();
    private static HashSet<String> keys = new HashSet<String>();

    /**
     * Declared after the loggers and gcForbidden, which initReservedHeap uses, and before the
     * static block, whose computeFreeHeapMB subtracts this value. Static initializers run in
     * textual order.
     */
    private static long reservedMB = initReservedHeap();


    static {
        computeFreeHeapMB();
    }

    private static long initReservedHeap() {
        // A non-numeric value throws NumberFormatException during class initialization. Values
        // below 100 are raised to 100 only on the first hasFreeAfter call.
        long reserved = Long.valueOf(System.getProperty("jx.vb.minimumHeapMemoryInMB", String.valueOf(minimumHeapMB)));
        if (reserved > 300)
            logger.error("Property jx.vb.minimumHeapMemoryInMB allows too much Java Heap Space to be unused. " + reserved + "MB are reserved"
                    + " to prevent this JiveX client from running into OutOfMemoryErrors");
        logInfo("minimum allowed heap memory after MPR: " + minimumHeapMB);
        logGc("forbid GC calls during memory querys: " + gcForbidden);
        logGc("minimum time between two GC calls: " + minGcIntervalMs);
        return reserved;
    }

    // ----------------------------------------------------------------------
    // methods

    /**
     * Checks and computes whether there is enough memory available for the passed
     * amount of memory. The computed values are outputted to the
     * log, along with other information about the heap and non-heap space sizes.
     *
     * @param   amount
     *      the amount of memory in megabytes that is needed by the viewer,
     *      for instance to store a pixel data set.
     * @return <code>true</code> if there is enough free memory available,
     *      <code>false</code> if not.
     */
    public static synchronized boolean requestMemory(long amount) {

        // Zero and negative requests are treated as 1 MB.
        if (amount < 1)

            amount = 1;


        logInfo("requesting " + amount + " MB memory");
        logInfo("keep " + reservedMB + " MB free");

        if (heapLogger.debugIsEnabled()){
            logHeapInfo();
            logNonHeapInfo();
        }

        return checkMemory(amount, false);
    }

    /**
     * Like {@link #requestMemory(long)}, but additionally requires the reserved
     * heap space to stay free after the allocation.
     */
    public static synchronized boolean requestMemoryAndGrow(long amount){

        if (amount < 1) {

            amount = 1;

        }

        logInfo("requesting " + amount + " MB memory");
        logInfo("keep " + reservedMB + " MB free");

        if (heapLogger.debugIsEnabled()){
            logHeapInfo();
            logNonHeapInfo();
        }

        // free=true requires the reserve again on top of the reserve already subtracted in
        // computeFreeHeapMB. Example: max 1024, used 600, reserve 100 gives freeHeap 324. A 200 MB
        // request leaves 124, which passes. A 250 MB request leaves 74, so it falls back to the
        // heap-growth check.
        return checkMemory(amount, true);
    }


    /**
     * Checks whether the given amount of memory can be allocated.
     *
     * @param amount the requested memory in MB
     * @param free whether the reserved heap space must remain free afterwards
     * @return <code>true</code> if the memory is available
     */
    protected static synchronized boolean checkMemory(long amount, boolean free) {   // in MB

        long xmx = getMaxHeapMB();
        long heapSize = getCommittedHeapMB();
        // Also refreshes the cached value and timestamp read by getFreeHeapMB.
        long freeHeap = computeFreeHeapMB(); // may be 0 if Heap is full

        logInfo("Xmx Value: " + xmx);
        logInfo("Heap Size: " + heapSize);
        logInfo("Free Heap: " + freeHeap);


            // ENOUGH memory currently left for allocation
            if (freeHeap >= amount){
                // Equality passes here because freeHeap already excludes the reserve.
                if (!free || hasFreeAfter(amount, freeHeap)){
                    logInfo("requested Memory is available");
                return true;}
                // reserve would be violated, check against the possible heap growth
                return hasFreeAfter(amount, xmx - heapSize);
            }
        // NOT enough memory currently left for allocation
            else {
                // check if increasing the VM Heap Size helps here at all
                    if (xmx - heapSize > amount){
                        // The strict comparison means growth room exactly equal to the request
                        // counts as not enough.
                        if(!free)
                      {
                            logInfo("enough Memory available, Heap will increase");
                            return true;
                        }
                        else return hasFreeAfter(amount, xmx - heapSize);

                    }
                    else {
                // an increase of the VM Heap Size would not help
                    //run the garbage collector
                    long last = System.currentTimeMillis() - lastGcTime;
                    logGc("last GC run before " + last);
                    if (!gcForbidden){
                        // The collector runs only if more than minGcIntervalMs have passed since
                        // the last run. Otherwise the request fails without collecting.
                        if (last > minGcIntervalMs) {
                            runGarbageCollector();
                            //updating values
                            heapSize = getCommittedHeapMB();
                            freeHeap = computeFreeHeapMB();
                            logInfo("updating values after GC: ");
                            logInfo("Heap Size: " + heapSize);
                            logInfo("Free Heap: " + freeHeap);
                            // After GC the free heap must exceed the request; an exact match
                            // fails, unlike the first check.
                            if (freeHeap > amount){
                                logInfo("GC did help. Enough Memory");
                                return true;
                            }

                            else{
                                logInfo("GC didn´t help. Heap is full.");
                                return false;
                            }
                        }
                        else return false;
                    }
                    else{
                        logGc("Last GC call to recent");
                        return false;
                        }
                    }

            }
}

private static boolean hasFreeAfter(long amount, long availableMB) {
	// Example: 400 MB available and 250 requested leaves 150, which passes with a 100 MB reserve.
	long freeAfterRequest = availableMB - amount;
    // Raises the shared reserve as a side effect, which also lowers later computeFreeHeapMB
    // results.
    if (reservedMB < minimumHeapMB)
        reservedMB = minimumHeapMB;
    	if (freeAfterRequest < reservedMB)
    		return false;
    	return true;

}

    private static long getCommittedHeapMB() {
        return (ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getCommitted()) / bytesPerMB;
    }

    private static long getMaxHeapMB() {
        // MemoryUsage.getMax() returns -1 when no maximum is defined. Integer division then yields
        // 0.
        return (ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax()) / bytesPerMB;
    }

    private static long getUsedHeapMB() {
        return (ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed()) / bytesPerMB;
    }

    /**
     * Free heap is max minus used minus reserve, clamped at 0. Example: 1024 - 800 - 100 = 124 MB.
     */
    static long computeFreeHeapMB(){
        // delete n MB of free Heap to prevent the VM from OOMErrors.
        long freeHeap = Math.max(getMaxHeapMB() - getUsedHeapMB() - reservedMB, 0);
        setCachedFreeHeap(freeHeap);

        // get the current time to check for free memory availability
        lastUpdateTime = System.currentTimeMillis();
        return freeHeap;
    }
    	
    public static long getReservedMB() {
		return reservedMB;
	}

	/**
     * Returns the size of the currently free part of the heap space in MB.
     * @return size of free heap space in MB.
     */
    protected static synchronized long getFreeHeapMB() {
       // Values younger than one second come from the cache, so results can lag real usage by up
       // to that long.
       if (System.currentTimeMillis() - lastUpdateTime < 1*1000) {
            // hard-coded poll rate of 1000ms.
            // Un-poll only if the time from the last update is greater as the poll-time

            return cachedFreeHeapMB;
        }
        return computeFreeHeapMB();
         
    }

    private static synchronized void setCachedFreeHeap(long amount) {
		cachedFreeHeapMB = amount;
	}

	/**
     * @return default percent
     */
    public static int getDefaultPercent() {
        return defaultPercent;
    }

    /**
     * Returns whether the free memory is considered to be low or to be less than
     * a critical limit to do something memory intense in a product scope.
     * <p>
     * If importing / deleting an image set intensely low memory should be signaled,
     * usual processes should consider a low memory level as critical.<br/>
     * A very low memory level should stop importing / deleting of further image sets
     * and should signal that more memory could help the conditions.
     *
     * @return <code>true</code> if the current free memory is considered to be low
     *      i.e. the free memory is less than a specified limit,
     *      <code>false</code> otherwise.
     */
    public static boolean isLowMemory() {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        // Setting it forces the low-memory result without measuring.
        boolean result = Boolean.getBoolean("jx.vb.MemoryManagement.simulateMemoryLow");
        if (!result){
            result = getFreeHeapMB() < lowMemoryThreshold;
            if (result){
                // cachedFreeHeapMB holds the value that getFreeHeapMB just returned.
                logInfo( "low free heap Space: " + cachedFreeHeapMB );
            }
        }
        return result;
    }

    /**
     * Returns whether the free memory is considered to be very low or to be less than
     * a critical limit to do something memory intense in a product scope.
     * <p>
     * If importing / deleting an image set intensely low memory should be signaled,
     * usual processes should consider a low memory level as critical.<br/>
     * A very low memory level should stop importing / deleting of further image sets
     * and should signal that more memory could help the conditions.
     *
     * @return <code>true</code> if the current free memory is considered to be very low
     *      i.e. the free memory is less than a specified limit,
     *      <code>false</code> otherwise.
     */
    public static boolean isVeryLowMemory() {
        boolean result = Boolean.getBoolean("jx.vb.MemoryManagement.simulateMemoryVeryLow");
        if (!result){
            result = getFreeHeapMB() < veryLowMemoryThreshold;
            if (result){
                logInfo( "very low free heap Space: " + cachedFreeHeapMB );
            }
        }
        return result;
    }

    /**
     * Logs information used in the MemoryManager.
     *
     * @param o
     *      could be a message containing information about what
     *      happens with the given product and memory.
     */
    public static void logInfo(Object o) {
        if (logger.infoIsEnabled() || logger.debugIsEnabled()) {
            logger.info( o );
        }
    }

    public static void logCleanup(Object o) {
        if (cleanupLogger.infoIsEnabled() || cleanupLogger.debugIsEnabled()) {
            cleanupLogger.info( o );
        }
    }

    public static void logGc(Object o) {
        if (gcLogger.infoIsEnabled() || gcLogger.debugIsEnabled()) {
            gcLogger.info( o );
        }
    }



    /**
     * Logs the used and free heap space.
     */
    private static void logHeapInfo() {
        MemoryUsage mu = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        long commit = mu.getCommitted();
        long init = mu.getInit();
        long max = mu.getMax();
        long used = mu.getUsed();

        heapLogger.debug("---- Java Heap Memory Information ----");
        heapLogger.debug( "commit\t" + commit / bytesPerMB + " Mb");
        heapLogger.debug( "init\t" + init / bytesPerMB + " Mb");
        heapLogger.debug( "max\t" + max / bytesPerMB +" Mb");
        heapLogger.debug( "used\t" + used / bytesPerMB + " Mb");

    }

    /**
     * Logs the used and free non-heap space.
     */
    private static void logNonHeapInfo() {
        MemoryUsage mu = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage();
        long max = mu.getMax();
        long commit = mu.getCommitted();
        long init = mu.getInit();
        long used = mu.getUsed();

        heapLogger.debug("---- Java Non-Heap Memory Information ----");
        heapLogger.debug( "commit\t" + commit / bytesPerMB + " Mb");
        heapLogger.debug( "init\t" + init / bytesPerMB + " Mb");
        heapLogger.debug( "max\t" + max / bytesPerMB + " Mb");
        heapLogger.debug( "used\t" + used / bytesPerMB + " Mb");

    }
    
    

	public static boolean isMemoryDebugEnabled() {
		return Boolean.getBoolean("jx.vb.MemoryManagement.debugTnT");
	}

	public static void putFlag(String typedKey, boolean value) {
		// The first value stored for a key wins. Later puts are ignored until reset clears the
		// map.
		if (StringTool.isDefined(typedKey) && !flags.containsKey(typedKey))
			flags.putIfAbsent(typedKey, value);
	}
	public static boolean getFlag(String typedKey) {
		if(StringTool.isDefined(typedKey)&&flags.containsKey(typedKey)){
			// Undefined or unknown keys read as false.
			return flags.get(typedKey);
		}
		return false;
	}
	public static void addKey(String key) {
		if (StringTool.isDefined(key)){
			synchronized (keys) {keys.add(key);}
		}
	}
	public static void removeKey(String key) {
		if (StringTool.isDefined(key)){
			synchronized (keys) {keys.remove(key);}
		}
	}

	public static boolean containsKey(String orderId) {
		synchronized (keys) {return keys.contains(orderId);}
	}

	/**
	 * Clears flags and keys together. GC runs here only when runGcOnReset is set, and this call
	 * does not check the GC interval.
	 */
	public static void reset() {
		flags.clear();
		synchronized (keys) {keys.clear();}
		if (runGcOnReset)
			runGarbageCollector();
	}

	/**
	 * Runs the JVM garbage collector and records the time of the call.
	 */
	private static void runGarbageCollector() {
		logGc("running GC");
		System.gc();
		// The timestamp is taken after System.gc() returns, so the interval counts from the end of
		// the call.
		lastGcTime = System.currentTimeMillis();
		try {
			// Short pause before callers re-read the heap values. An interrupt ends the pause
			// early.
			Thread.sleep(25);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
    
    
}
