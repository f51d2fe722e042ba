package com.fenvonor.tools.system;

import com.fenvonor.nativeWin32.NoSuchFunctionException;
import com.fenvonor.nativeWin32.VisusDLLInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.bytesize.ByteSize;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

public class SystemProperties implements VisusDLLInterface {
    private static Logger logger = LoggerFactory.getInstance("jx.win.systemproperties");
    /**
     * Recorded when this class is initialized, so getProgramStartTime reports the moment the class
     * was first used.
     */
    private static final long PROGRAM_START_TIME = System.currentTimeMillis();
    /**
     * Cache for getMaxHeapSize. It is null until the first call, and after that the computed value
     * is returned without reading any source again.
     */
    private static Long XMX = null;
    /**
     * Shared gate for every native call below. It stays false when neither library could be
     * loaded, and then the wrappers return their defaults.
     */
    private static boolean libraryLoaded = false;

    static {
        // The second library is tried only when the first fails to load, and the result is kept
        // for the life of the class.
        libraryLoaded = LibLoader.loadLibrary("VisusClient");
        if (!libraryLoaded) {
            libraryLoaded = LibLoader.loadLibrary("VisusServer");
        }
        // On other systems a failed load is not logged.
        if (OSVersion.isWindows() && !libraryLoaded) logger.info("* MISSING RESOURCE:VisusClient and VisusServer not loaded!");
    }

    private static void logWarning(Throwable t) {
        // Boolean.getBoolean reads a system property and is true only for the text "true",
        // ignoring case. Otherwise the error is logged at info level, so native failures stay
        // quiet by default.
        if (Boolean.getBoolean("jx.win.systemproperties.logwarnings")) {
            logger.warn(t);
        } else {
            logger.info(t);
        }
    }

    private static native int getWindowsProcessorSpeed();

    private static native int getWindowsProcessorCount();

    private static native String getWindowsProcessorType();

    private static native String getWindowsUserName();

    private static native int getWindowsMainMemory();

    private static native String getDLLVersion(String dllName);

    private static native String getExecutableVersion(String exeName, boolean getProductVersion);

    private static native String getOwnDLLVersion();

    private static native boolean isWindowsProcessRunning(String processName);

    private static native boolean isWindowsUserAdmin();

    private static native boolean killWindowsProcess(String processName);

    private static native boolean exitVoxarClient();

    public static native boolean isWindowsVirtualMachine();

    private static native boolean isWin64();

    private static native boolean setSystemFileCacheSize(long systemFileCacheSize) throws Exception;

    private static native long getSystemFileCacheSize() throws Exception;

    public static int winOS_getProcessorSpeed() {
        // -1 marks an unknown speed and is returned when the library is missing or the native call
        // throws an Exception.
        int result = -1;
        if (libraryLoaded) {
            try {
                result = getWindowsProcessorSpeed();
            } catch (Exception e) {
                logWarning(e);
            }
        }
        return result;
    }

    public static int winOS_getNumberOfProcessors() {
        int result = -1;
        if (libraryLoaded) {
            try {
                result = getWindowsProcessorCount();
            } catch (Exception e) {
                logWarning(e);
            }
        }
        // A zero or negative count from native code, or no native call at all, falls back to the
        // JVM's processor count, so this never returns a value below 1.
        if (result <= 0) {
            result = Runtime.getRuntime().availableProcessors();
        }
        return result;
    }

    public static String winOS_getProcessorType() {
        String result = "";
        if (libraryLoaded) {
            try {
                result = getWindowsProcessorType();
            } catch (Exception e) {
                logWarning(e);
            }
        }
        return result;
    }

    public static int winOS_getMainMemory() {
        int result = -1;
        if (libraryLoaded) {
            try {
                result = getWindowsMainMemory();
            } catch (Exception e) {
                logWarning(e);
            }
        }
        return result;
    }

    public static String winOS_getOwnDLLVersion() {
        String result = "0.0.0.0";
        if (libraryLoaded) {
            try {
                result = getOwnDLLVersion();
            } catch (Throwable t) {
                logWarning(t);
            }
        }
        return result;
    }

    public static String winOS_getDLLVersion(String dllName) {
        String result = "0.0.0.0";
        if (libraryLoaded) {
            try {
                result = getDLLVersion(dllName);
            } catch (Throwable t) {
                logWarning(t);
            }
        }
        return result;
    }

    public static String winOS_getExecutableVersion(String exeName, boolean getProductVersion) {
        String result = "0.0.0.0";
        if (libraryLoaded) {
            try {
                // Both debug lines are built only when debug logging is on, so the string
                // concatenation is skipped otherwise. The second line shows the value the native
                // call returned.
                if (logger.debugIsEnabled()) logger.debug("getExecutableVersion(" + exeName + "," + getProductVersion + ")");
                result = getExecutableVersion(exeName, getProductVersion);
                if (logger.debugIsEnabled()) logger.debug("getExecutableVersion(" + exeName + "," + getProductVersion + ")=" + result);
            } catch (Throwable t) {
                logWarning(t);
            }
        }
        return result;
    }

    public static String winOS_getCurrentUserName() {
        String result = "";
        if (libraryLoaded) {
            try {
                result = getWindowsUserName();
            } catch (Exception e) {
                logWarning(e);
            }
        }
        return result;
    }

    public static boolean winOS_isUserAdmin() {
        // Without a loaded library this returns false without calling the native method.
        return libraryLoaded && isWindowsUserAdmin();
    }

