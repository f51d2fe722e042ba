/*
 * Reads system memory figures from a native library through static wrappers that return 0, false
 * or an empty string unless the OS is Windows and the library loaded. The static initializer loads
 * the library once. Each wrapper then calls one private native method on the shared instance and
 * catches UnsatisfiedLinkError, which logOnce reports only the first time for each method name.
 * main prints every figure except the allocation test.
 */
package com.fenvonor.tools.system;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;
import java.util.Vector;

// Zugriff auf Speicherinformationen des Systems ueber die native Bibliothek VisusClient
public class MemoryProperties {
    private static Logger logger = LoggerFactory.getInstance("jx.util.memory");
    private static boolean libraryLoaded = false;
    // Instanz fuer nicht statische native Methoden
    private static MemoryProperties theInstance = new MemoryProperties();

    // Schluessel bereits protokollierter Fehler, damit jeder Fehler nur einmal geloggt wird.
    private static List<Object> loggedBeforeList = new Vector<>();

    /**
     * Keys are the native method names, so the list holds at most eight entries and each failing
     * method is logged once, with the throwable both in the text and as the cause.
     */
    private static void logOnce(Object key, String msg, Throwable t) {
        if (!loggedBeforeList.contains(key)) {
            loggedBeforeList.add(key);
            logger.error(msg + ":" + t, t);
        }
    }


    // Aufruf bitte nur ueber theInstance
    private native long virtualMemoryAvailable();

    private native long getSizeOfLargestFreeBlockOfAddressSpace();

    private native boolean virtualAllocAndFreeMemory(long lSize);

    private native byte getSystemMemoryLoad();

    private native long getSystemAvailablePhysicalMemory();

    private native long getSystemTotalPageFileSize();

    private native long getSystemAvailablePageFileSize();

    private native String getAllSystemMemoryInfos();


    static {
        // This block must stay after the field declarations: static initializers run in text
        // order, so the earlier "= false" would otherwise overwrite the load result.
        libraryLoaded = LibLoader.loadLibrary("VisusClient");
    }

    public MemoryProperties() {
    }

    public static long winos_virtualMemoryAvailable() {
        long lReturn = 0;
        // On a non-Windows system the check stops at isWindows. 0 then doubles as the "unknown"
        // value, which callers cannot tell apart from a real zero.
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                lReturn = theInstance.virtualMemoryAvailable();
            } catch (UnsatisfiedLinkError e) {
                // Only UnsatisfiedLinkError is caught, which JNI throws when the loaded library
                // lacks this method's symbol. Any other throwable from the native call reaches the
                // caller.
                logOnce("virtualMemoryAvailable", "virtualMemoryAvailable() failed", e);
            }
        }
        return lReturn;
    }

    public static long winos_getSizeOfLargestFreeBlockOfAddressSpace() {
        long lReturn = 0;
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                lReturn = theInstance.getSizeOfLargestFreeBlockOfAddressSpace();
            } catch (UnsatisfiedLinkError e) {
                logOnce("getSizeOfLargestFreeBlockOfAddressSpace", "getSizeOfLargestFreeBlockOfAddressSpace() failed", e);
            }
        }
        return lReturn;
    }

    /**
     * lSize is passed through unchecked. A false result covers the wrong OS, a missing library, a
     * link failure and a native false alike.
     */
    public static boolean winos_virtualAllocAndFreeMemory(long lSize) {
        boolean bReturn = false;
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                bReturn = theInstance.virtualAllocAndFreeMemory(lSize);
            } catch (UnsatisfiedLinkError e) {
                logOnce("virtualAllocAndFreeMemory", "virtualAllocAndFreeMemory() failed", e);
            }
        }
        return bReturn;
    }


    /**
     * The load comes back as a byte, and the fallback 0 looks the same as a reported load of 0.
     */
    public static byte winos_getSystemMemoryLoad() {
        byte bReturn = 0;
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                bReturn = theInstance.getSystemMemoryLoad();
            } catch (UnsatisfiedLinkError e) {
                logOnce("getSystemMemoryLoad", "getSystemMemoryLoad() failed", e);
            }
        }
        return bReturn;
    }

    public static long winos_getSystemAvailablePhysicalMemory() {
        long lReturn = 0;
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                lReturn = theInstance.getSystemAvailablePhysicalMemory();
            } catch (UnsatisfiedLinkError e) {
                logOnce("getSystemAvailablePhysicalMemory", "getSystemAvailablePhysicalMemory() failed", e);
            }
        }
        return lReturn;
    }

    public static long winos_getSystemTotalPageFileSize() {
        long lReturn = 0;
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                lReturn = theInstance.getSystemTotalPageFileSize();
            } catch (UnsatisfiedLinkError e) {
                logOnce("getSystemTotalPageFileSize", "getSystemTotalPageFileSize() failed", e);
            }
        }
        return lReturn;
    }

    public static long winos_getSystemAvailablePageFileSize() {
        long lReturn = 0;
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                lReturn = theInstance.getSystemAvailablePageFileSize();
            } catch (UnsatisfiedLinkError e) {
                logOnce("getSystemAvailablePageFileSize", "getSystemAvailablePageFileSize() failed", e);
            }
        }
        return lReturn;
    }

    public static String winos_getAllSystemMemoryInfos() {
        // The fallback is an empty string, not null. A native result is returned exactly as
        // received.
        String sReturn = "";
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                sReturn = theInstance.getAllSystemMemoryInfos();
            } catch (UnsatisfiedLinkError e) {
                logOnce("getAllSystemMemoryInfos", "getAllSystemMemoryInfos() failed", e);
            }
        }
        return sReturn;
    }

    /**
     * Each value is concatenated with "" to print it. virtualAllocAndFreeMemory is left out
     * because it needs a size argument.
     */
    public static void main(String[] args) {
        System.out.println("" + MemoryProperties.winos_virtualMemoryAvailable());
        System.out.println("" + MemoryProperties.winos_getSizeOfLargestFreeBlockOfAddressSpace());
        System.out.println("" + MemoryProperties.winos_getSystemMemoryLoad());
        System.out.println("" + MemoryProperties.winos_getSystemAvailablePhysicalMemory());
        System.out.println("" + MemoryProperties.winos_getSystemTotalPageFileSize());
        System.out.println("" + MemoryProperties.winos_getSystemAvailablePageFileSize());
        System.out.println("" + MemoryProperties.winos_getAllSystemMemoryInfos());
    }
}
