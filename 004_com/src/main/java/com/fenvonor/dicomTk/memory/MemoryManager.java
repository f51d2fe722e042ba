/*
 * Decides from JVM heap figures whether a request of some megabytes can be served, and classifies
 * free heap as near low, low or very low against thresholds read once from system properties. Free
 * heap means maximum heap minus used heap minus the reserved minimum, clamped at zero. Each sample
 * is cached with a time stamp and reused by the classifiers for up to one second. checkMemory
 * compares a request with that free value, then with the heap still uncommitted below the maximum,
 * and may run one garbage collection. A string-keyed flag map and a key set form separate shared
 * state that reset clears.
 */
package com.fenvonor.dicomTk.memory;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryManager
{
    /**
     * Each of the four outputs (general, heap status, cleanup, garbage collector) checks its own
     * logger's enabled state.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.vb.MemoryManagement.Logger");
    private static Logger heapStatusLogger = LoggerFactory.getInstance("jx.vb.MemoryManagement.Logger.HeapStatus");
    private static Logger cleanupLogger = LoggerFactory.getInstance("jx.vb.MemoryManagement.Logger.CleanupProtocol");
    private static Logger gcLogger = LoggerFactory.getInstance("jx.vb.MemoryManagement.Logger.GarbageCollector");

    /** minimum Value of Java Heap Space, there should be free after MPR-reconstruction */
    private final static long defaultMinimumHeapMb = 100;

    /**
     * Converts MemoryUsage byte counts into whole megabytes; integer division truncates, so
     * 1,572,863 bytes count as 1 MB.
     */
    private final static long bytesPerMb = 1024 * 1024;

    /** minimum time (in milli secounds) between two GC-calls */
    private final static int minGcIntervalMs = 2500;

    private final static int retryCount = 15;

    /** free Java Heap Space (MB) below which memory is very low */
    private static final int veryLowMemoryThresholdMb = Integer.valueOf(
            System.getProperty("jx.vb.MemoryManagement.veryLowMemroyThreshold","25")).intValue();

    /** free Java Heap Space when low Memory */
    private static final int lowMemoryThresholdMb = Integer.valueOf(
            System.getProperty("jx.vb.MemoryManagement.lowMemoryThreshold","100")).intValue();

    /** free Java Heap Space when near low Memory */
    private static final int nearLowMemoryThresholdMb = Integer.valueOf(
            System.getProperty("jx.vb.MemoryManagement.nearLowMemoryThreshold","150")).intValue();

    /** time stamp when last near low Memory check occurs (was positiv, is cached for 5 seconds) */
    private static long lastNearLowCheckMs = 0;

    /** time stamp when the free heap space was last sampled */
    private static long lastFreeHeapSampleMs = 1;

    /** if set, no GC is run while querying memory */
    private static boolean forbidGcCall = Boolean.valueOf(
            System.getProperty("jx.vb.MemoryManagement.forbitGarbageCollectorCall","true")).booleanValue();

    /**
     * Read once at class load; reset() requests a garbage collection only when this property is
     * true.
     */
    private static boolean runGcWhenResettingViewer = Boolean.valueOf(
            System.getProperty("jx.vb.MemoryManagement.runGCWhenResetingViewer", "false"))
            .booleanValue();

    /** time stamp when last GC call occurs */
    private static long lastGcRunMs = 0;

    /** minumum requested Free heap space */
    private static long minimumFreeHeapMb;

    /** last sampled free heap space in MB */
    private static long cachedFreeHeapMb = 0;

    /** flag for every key */
    private static ConcurrentHashMap<String ,Boolean> booleanFlags = new ConcurrentHashMap<String ,Boolean>();

    /**
     * HashSet is not thread-safe, so every access below locks on the set itself, while the flags
     * use a ConcurrentHashMap instead.
     */
    private static HashSet<String> keys = new HashSet<String>();

    static {
        // The reserve must be read before the first sample, because updateFreeHeapMb subtracts
        // minimumFreeHeapMb from the free value.
        minimumFreeHeapMb = readMinimumHeapMb();
        updateFreeHeapMb();
    }
    
    private static long readMinimumHeapMb() {
        // A value that is not a valid long makes Long.valueOf throw NumberFormatException, which
        // aborts class initialization.
        final long minHeapInMB = Long.valueOf(System.getProperty("jx.vb.minimumHeapMemoryInMB",
            String.valueOf(defaultMinimumHeapMb))).longValue();

        // A value above 300 only produces an error log; it is still returned and used as the
        // reserve.
        if (minHeapInMB > 300) {
            logger.error("Property jx.vb.minimumHeapMemoryInMB allows too much Java Heap Space to be unused. "
                    + minHeapInMB
                    + "MB are reserved to prevent this JiveX client from running into OutOfMemoryErrors");
        }
    
        logInfo("minimum allowed heap memory after MPR: " + defaultMinimumHeapMb);
        logGc("forbit GC calls during memory querys: " + forbidGcCall);
        logGc("minimum time between two GC calls: " + minGcIntervalMs);
        
        return minHeapInMB;
    }
    
    /**
     * checks whether the requested amount of memory (in MB) is available
     */
    public static synchronized boolean requestMemory(final long requestedMemoryInMb)
    {
        // size is at least 1 Mb
        final long sizeMb = (requestedMemoryInMb < 1) ? 1 : requestedMemoryInMb;
        logInfo("requesting " + sizeMb + " MB memory");
        logInfo("keep " + minimumFreeHeapMb + " MB free");

        // Heap and non-heap dumps are written only when the heap-status logger has debug output
        // enabled.
        if (heapStatusLogger.debugIsEnabled())
        {
            logHeapInfo();
            logNonHeapInfo();
        }

        // Passing false lets a request succeed on uncommitted heap alone, without the reserve
        // having to stay free on top of it.
        return checkMemory(sizeMb, false);
    }
    
    /**
     * Uses the same entry path as requestMemory, but checkMemory then also demands that the
     * reserve stays free after the request, either in free heap or in heap still to be committed.
     */
    public static synchronized boolean requestMemoryWithHeapGrowth(final long requestedMemoryInMbLong)
    {
        // size is at least 1 Mb
        final long sizeMb = (requestedMemoryInMbLong < 1) ? 1 : requestedMemoryInMbLong;
        logInfo("requesting " + sizeMb + " MB memory");
        logInfo("keep " + minimumFreeHeapMb + " MB free");

        if (heapStatusLogger.debugIsEnabled())
        {
            logHeapInfo();
            logNonHeapInfo();
        }

        return checkMemory(sizeMb, true);
    }
    
    private static synchronized boolean checkMemory(long sizeMb, boolean allowHeapGrowth)
    {
        boolean isEnough;

           final long xmxValue = getMaxHeapMb();
           final long heapSize = getCommittedHeapMb();
           // This value already excludes the reserve, so isEnough below means the request fits
           // with the reserve left over.
           final long freeHeap = updateFreeHeapMb();

           logInfo("Xmx Value: " + xmxValue);
           logInfo("Heap Size: " + heapSize);
           logInfo("Free Heap: " + freeHeap);

           isEnough = freeHeap >= sizeMb;

           if (isEnough)
           {
               // With a 100 MB reserve, free 150 and request 100 leave 50, which is below the
               // reserve, so uncommitted heap decides: xmx 2048 and committed 1024 leave 1024 -
               // 100 = 924, which passes.
               if (allowHeapGrowth && !hasRoom(sizeMb, freeHeap))
               {
                   // not enough room left in free heap, check against the heap growth up to xmx
                   return hasRoom(sizeMb, xmxValue - heapSize);
               }
           }
           else
           {
               // xmx 1024, committed 512 and used 500 with a 100 MB reserve give free 424. A 450
               // MB request fails the first test, but 512 > 450 returns true. An equal value falls
               // through to the GC branch.
               if ((xmxValue - heapSize) > sizeMb)
               {
                   if (allowHeapGrowth)
                   {
                       // limit is xmx, i.e. the absolute undershoot
                       return hasRoom(sizeMb, xmxValue - heapSize);
                   }
                   logInfo("enough Memory available, Heap will increase");
                   return true;
               }
               else
               {
                   // lastGcRunMs starts at 0, so the first check sees a very large interval.
                   final long timeSinceLastGc = System.currentTimeMillis() - lastGcRunMs;
                   logGc("last GC run before " + timeSinceLastGc);

                   // forbidGcCall defaults to true, so unless the property is set to false, this
                   // path returns false without a GC.
                   if (!forbidGcCall)
                   {
                       // GC runs at most once per 2500 ms across calls; inside that interval the
                       // request fails at once.
                       if (timeSinceLastGc > minGcIntervalMs)
                       {
                           // try to make some place on the heap
                           runGc();

                           final long heapSize2 = getCommittedHeapMb();
                           final long freeHeap2 = updateFreeHeapMb();

                           logInfo("updating values after GC: ");
                           logInfo("Heap Size: " + heapSize2);
                           logInfo("Free Heap: " + freeHeap2);

                           // After GC, the refreshed free value must be strictly greater than the
                           // request.
                           isEnough = (freeHeap2 > sizeMb);

                           if (isEnough)
                           {
                               logInfo("GC did help. Enough Memory");
                               return true;
                           }
                           else
                           {
                               logInfo("GC didn´t help. Heap is full.");
                           }
                       }
                       else
                       {
                           isEnough = false;
                       }
                   }
                   else
                   {
                       logGc("Last GC call to recent");
                       isEnough = false;
                   }
               }
           }

           if (isEnough)
           {
               logInfo("requested Memory is available");
           }
        return isEnough;
    }

    /**
     * Also raises the reserve to at least 100 MB as a side effect, so a smaller configured value
     * lasts only until the first call here, and later samples subtract the raised value. Free 512
     * and request 50 leave 462, which meets a 100 MB reserve.
     */
    private static boolean hasRoom(long sizeMb, long freeHeap)
    {
        final long heapRemainigMb = freeHeap - sizeMb;
        if(minimumFreeHeapMb < defaultMinimumHeapMb){
            minimumFreeHeapMb = defaultMinimumHeapMb;
        }
        return heapRemainigMb >= minimumFreeHeapMb;
    }

    private static long getCommittedHeapMb()
    {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getCommitted() / bytesPerMb;
    }

    private static long getMaxHeapMb()
    {
        // MemoryUsage.getMax returns -1 when no maximum is defined, and that divides to 0 MB here.
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax() / bytesPerMb;
    }

    private static long getUsedHeapMb()
    {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed() / bytesPerMb;
    }

    private static long updateFreeHeapMb()
    {
        // Max 1024, used 950 and reserve 100 give -26, which is clamped to 0 and is below every
        // default threshold.
        final long result = Math.max(getMaxHeapMb() - getUsedHeapMb() - minimumFreeHeapMb, 0);

        setCachedFreeHeapMb(result);
        // Stamps the sample so that getFreeHeapMb can reuse it for one second.
        lastFreeHeapSampleMs = System.currentTimeMillis();

        return result;
    }

    /**
     * get minimum free Java Heap Space (in MB) to be kept
     */
    public static long getMinimumFreeHeapMb()
    {
        return minimumFreeHeapMb;
    }

    private static synchronized long getFreeHeapMb()
    {
        // Samples younger than one second are reused, so repeated classifier calls within that
        // window see the same value.
        if ((System.currentTimeMillis() - lastFreeHeapSampleMs) < 1000)
        {
            return cachedFreeHeapMb;
        }
        return updateFreeHeapMb();
    }

    private static synchronized void setCachedFreeHeapMb(long value) {
        cachedFreeHeapMb = value;
    }

    public static int getRetryCount()
    {
        return retryCount;
    }

    public static boolean isNearLowMemory()
    {
        // lastNearLowCheckMs starts at 0, so the first call always samples. Only a positive result
        // opens the 5-second window; negative results are checked again on every call.
        if ((System.currentTimeMillis() - lastNearLowCheckMs) < 5000)
        {
            // if free Heap Space was near low in the last 5 seconds it is assumed to stay near low
            return true;
        }

        // With the default thresholds of 25, 100 and 150 MB, a free value of 120 is near low but
        // not low, and 20 counts as all three.
        final boolean nearLowMemory = (getFreeHeapMb() < nearLowMemoryThresholdMb);

        if (nearLowMemory)
        {
            lastNearLowCheckMs = System.currentTimeMillis();
            logInfo("near low free heap Space: " + cachedFreeHeapMb);
        }

        return nearLowMemory;
    }

    public static boolean isLowMemory()
    {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case; a
        // simulated low state skips sampling and logging.
        boolean lowMemory = Boolean.getBoolean("jx.vb.MemoryManagement.simulateMemoryLow");

        if (!lowMemory)
        {
            lowMemory = (getFreeHeapMb() < lowMemoryThresholdMb);

            if (lowMemory)
            {
                logInfo("low free heap Space: " + cachedFreeHeapMb);
            }
        }

        return lowMemory;
    }

    public static boolean isVeryLowMemory()
    {
        // The simulation property works as in isLowMemory and skips the sample.
        boolean veryLowMemory = Boolean.getBoolean("jx.vb.MemoryManagement.simulateMemoryVeryLow");

        if (!veryLowMemory)
        {
            veryLowMemory = (getFreeHeapMb() < veryLowMemoryThresholdMb);

            if (veryLowMemory)
            {
                logInfo("very low free heap Space: " + cachedFreeHeapMb);
            }
        }

        return (veryLowMemory);
    }

    /** write Entry into the memory management output */
    public static void logInfo(final Object object)
    {
        if (logger.infoIsEnabled() ||  logger.debugIsEnabled())
        {
            logger.info(object);
        }
    }

    /** write Entry into CleanupProtocol output */
    public static void logCleanup(final Object object)
    {
        if (cleanupLogger.infoIsEnabled() ||  cleanupLogger.debugIsEnabled())
        {
            cleanupLogger.info(object);
        }
    }

    /** write Entry into GarbageCollector output */
    public static void logGc(final Object object)
    {
        if (gcLogger.infoIsEnabled() ||  gcLogger.debugIsEnabled())
        {
            gcLogger.info(object);
        }
    }

    private static void logHeapInfo()
    {
        final MemoryUsage mui = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        final long commit = mui.getCommitted();
        final long init = mui.getInit();
        final long max = mui.getMax();
        final long used = mui.getUsed();

        heapStatusLogger.debug("---- Java Heap Memory Information ----");
        heapStatusLogger.debug("commit\t" + (commit / bytesPerMb) + " Mb");
        heapStatusLogger.debug("init\t" + (init / bytesPerMb) + " Mb");
        heapStatusLogger.debug("max\t" + (max / bytesPerMb) + " Mb");
        heapStatusLogger.debug("used\t" + (used / bytesPerMb) + " Mb");
    }

    private static void logNonHeapInfo()
    {
        final MemoryUsage mui = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage();
        final long max = mui.getMax();
        final long commit = mui.getCommitted();
        final long init = mui.getInit();
        final long used = mui.getUsed();

        heapStatusLogger.debug("---- Java Non-Heap Memory Information ----");
        heapStatusLogger.debug("commit\t" + (commit / bytesPerMb) + " Mb");
        heapStatusLogger.debug("init\t" + (init / bytesPerMb) + " Mb");
        heapStatusLogger.debug("max\t" + (max / bytesPerMb) + " Mb");
        heapStatusLogger.debug("used\t" + (used / bytesPerMb) + " Mb");
    }

    public static boolean isDebugTnT()
    {
        // Read anew on each call, so the property can change at run time.
        return Boolean.getBoolean("jx.vb.MemoryManagement.debugTnT");
    }

    /** creates a Boolean Flag for an unknown key, existing flags are not changed */
    public static void putFlag (String key, boolean value)
    {
        // The first value stored for a key wins and later calls never overwrite it; keys rejected
        // by StringTool.isDefined are ignored.
        if (StringTool.isDefined(key) && !booleanFlags.containsKey(key))
            {booleanFlags.putIfAbsent(key, value);}
    }

    /** returns the Flag, or false if the key is unknown or not defined */
    public static boolean getFlag (String key)
    {
        boolean returnValue = false;

        // Keys that are unknown or rejected by StringTool.isDefined read as false.
        if (StringTool.isDefined(key) && booleanFlags.containsKey(key))
            {returnValue =  booleanFlags.get(key).booleanValue();}

        return returnValue;
    }

    /** adds a defined key to the key set */
    public static void addKey (String key)
    {
        if (StringTool.isDefined(key))
            {synchronized (keys) {keys.add (key);}}
    }

    /** removes a defined key from the key set */
    public static void removeKey (String key)
    {
        if (StringTool.isDefined(key))
            {synchronized (keys) {keys.remove (key);}}
    }

    /** returns whether the key is in the key set */
    public static boolean containsKey (String key)
    {
        // There is no definedness check here; a key that addKey would reject is simply reported as
        // absent.
        synchronized (keys) { return (keys.contains(key)); }
    }

    /** reset all flags and keys */
    public static void reset ()
    {
        // Only the flags and keys are cleared; thresholds, reserve and time stamps are kept.
        booleanFlags.clear();
        synchronized (keys) { keys.clear(); }
        if (runGcWhenResettingViewer) {
            runGc();
        }
    }

    private static void runGc() {
        logGc("running GC");
        // System.gc is only a request that the JVM may ignore; the pause follows regardless.
        System.gc();
        try
        {
            Thread.sleep(25);
        }
        catch (InterruptedException e)
        {
            // interrupt status is restored for the caller
            Thread.currentThread().interrupt();
        }
        // Taken after the 25 ms pause, so the 2500 ms interval in checkMemory counts from the end
        // of this call.
        lastGcRunMs = System.currentTimeMillis();
    }
}
