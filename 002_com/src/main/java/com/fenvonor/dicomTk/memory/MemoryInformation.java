package com.fenvonor.dicomTk.memory;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers that estimate free heap in whole MB from the MemoryMXBean, decide whether a
 * request fits, and keep per-series flags. All byte values are divided down and truncated to MB.
 */
public class MemoryInformation {
    
    //logger for memory issues
    private static Logger logger =                  LoggerFactory.getInstance( "jx.vb.MemoryManagement.Logger" );
    private static Logger loggerHeapStatus =        LoggerFactory.getInstance( "jx.vb.MemoryManagement.Logger.HeapStatus" );
    private static Logger loggerCleanupProtocol =   LoggerFactory.getInstance( "jx.vb.MemoryManagement.Logger.CleanupProtocol" );
    private static Logger loggerGarbageCollector =  LoggerFactory.getInstance( "jx.vb.MemoryManagement.Logger.GarbageCollector" );
        
    /**
     * Default of jx.vb.minimumHeapMemoryInMB and floor for the reserve. checkValuesForMPR raises a
     * smaller reserve to this value.
     */
    private static final long MINIMUM_ALLOWED_HEAP_MEMORY_AFTER_MPR = 100L;
    
    private static final long byteToMegaByte = 1048576L;            //1024 byte * 1024 byte = 1 MegaByte 
    private static final int timeDiffToNextGcCall = 2500;           //2.5 seconds
    
    /**
     * Fixed at 15; no property or memory state changes it.
     */
    private static final int dynamicWindowSize = 15;
    
    /**
     * Approximate Threshold to check, if available memory is very low.
     */
    protected static int VERY_LOW_MEMORY_THRESHOLD = Integer.parseInt( System.getProperty(
        "jx.vb.MemoryManagement.veryLowMemroyThreshold", "50" ) );

    /**
     * Approximate Threshold to check, if available memory is low.
     */
    protected static int LOW_MEMORY_THRESHOLD = Integer.parseInt( System.getProperty(
        "jx.vb.MemoryManagement.lowMemoryThreshold", "150" ) );
    
    /**
     * Set on each getFreeHeapSize call. getLastFreeMemory reuses lastFreeMemory for 1000 ms after
     * this stamp.
     */
    private static long lastFreeMemoryTimeStamp = 1;
    
    /**
     * GC calls stay forbidden unless either property spelling is set to something other than
     * "true" (any case). Both default to "true".
     */
    private static boolean forbidGarbageCollectorCall = Boolean
            .valueOf( System.getProperty(
                "jx.vb.MemoryManagement.forbitGarbageCollectorCall", "true" ) )
                && Boolean
            .valueOf( System.getProperty(
                "jx.vb.MemoryManagement.forbidGarbageCollectorCall", "true" ) );
    
    private static boolean runGCWhenResetingViewer = Boolean
            .valueOf( System.getProperty(
                "jx.vb.MemoryManagement.runGCWhenResetingViewer", "false" ) );

    /**
     * 0 means no GC yet, so the first GC request is never held back by the 2500 ms spacing.
     */
    private static long lastGCTriggerTimeStamp = 0L;
    
    /**
     * Must stay declared above the static block. Otherwise its initializer would run later and
     * overwrite the value the block stores.
     */
    private static long lastFreeMemory = 0L;
    
    private static ConcurrentHashMap <String, Boolean> dicompreHasBeenSentTable = 
        new ConcurrentHashMap < String, Boolean >();

    private static HashSet <String> essentialSeriesUIDs = new HashSet <String>();
    
    /**
     * This value is the amount of heap memory (MB) that is kept unused and is subtracted
     * from the free heap size. It is read from the property jx.vb.minimumHeapMemoryInMB
     * (default 100). For MPR checks at least MINIMUM_ALLOWED_HEAP_MEMORY_AFTER_MPR
     * is kept free.
     */
    private static long minimumAllowedHeapMemory = initializeMiniumHeapValue();
    
