/*
 * Reads the graphics driver version through a native instance method, but only on Windows with the
 * library loaded, and formats it as "major.minor" text. Failures give -1 internally and an empty
 * string to callers. Each kind of failure is logged as an error only the first time it occurs.
 */
package com.fenvonor.tools.system.nvidia;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.util.List;
import java.util.Vector;

/**
 * NVIDIA driver helper class.
 */
public class NvidiaDriver {
    private static Logger logger = LoggerFactory.getInstance("jx.util.nvidiadriver");

    private static boolean libraryLoaded = false;
    static {
        libraryLoaded = LibLoader.loadLibrary("VisusClient");
    }

    /**
     * The native getVersion is an instance method, so this one shared instance is used for every
     * call.
     */
    private static NvidiaDriver theInstance = new NvidiaDriver();
    /**
     * Holds the keys already logged, so repeated failures of the same call are reported once per
     * class load.
     */
    private static List<Object> loggedBeforeList = new Vector<Object>();

    private static void logOnce(Object key, String msg, Throwable t) {
        if (!loggedBeforeList.contains(key)) {
            loggedBeforeList.add(key);
            logger.error(msg + ":" + t, t);
        }
    }

    private native long getVersion();

    private static long winosGetVersion() {
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                return theInstance.getVersion();
            } catch (UnsatisfiedLinkError e) {
                logOnce("getVersion", "getVersion() failed", e);
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns the NVIDIA driver version as formatted string "major.minor",
     * or an empty string if the version is not available.
     * @return The NVIDIA driver version
     */
    public static String getVersionAsFormattedString() {
        long version = winosGetVersion();
        String detectedVersionString = "";

        if (version != -1L) {
            detectedVersionString = String.valueOf(version);
            // The first three digits become the major part and the next two the minor: 38512 gives
            // "385" and "12", so "385.12". Any digits after the fifth are dropped.
            String substring1 = detectedVersionString.substring(0, 3);
            String substring2 = detectedVersionString.substring(3, 5);
            detectedVersionString = substring1 + "." + substring2;
        }
        return detectedVersionString;
    }
}
