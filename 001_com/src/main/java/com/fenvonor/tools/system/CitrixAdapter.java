/*
 * Reports details of the remote client session (IP address, client name, display resolution,
 * client and working directories, version) through native methods, and says whether the process
 * runs on a Citrix server. The static initializer runs once and sets all shared state. It reads a
 * system property, and only when that is set and the OS is Windows does it load the native library
 * and ask it about the server. Every public value getter delegates to getInfo, which checks that
 * state, dispatches on an int code to one native call and reformats comma-separated replies.
 */
package com.fenvonor.tools.system;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.StringTokenizer;

public class CitrixAdapter {
	private static Logger logger;
	private static boolean libraryLoaded;
	private static boolean clientInCitrix;
	private static boolean onCitrixServer;
	private static final int INFO_CLIENT_IP = 0;
	private static final int INFO_DISPLAY_RESOLUTION = 1;
	private static final int INFO_CLIENT_NAME = 2;
	private static final int INFO_CLIENT_DIRECTORY = 3;
	private static final int INFO_EMPTY = 4;
	private static final int INFO_VERSION = 5;
	private static final int INFO_WORKING_DIRECTORY = 6;

	static {
		logger = LoggerFactory.getInstance("jx.rv.Citrix.Logger");
		libraryLoaded = false;
		// Boolean.getBoolean is true only if the property exists and equals "true" ignoring case,
		// so without it no library is loaded and every value getter returns null.
		boolean inCitrix = Boolean.getBoolean("jx.rv.Citrix.Environment");
		clientInCitrix = inCitrix;
		logger.debug("is Client in Citrix Environment: " + clientInCitrix);
		// Outside this branch libraryLoaded and onCitrixServer keep their default false.
		if (clientInCitrix && OSVersion.isWindows()) {
			try {
				libraryLoaded = LibLoader.loadLibrary("CitrixAdapter");
			} catch (Exception ex) {
				logger.error("Could not load CitrixAdapter.dll, perhaps not running in Citrix? " + ex);
			}
			// the native call is only possible once the library is loaded
			onCitrixServer = libraryLoaded && runsOnCitrixServer();
			
			if (libraryLoaded) {
				logger.debug("loaded CitrixAdapter.dll");
			} else {
				logger.warn("CitrixAdapter.dll could not be loaded");
			}
		}
	}

	private static native String getClientIPAddress();

	private static native String getClientDisplayResolution();

	private static native String getVersion();

	private static native String getClientName();

	private static native String getClientDirectory();

	private static native String getClientDrive();

	private static native String getWorkingDirectory();
	
	private static native boolean runsOnCitrixServer();

	public static boolean isOnCitrixServer() {
		return onCitrixServer;
	}

	public static boolean isClientInCitrix() {
		return clientInCitrix;
	}

	public static String getClientIpValue() {
		return getInfo(INFO_CLIENT_IP);
	}

	public static String getEmptyValue() {
		return getInfo(INFO_EMPTY);
	}

	public static String getClientNameValue() {
		return getInfo(INFO_CLIENT_NAME);
	}

	public static String getClientDirectoryValue() {
		return getInfo(INFO_CLIENT_DIRECTORY);
	}

	public static String getDisplayResolutionValue() {
		return getInfo(INFO_DISPLAY_RESOLUTION);
	}

	public static String getVersionValue() {
		return getInfo(INFO_VERSION);
	}

	public static String getWorkingDirectoryValue() {
		return getInfo(INFO_WORKING_DIRECTORY);
	}

	/**
	 * Returns null when the session flag or the library is missing, or when a native call or the
	 * parsing throws, since the exception is only logged. For example, a resolution reply
	 * "1920,1080,32" becomes "1920x1080 @ 32Bit" and a version reply "7,15,3" becomes "7.15 Build
	 * 3". A reply with fewer than three comma tokens makes nextToken throw, and the result stays
	 * null.
	 */
	private static String getInfo(int info) {
		String result = null;
		if (clientInCitrix && libraryLoaded) {
			try {
				switch (info) {
				case INFO_CLIENT_IP:
					result = getClientIPAddress();
					break;
				case INFO_CLIENT_NAME:
					result = getClientName();
					break;
				case INFO_DISPLAY_RESOLUTION:
					String tempStr = getClientDisplayResolution();
					StringTokenizer strTokenizer = new StringTokenizer(tempStr,
							",");
					result = strTokenizer.nextToken() + "x"
							+ strTokenizer.nextToken() + " @ "
							+ strTokenizer.nextToken() + "Bit";
					break;
				case INFO_CLIENT_DIRECTORY:
					result = getClientDirectory();
					break;
				case INFO_VERSION:
					String tempStrVersion = getVersion();
					StringTokenizer tokVersion = new StringTokenizer(
							tempStrVersion, ",");
					result = tokVersion.nextToken() + "."
							+ tokVersion.nextToken() + " Build "
							+ tokVersion.nextToken();
					break;
				case INFO_WORKING_DIRECTORY:
					result = getWorkingDirectory();
					break;
				// Gives "" only inside a session with the library loaded, and null otherwise.
				case INFO_EMPTY:
					result = "";
					break;
				default:
					result = "No Result";
					break;
				}
			} catch (Exception e) {
				// Lese Wert nicht gefunden
				logger.error(e);
			}
		}
		return result;
	}
}