    static {
        // Runs after minimumAllowedHeapMemory is set, so the first cached free value already
        // excludes the reserve.
        getFreeHeapSize();
    }
    
    
    private static long initializeMiniumHeapValue() {
        
        // A non-numeric property throws NumberFormatException and fails class initialization. A
        // negative value enlarges the reported free heap until an MPR check raises it to 100.
        final long minimumHeapMemoryInMB = Long.valueOf( System.getProperty(
            "jx.vb.minimumHeapMemoryInMB", String.valueOf( MINIMUM_ALLOWED_HEAP_MEMORY_AFTER_MPR ) ) );
        
        // Values above 300 are only logged; the value is still used.
        if ( minimumHeapMemoryInMB > 300L ) {
            logger.error( "Property jx.vb.minimumHeapMemoryInMB allows too much Java Heap Space to be "
                + "unused. " + minimumHeapMemoryInMB
                + "MB are reserved to prevent this JiveX client from running into OutOfMemoryErrors" );
        }

        // output Information to user    
        logLoggerInfo( "minimum allowed heap memory after MPR: " + MINIMUM_ALLOWED_HEAP_MEMORY_AFTER_MPR );
        // forbidGarbageCollectorCall is declared above minimumAllowedHeapMemory, so it has already
        // been read when this runs.
        logGarbageCollectorInfo( "forbid GC calls during memory querys: " + forbidGarbageCollectorCall );
        logGarbageCollectorInfo( "minimum time between two GC calls: " + timeDiffToNextGcCall );
        
        return minimumHeapMemoryInMB;
    }
    
       
    /**
     * This method returns if enough Java Heap Memory is available for the requested
     * memory in Megabytes that is defined by the parameter memoryNeededInMB.
     *
     * @param memoryNeededInMB this value will be checked against all available memory of the Java Heap.
     * @return true if enough memory is available, false if < memoryNeededInMB 
     * of heap-space is empty.
     */    
    public static synchronized boolean isMemoryAvailableInMB( long memoryNeededInMB ) {
                
        // Requests of zero or less count as 1 MB, so they still fail when no free heap is
        // reported.
        if ( memoryNeededInMB < 1 ) { 
            memoryNeededInMB = 1;
        }
        
        logLoggerInfo( "requesting " + memoryNeededInMB + " MB memory" );
        logLoggerInfo( "keep " + minimumAllowedHeapMemory + " MB free" );
        
        // The detailed dumps are written only when the heap-status logger is at debug level.
        if ( loggerHeapStatus.debugIsEnabled() ) {
            printHeapMemoryInformation();
            printNonHeapMemoryInformation();
        }
        
        return isMemoryAvailable( memoryNeededInMB, false );
        
    } // isMemoryAvailableInMB( long memoryNeededInMB )
    
    
    /**
     * Same as isMemoryAvailableInMB, but also requires the reserve to stay unused after the
     * allocation, via checkValuesForMPR.
     */
    public static synchronized boolean isMemoryAvailableInMBforMPR( long memoryNeededInMB ) {
        
        if ( memoryNeededInMB < 1 ) { 
            memoryNeededInMB = 1;
        }
        
        logLoggerInfo( "requesting " + memoryNeededInMB + " MB memory" );
        logLoggerInfo( "keep " + minimumAllowedHeapMemory + " MB free" );
        
        if ( loggerHeapStatus.debugIsEnabled() ) {
            printHeapMemoryInformation();
            printNonHeapMemoryInformation();
        }

        return isMemoryAvailable( memoryNeededInMB, true );
        
    } // isMemoryAvailableInMBforMPR( long memoryNeededInMB )
    
    
    
