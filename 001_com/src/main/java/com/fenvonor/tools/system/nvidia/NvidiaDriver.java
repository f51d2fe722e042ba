/*
 * Reads the graphics driver version through a native method and formats it as text. The native
 * library is loaded once when the class initializes, and the outcome is kept in loaded.
 * getDriverVersion asks queryVersion, which returns -1 when the host is not Windows, the library
 * did not load, or the native call throws UnsatisfiedLinkError. reportOnce logs that error only
 * the first time its key is seen.
 */
package com.fenvonor.tools.system.nvidia;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.util.List;
import java.util.Vector;

/**
 * Interface to get version info from Nvidia driver
 */
public class NvidiaDriver {
    private static Logger log = LoggerFactory.getInstance("jx.util.nvidiadriver");
    private static boolean loaded = false;
    private static NvidiaDriver instance = new NvidiaDriver();
    /**
     * Keys of errors already logged, so repeated failing calls do not flood the log.
     */
    private static List<Object> reportedErrors = new Vector<Object>();

    static {
        loaded = LibLoader.loadLibrary("VisusClient");
    }

    private static void reportOnce(Object err, String text, Throwable ex) {
        if (!reportedErrors.contains(err)) { // ein Fehler wird nur einmal geloggt
            reportedErrors.add(err);
            log.error(text + ":" + ex, ex);
        } // if
    } // reportOnce

    private native long getVersion();

    /**
     * Both guards run before the native call, so it is never attempted off Windows or without the
     * library.
     */
    private static long queryVersion() {
        try {
            if (!OSVersion.isWindows() || !loaded) {
                return -1L;
            } // if
        } catch (UnsatisfiedLinkError e) {
            throw unwrapError(e);
        }

        try {
            return instance.getVersion();
        } catch (UnsatisfiedLinkError e) {
            reportOnce("getVersion", "getVersion() failed", e);
            return -1L;
        }
    }

    /**
     * Returns the driver version, e.g. "182.13" for the version number 18213, or "" for no driver
     */
    public static String getDriverVersion() {
        long version = queryVersion();
        String result = "";
        // -1 is the marker queryVersion uses for no driver or no library, so the empty result
        // stays.
        if (version != -1) {
            result = String.valueOf(version);
            // The first three digits are joined by a dot to the next two, e.g. 18213 gives "182" +
            // "." + "13" = "182.13"; any digits after the fifth are dropped.
            result = result.substring(0, 3) + "." + result.substring(3, 5);
        } // if
        return result;
    } // getDriverVersion

    private static UnsatisfiedLinkError unwrapError(UnsatisfiedLinkError e) {
        return e;
    }

} // class