    public static boolean isProcessRunning(String processName) {
        boolean isRunning = false;
        // Unlike the hardware queries above, the process, bitness and file-cache wrappers also
        // require Windows and return their default elsewhere, even when a library loaded.
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                isRunning = isWindowsProcessRunning(processName);
            } catch (Exception e) {
                logWarning(e);
            }
        }
        return isRunning;
    }

    public static boolean exitVoxar() {
        boolean success = false;
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                success = exitVoxarClient();
            } catch (Exception e) {
                logWarning(e);
            }
        }
        return success;
    }

    /**
     * Returns whatever the native kill reports, or false when the call is skipped or throws an
     * Exception.
     */
    public static boolean killProcess(String processName) {
        boolean isRunning = false;
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                isRunning = killWindowsProcess(processName);
            } catch (Exception e) {
                logWarning(e);
            }
        }
        return isRunning;
    }

    public static long getMaxHeapSize() {
        // The first call computes and caches the value. The sources are tried in order, and each
        // one runs only while the result is still 0.
        if (XMX == null) {
            long result = 0;
            try {
                RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
                if (runtimeMXBean != null) {
                    // getInputArguments lists the options given to the JVM at launch, not the
                    // program's own arguments.
                    final List<String> vmopts = runtimeMXBean.getInputArguments();
                    if (vmopts != null) for (String opt : vmopts) {
                        if (opt != null) {
                            opt = opt.trim();
                            // Only the first -Xmx option found is used. The text after the prefix
                            // goes to ByteSize, e.g. "2g" from "-Xmx2g".
                            if (opt.startsWith("-Xmx")) {
                                result = ByteSize.parseBytes(opt.substring(4));
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                logWarning(e);
            }
            if (result == 0) {
                try {
                    // The property holds megabytes, so "512" gives 512 * 1024 * 1024 = 536870912
                    // bytes. Quotes become spaces and are trimmed, so a quoted "512" also works.
                    // The default "0" leaves the result at 0, and the next source is tried.
                    String value = System.getProperty("com.fenvonor.jre.mem.max", "0").replace('"', ' ').trim();
                    result = (Long.parseLong(value)) * 1024L * 1024L;
                } catch (Exception e) {
                    logWarning(e);
                }
            }
            if (result == 0) {
                try {
                    // Uses the same megabyte format as the previous property and is read only when
                    // that one gave 0.
                    String value = System.getProperty("com.fenvonor.jre.max_heap_size", "0").replace('"', ' ').trim();
                    result = (Long.parseLong(value)) * 1024L * 1024L;
                } catch (Exception e) {
                    logWarning(e);
                }
            }
            if (result == 0) {
                try {
                    // Only the text after the first comma is parsed by ByteSize, so "64m,1g" uses
                    // "1g". A value without a comma is skipped.
                    String value = System.getProperty("jnlpx.heapsize", "0,0").replace('"', ' ').trim();
                    int ix = value.indexOf(',');
                    if (ix != -1) {
                        value = value.substring(ix + 1);
                        result = ByteSize.parseBytes(value);
                    }
                } catch (NumberFormatException e) {
                    logWarning(e);
                }
            }
            if (result == 0) {
                // Last resort: the maximum memory the JVM itself reports.
                result = Runtime.getRuntime().maxMemory();
            }
            // The value is cached even when earlier sources failed, so later calls return the same
            // number.
            XMX = Long.valueOf(result);
        }
        return XMX.longValue();
    }

    public static long getProgramStartTime() {
        return PROGRAM_START_TIME;
    }

    public static boolean winOS_isWin64() {
        boolean isWin64 = false;
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                isWin64 = isWin64();
            } catch (Exception e) {
                logWarning(e);
            }
        }
        return isWin64;
    }

    public static boolean winOS_setSystemFileCacheSize(long systemFileCacheSize) {
        boolean success = false;
        // A size of zero or less is refused without a native call, and the method reports false.
        if (OSVersion.isWindows() && systemFileCacheSize > 0 && libraryLoaded) {
            try {
                if (!JavaVersion.is64BitVM()) {
                    // On a 32-bit VM any size of 2^31 bytes or more shifts to a positive value and
                    // is clamped to Integer.MAX_VALUE (2147483647). For example, 3221225472 >> 31
                    // = 1, so it is clamped. Smaller sizes shift to 0 and pass unchanged.
                    long shift = (systemFileCacheSize >> 31);
                    if (shift > 0) {
                        if (logger.warnIsEnabled()) logger.warn("A system file cache size of " + systemFileCacheSize + " is not applicable with 32 bit. Limiting the value to about 2048MB.");
                        systemFileCacheSize = Integer.MAX_VALUE;
                    }
                }
                success = setSystemFileCacheSize(systemFileCacheSize);
            } catch (NoSuchFunctionException e) {
                logWarning(e);
            } catch (Exception e) {
                logWarning(e);
            }
        }
        return success;
    }

    public static long winOS_getSystemFileCacheSize() {
        // -1 is returned when not on Windows, when no library is loaded, or when the native call
        // throws.
        long systemFileCacheSize = -1;
        if (OSVersion.isWindows() && libraryLoaded) {
            try {
                systemFileCacheSize = getSystemFileCacheSize();
            } catch (NoSuchFunctionException e) {
                logWarning(e);
            } catch (Exception e) {
                logWarning(e);
            }
        }
        return systemFileCacheSize;
    }
}