    /**
     * This method returns if enough Java Heap Memory is available for the requested
     * memory in Megabytes.
     * 
     * @param memoryNeededInMB
     * @param isMPR                 true, if this MemoryCheck is used to check memory for MPR-loading. In that case,
     *                              JiveX will leave a minimum of unused memory that is 
     *                              defined in the property jx.vb.minimumHeapMemoryInMB
     *                              to avoid problems that are caused by other JIVE classes that have 
     *                              no proper OOME - handling.
     * @return true if enough ram is available, false if < requestedMegaBytes 
     * of heap-space is empty.
     */
    protected static synchronized boolean isMemoryAvailable( long memoryNeededInMB, boolean isMPR ) {
        
        // Each value is a separate MXBean query. freeMemory is Xmx minus used minus the reserve,
        // not committed minus used.
        long maxMemory = getMaxHeapSize();
        long totalMemory = getHeapSize();
        long freeMemory = getFreeHeapSize();

        logLoggerInfo( "Xmx Value: " + maxMemory );
        logLoggerInfo( "Heap Size: " + totalMemory );
        logLoggerInfo( "Free Heap: " + freeMemory );
        
//if more Memory in MB is needed than free memory is available, check further
        if ( freeMemory < memoryNeededInMB ) {          
//if the heap can still grow by more than needed in MB
            if ( ( maxMemory - totalMemory ) > memoryNeededInMB ) {
//if we need the memory for MPR, jiveX takes care of leaving a minimum unused memory amount of the
//defined property jx.vb.minimumHeapMemoryInMB
                if ( isMPR ) {                
                    // Example: Xmx 1024, committed 600, need 200. Headroom is 424, and 424 - 200 =
                    // 224 >= 100 reserve, so true.
                    return checkValuesForMPR( memoryNeededInMB, ( maxMemory - totalMemory ) ); 
                }
//case in which not enough free memory is left, but JVM is allowed to increase 
//heap size up to maxMemory, therefore there should be enough free memory available 
                else{
                    // Relies on the JVM growing the committed heap; nothing is reserved here.
                    logLoggerInfo( "enough Memory available, Heap will increase" );
                    return true;
                }
            }
//more memory is needed than free
            else {
                
                //if more memory is needed and not enough that can be freed by increasing the heap size,
                // it might be useful to trigger GC
                long currentTime = System.currentTimeMillis();
                // With no GC yet this is the full time since the epoch, so the first GC is
                // allowed.
                long timeDiff = currentTime - MemoryInformation.lastGCTriggerTimeStamp;
                
                logGarbageCollectorInfo( "last GC run before " + timeDiff );
                
                if ( !forbidGarbageCollectorCall ) { 
                 //if more than timediffToNextGCCall has passed since last gc call    
                    if ( timeDiff > timeDiffToNextGcCall ) {
                        
                        // runGC updates lastGCTriggerTimeStamp, so further calls within 2500 ms
                        // return false without a GC.
                        runGC();
                        
                        //get new values after gc call
                        totalMemory = getHeapSize();
                        freeMemory = getFreeHeapSize();
                        logLoggerInfo( "updating values after GC: " );
                        logLoggerInfo( "Heap Size: " + totalMemory );
                        logLoggerInfo( "Free Heap: " + freeMemory );
                        
                        //determine on the basis of the new values, if gc call has helped or not
                        if ( freeMemory > memoryNeededInMB ) {
                            // Reached only when free exceeds the request strictly, while the first
                            // check accepts equality. An exact fit after a GC returns false.
                            logLoggerInfo( "GC did help. Enough Memory" );
                            return true;
                        } else {
                            logLoggerInfo( "GC didn\u00b4t help. Heap is full." );
                            return false;
                        }
                    }
//if not enough time has passed since last gc call   
                    else {
                        // Within 2500 ms of the last GC the request fails without a retry.
                        return false;
                    }
                }
// if forbitgarbagecollectorcall is true
                else {
                    logGarbageCollectorInfo( "Last GC call to recent" );
                }
                
                return false;
                
            }
        }
       
//enough memory available  
        else {          
            if ( isMPR ) {             
                // Tries the free heap first. If that leaves less than the reserve, the uncommitted
                // headroom decides. Example: free 150, need 100, reserve 100 leaves 50 < 100, so
                // headroom is checked.
                if ( !checkValuesForMPR( memoryNeededInMB, freeMemory ) ) {
                    return checkValuesForMPR( memoryNeededInMB, ( maxMemory - totalMemory ) ); 
                }
            }
            logLoggerInfo( "requested Memory is available" );   
            return true;
        }
    }//isMemoryAvailable
    
    
    /**
     * Checks if values before and after the MPR doesnT go below
     * a certain value in order to avoid OOMEs 
     * @param memoryNeededInMB                  memory that might be needed
     * @param probablyRemainingHeapMemory       memory (MB) available before the allocation
     * @return true if MPR is possible, else false
     */
    private static boolean checkValuesForMPR( long memoryNeededInMB, 
            long probablyRemainingHeapMemory ) {
        
        // Goes negative when the request exceeds the given memory; that always yields false
        // because the reserve is at least 100 below.
        long probablyRemainingHeapMemoryAfterAllocation =
            probablyRemainingHeapMemory - memoryNeededInMB;        
        // This permanently raises a configured reserve below 100, which also shrinks all later
        // getFreeHeapSize results.
        if ( minimumAllowedHeapMemory < MINIMUM_ALLOWED_HEAP_MEMORY_AFTER_MPR ) {
            minimumAllowedHeapMemory = 
                MINIMUM_ALLOWED_HEAP_MEMORY_AFTER_MPR;
        }
        if ( probablyRemainingHeapMemoryAfterAllocation < minimumAllowedHeapMemory ) {      
            return false; 
        }

        return true;
    }
    
