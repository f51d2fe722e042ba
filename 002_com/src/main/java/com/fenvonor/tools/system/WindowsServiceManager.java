package com.fenvonor.tools.system;

/**
 * Control Windows services, e.g. startup or shutdown.
 */
public class WindowsServiceManager {
    /**
     * Loading is deferred to the first start or stop call. libraryLoadFailed prevents any retry
     * after one failure.
     */
    private static boolean libraryLoaded = false; // flag for successful load of native windows library

    private static boolean libraryLoadFailed = false; // in case the library can't be loaded

    // Commands passed to the native call
    private static final int WINDOWS_SERVICE_START = 101;
    /**
     * The native code interprets these command values, so they must match it.
     */
    private static final int WINDOWS_SERVICE_STOP = 100;
    // Return codes of the native call
    public static final int WINDOWS_SERVICE_START_SUCCESS = 1001;
    public static final int ERROR_SERVICE_START_UNKNOWN_ERROR = 1101;
    public static final int WINDOWS_SERVICE_STOP_SUCCESS = 1000;
    public static final int ERROR_SERVICE_STOP_UNKNOWN_ERROR = 1100;
    public static final int ERROR_INVALID_SERVICE_NAME = 1111;
    public static final int ERROR_NO_SERVICE_ACCESS_RIGHTS = 1110;
    public static final int ERROR_DEPENDENT_SERVICES_RUNNING = 1051;
    public static final int ERROR_SERVICE_REQUEST_TIMEOUT = 1053;
    public static final int ERROR_SERVICE_ALREADY_RUNNING = 1056;
    public static final int ERROR_INVALID_SERVICE_ACCOUNT = 1057;
    public static final int ERROR_SERVICE_DISABLED = 1058;
    public static final int ERROR_SERVICE_NOT_ACTIVE = 1062;
    public static final int ERROR_SERVICE_DEPENDENCY_FAIL = 1068;
    public static final int ERROR_SERVICE_LOGON_FAILED = 1069;
    public static final int ERROR_SERVICE_MARKED_FOR_DELETE = 1072;
    public static final int ERROR_SERVICE_DEPENDENCY_DELETED = 1075;
    /**
     * Start or stop a Windows service method using the Windows native interface.
     * @param serviceName The name of the Windows service
     * @param command The command to perform (START/STOP)
     * @param wait true if the function should wait for the service to change its state
     * @return One of the integer return codes defined above
     */
    private static native int setWindowsServiceStatus(String serviceName, int command, boolean wait);

    /**
     * Load the native library and ensure that it will be loaded only once.
     */
    private static void loadLibrary() {
        // Same order as SystemProperties: client library first, server library as fallback.
        libraryLoaded = LibLoader.loadLibrary("VisusClient");
        if (!libraryLoaded) libraryLoaded = LibLoader.loadLibrary("VisusServer");
        if (!libraryLoaded) {
            // store the flag into the class so we are sure to load the lib only once
            libraryLoadFailed = true;
        }
    }

    /**
     * Starts a Windows service.
     * @param serviceName The name of the service
     * @return One of the integer return codes defined above
     */
    public static int winOS_startSystemService(String serviceName) {
        // There is no OS check and no catch. When loading failed, the native call is skipped
        // and the unknown-error return code is returned instead.
        if (!libraryLoaded) if (!libraryLoadFailed) loadLibrary();
        if (!libraryLoaded) return ERROR_SERVICE_START_UNKNOWN_ERROR;
        // wait is always true, so the native call is asked to wait for the service to change its
        // state.
        return setWindowsServiceStatus(serviceName, WINDOWS_SERVICE_START, true);
    }

    public static int winOS_stopSystemService(String serviceName) {
        if (!libraryLoaded) if (!libraryLoadFailed) loadLibrary();
        if (!libraryLoaded) return ERROR_SERVICE_STOP_UNKNOWN_ERROR;
        return setWindowsServiceStatus(serviceName, WINDOWS_SERVICE_STOP, true);
    }
}