    /**
     * @return the amount of memory (MiB) that the JVM has acquired for its heap.
     */
    private static long getHeapSize() {
        
        MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
        
        final MemoryUsage heapMxUsage = memoryBean.getHeapMemoryUsage();

        // Committed bytes, truncated to whole MB; for example 1572864 bytes give 1.
        final long currentHeapSize = heapMxUsage.getCommitted() / byteToMegaByte;    
        return currentHeapSize;
    }
    
    /**
     * @return maximum heap that is available for JVM (based on the Java system parameter Xmx)
     */
    private static long getMaxHeapSize() {
        
        MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();

        final MemoryUsage heapMxUsage = memoryBean.getHeapMemoryUsage();
        
        // If the JVM defines no maximum, getMax() returns -1, which divides to 0 MB.
        final long maxHeapSize = heapMxUsage.getMax() / byteToMegaByte;
        return maxHeapSize;
    }
    
    
    /**
     * @return amount of used Memory in MiB
     */
    private static long getUsedHeapSize() {
                        
        final MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
        
        MemoryUsage heapMxUsage = memoryBean.getHeapMemoryUsage();
        
        return heapMxUsage.getUsed() / byteToMegaByte;
    }
    
    /**
     * @return amount of free heap memory (MiB)
     */
    static long getFreeHeapSize() {
        
        // Example: Xmx 1024, used 600, reserve 100 gives 324. This is measured against Xmx, so
        // uncommitted heap counts as free.
        long freeHeapSize = getMaxHeapSize() - getUsedHeapSize(); 
        
        // keep the reserved minimum heap memory (default 100 MB) out of the free amount
        // to avoid OOMEs
        freeHeapSize -= minimumAllowedHeapMemory;                               
        
        // Math.max() used in case minimumAllowedHeapMemory exceeds the remaining heap
        freeHeapSize = Math.max( freeHeapSize, 0 );
        // Every call refreshes the cache read by getLastFreeMemory, isMemoryLow and
        // isMemoryVeryLow.
        setLastFreeHeapSize( freeHeapSize );
        lastFreeMemoryTimeStamp = System.currentTimeMillis();
        return freeHeapSize;
        
    }//getFreeHeapSize
    
    
    /**
     * @return the minimumAllowedHeapMemory 
     */
    public static long getMinimumAllowedHeapMemory() {
        return minimumAllowedHeapMemory;
    }

    /**
     * Returns last free memory value. If it is older than one second, a new value is obtained.
     * @return free memory in MB
     */
    protected static synchronized long getLastFreeMemory() { 
        
        // Within 1000 ms of the last measurement the cached value is returned without querying the
        // MXBean.
        if ( System.currentTimeMillis() - lastFreeMemoryTimeStamp < 1000 ) {
            return lastFreeMemory;            
        }
        return getFreeHeapSize();
    }

    /**
     * @param lastFreeMemory sets the value of lastFreeMemory in MiB.
     */
    private static synchronized void setLastFreeHeapSize( long lastFreeMemory ) {
        MemoryInformation.lastFreeMemory = lastFreeMemory;
    }
    
    
    /**
     * @return the number of frames that are cached based on the memory manager's settings.
     */
    public static int getDynamicWindowSize() {
        
        return dynamicWindowSize;
    }
    
    

    /**
     * @return true, if amount of available memory is low
     */
    public static boolean isMemoryLow() {

        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        // In that case the real check is skipped.
        boolean isMemoryLow = Boolean.getBoolean( "jx.vb.MemoryManagement.simulateMemoryLow" );
		
        if ( !isMemoryLow ) { 
            // Strict comparison: exactly LOW_MEMORY_THRESHOLD MB free is not low.
            isMemoryLow = getLastFreeMemory() < LOW_MEMORY_THRESHOLD;
            if ( isMemoryLow ) {
                // lastFreeMemory equals the value just compared, since getLastFreeMemory either
                // returns it or refreshes it.
                logLoggerInfo( "low free heap Space: " + lastFreeMemory );
            }
        }

        return isMemoryLow;
    }
    
    /**
     * @return true, if amount of available memory is very low
     */
    public static boolean isMemoryVeryLow() {
        
        boolean isMemoryVeryLow = Boolean.getBoolean( "jx.vb.MemoryManagement.simulateMemoryVeryLow" );
		
        if ( !isMemoryVeryLow ) {
            // Same rule as isMemoryLow, with VERY_LOW_MEMORY_THRESHOLD (default 50 MB).
            isMemoryVeryLow = getLastFreeMemory() < VERY_LOW_MEMORY_THRESHOLD;
            if ( isMemoryVeryLow ) {
                logLoggerInfo( "very low free heap Space: " + lastFreeMemory );
            }
        }
        
        return isMemoryVeryLow;
    }
    
    /**
     * method logs Information about functionality of class MemoryInformation,
     * for example heap memory information
     * @param infoMessage
     */
    public static void logLoggerInfo( Object infoMessage ) {
        
        if( logger.infoIsEnabled() || logger.debugIsEnabled() ) {
            logger.info( infoMessage );
        }
        
    }
    
    /**
     * method logs Information about the memory cleanup
     * @param infoMessage
     */
    public static void logCleanupProtocolInfo( Object infoMessage ) {
        
        if ( loggerCleanupProtocol.infoIsEnabled() || loggerCleanupProtocol.debugIsEnabled() ) {
            loggerCleanupProtocol.info( infoMessage );
        }
    }
    
    /**
     * method logs Information about GC calls
     * @param infoMessage
     */
    public static void logGarbageCollectorInfo( Object infoMessage ) {
        
        if ( loggerGarbageCollector.infoIsEnabled() || loggerGarbageCollector.debugIsEnabled() ) {
            loggerGarbageCollector.info( infoMessage );
        }
    }

    
    /**
     * prints Information about java heap memory (quantity and usage)
     */
    private static void printHeapMemoryInformation() {
        
        final MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
        
        final MemoryUsage heapMxUsage = memoryBean.getHeapMemoryUsage();
        
        long committed =        heapMxUsage.getCommitted();     //amount of memory guaranteed to be
                                                                //available for use by JVM
        long init =             heapMxUsage.getInit();          //initial size
        long xmxValue =         heapMxUsage.getMax();           //max size
        long currentlyUsedMemory =   heapMxUsage.getUsed();     //amount of memory used
        
        loggerHeapStatus.debug( "---- Java Heap Memory Information ----" );
        loggerHeapStatus.debug( "commit\t" + committed / byteToMegaByte + " Mb" );
        loggerHeapStatus.debug( "init\t" + init / byteToMegaByte + " Mb" );
        loggerHeapStatus.debug( "max\t" + xmxValue / byteToMegaByte + " Mb" );
        loggerHeapStatus.debug( "used\t" + currentlyUsedMemory / byteToMegaByte + " Mb" );        
    }
    
    /**
     * method logs non-heap memory information
     */
    private static void printNonHeapMemoryInformation() {
        
        final MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
        
        MemoryUsage xmxMxUsage = memoryBean.getNonHeapMemoryUsage();

        final long max =        xmxMxUsage.getMax();            //max size
        final long committed =  xmxMxUsage.getCommitted();      //amount of memory guaranteed
                                                                //to be available for use by JVM
        final long init =       xmxMxUsage.getInit();           //initial size
        final long used =       xmxMxUsage.getUsed();           //amount of memory used
        
        loggerHeapStatus.debug( "---- Java Non-Heap Memory Information ----" );
        loggerHeapStatus.debug( "commit\t" + committed / byteToMegaByte + " Mb" );
        loggerHeapStatus.debug( "init\t" + init / byteToMegaByte + " Mb" );
        loggerHeapStatus.debug( "max\t" + max / byteToMegaByte + " Mb" );
        loggerHeapStatus.debug( "used\t" + used / byteToMegaByte + " Mb" );
    }
    
    /**
     * Checks, whether this is a debugformat for testing
     * @return true, if debugformat for testing
     */
    public static boolean isDebugForTesting() {        
        return Boolean.getBoolean( "jx.vb.MemoryManagement.debugTnT" );
    }

    /**
     * Sets, whether DicomPRE reconstruction in a MultiQuality case has been
     * carried out for a series. An already stored value is not overwritten.
     *
     * @param seriesUID      series to specify.
     * @param dicompreSent   whether DicomPRE reconstruction in a MultiQuality case
     *                       has been carried out
     */
    public static void setDICOMpreHasBeenSent( String seriesUID, boolean dicompreSent ) {
        
        // Only UIDs accepted by StringTool.isDefined are stored. An existing entry for the UID is
        // kept, even one stored as false.
        if ( StringTool.isDefined( seriesUID ) ) {
            boolean hasBeenSent = 
                dicompreHasBeenSentTable.containsKey( seriesUID );
                    
            if ( !hasBeenSent ) {
                dicompreHasBeenSentTable.putIfAbsent ( seriesUID, dicompreSent );
            }
        }
    }

    /**
     * Gets, whether DicomPRE reconstruction in a MultiQuality case has been sent
     * for a series.
     *
     * @param seriesUID series to specify.
     * @return whether DicomPRE reconstruction in a MultiQuality case has been sent.
     */
    public static boolean hasDICOMpreBeenSent( String seriesUID ) {
        
        if ( StringTool.isDefined( seriesUID ) ) {
            // A UID that was never set reports false, the same as one stored as false.
            boolean sent = dicompreHasBeenSentTable.containsKey( seriesUID );
            if ( sent ) {
                return dicompreHasBeenSentTable.get( seriesUID );
            }
        }
        return false;
    }
    
    /**
     * Adds a seriesUID to the set of (all) essentialSeriesUIDs.
     * 
     * @param seriesUID A series that is marked as "essential".
     */
    public static void addEssentialSeriesUID( String seriesUID ) {
        
        if ( StringTool.isDefined( seriesUID ) ) {
            synchronized ( essentialSeriesUIDs ) { essentialSeriesUIDs.add( seriesUID ); }
        }
        
    }
    
    /**
     * Removes an essentialSeriesID from the set of essentialSeriesIDs.
     * 
     * @param seriesUID
     */
    public static void removeEssentialSeriesUID( String seriesUID ) {

        if ( StringTool.isDefined( seriesUID ) ) {
            synchronized ( essentialSeriesUIDs ) { essentialSeriesUIDs.remove( seriesUID ); }
        }
        
    }
    
    /**
     * Checks whether a series is marked as "essential".
     * 
     * @param seriesUID series to check.
     * @return true, if the series is contained in the set of essentialSeriesUIDs.
     */
    public static boolean isEssentialSeriesUID( String seriesUID ) {
        
        synchronized ( essentialSeriesUIDs ) { return essentialSeriesUIDs.contains( seriesUID ); }
        
    }
    
    
    /**
     * Clears the DICOMpre table and the essential series, and runs the GC
     * if jx.vb.MemoryManagement.runGCWhenResetingViewer is set.
     */
    public static void reset() {

        // Clears both series collections; the cached free heap and the GC timestamp stay as they
        // are.
        dicompreHasBeenSentTable.clear();
        
        synchronized ( essentialSeriesUIDs ) { essentialSeriesUIDs.clear(); }
        
        if ( runGCWhenResetingViewer ) {
            // A GC here restarts the 2500 ms spacing, so isMemoryAvailable will not run another GC
            // right after a reset.
            runGC();
        }
    }
    
    private static void runGC() {
        
        logGarbageCollectorInfo( "running GC" );
        
        System.gc();
        // Stamped after System.gc() returns, so the spacing counts from the end of the call.
        lastGCTriggerTimeStamp = System.currentTimeMillis();
        
        try {
            //give the jvm some time to collect memory
            Thread.sleep( 25 );
        } catch ( InterruptedException e ) { Thread.currentThread().interrupt(); }
    }



}
