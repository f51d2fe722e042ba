/*
 * Exposes native memory figures through static getters that return a neutral default instead of
 * failing. The figures are available virtual memory, largest free address-space block, system
 * memory load, available physical memory, page file sizes and a combined info string. The library
 * is loaded once in the static initializer. Each getter calls its native method only on Windows
 * with the library loaded, going through the single shared instance because the natives are
 * instance methods. An UnsatisfiedLinkError is logged once per native method name, and the getter
 * then returns 0, false or "".
 */
package com.fenvonor.tools.system;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;
import java.util.Vector;

public class MemoryProperties {
	private static Logger logger = LoggerFactory.getInstance("jx.util.memory");
	/**
	 * Field initializers run in textual order before the static block below, so this false is
	 * overwritten by the load result; moving the block above this line would reset the flag to
	 * false.
	 */
	private static boolean libraryLoaded = false;
	private static MemoryProperties instance = new MemoryProperties();
	/**
	 * Holds the names of native methods whose failure has already been logged, compared with
	 * equals.
	 */
	private static List<Object> reportedFailures = new Vector<Object>();

	/**
	 * The first failure for a given key logs message and cause. Later failures with the same key
	 * are silent, but callers still retry the native call each time and get the default.
	 */
	private static void logOnce(Object sourceOfFailure, String message, Throwable cause) {
		if (!reportedFailures.contains(sourceOfFailure)) {
			reportedFailures.add(sourceOfFailure);
			logger.error(message + ":" + cause, cause);
		}
	}

	private native long virtualMemoryAvailable();

	private native long getSizeOfLargestFreeBlockOfAddressSpace();

	private native boolean virtualAllocAndFreeMemory(long memoryToReserve);

	private native byte getSystemMemoryLoad();

	private native long getSystemAvailablePhysicalMemory();

	private native long getSystemTotalPageFileSize();

	private native long getSystemAvailablePageFileSize();

	private native String getAllSystemMemoryInfos();

	static {
		// The result gates every getter, so a failed load makes them all return their defaults
		// without touching native code.
		libraryLoaded = LibLoader.loadLibrary("VisusClient");
	}

	/**
	 * A 0 here can mean a real value, a non-Windows OS, an unloaded library or a link failure, and
	 * callers cannot tell these apart.
	 */
	public static long getVirtualMemoryAvailable() {
		if (OSVersion.isWindows() && libraryLoaded)
			try {
				return instance.virtualMemoryAvailable();
			} catch (UnsatisfiedLinkError ex) {
				logOnce("virtualMemoryAvailable", "virtualMemoryAvailable() failed", ex);
			}
		return 0;
	}

	public static long getLargestFreeBlock() {
		if (OSVersion.isWindows() && libraryLoaded)
			try {
				return instance.getSizeOfLargestFreeBlockOfAddressSpace();
			} catch (UnsatisfiedLinkError ex) {
				logOnce("getSizeOfLargestFreeBlockOfAddressSpace", "getSizeOfLargestFreeBlockOfAddressSpace() failed",
						ex);
			}
		return 0;
	}

	/**
	 * False also covers non-Windows, an unloaded library and a link failure, not only a failed
	 * reservation of memoryToReserve.
	 */
	public static boolean testVirtualAllocAndFree(long memoryToReserve) {
		if (OSVersion.isWindows() && libraryLoaded)
			try {
				return instance.virtualAllocAndFreeMemory(memoryToReserve);
			} catch (UnsatisfiedLinkError ex) {
				logOnce("virtualAllocAndFreeMemory", "virtualAllocAndFreeMemory() failed", ex);
			}
		return false;
	}

	public static byte getMemoryLoad() {
		if (OSVersion.isWindows() && libraryLoaded)
			try {
				return instance.getSystemMemoryLoad();
			} catch (UnsatisfiedLinkError ex) {
				logOnce("getSystemMemoryLoad", "getSystemMemoryLoad() failed", ex);
			}
		return 0;
	}

	public static long getAvailablePhysicalMemory() {
		if (OSVersion.isWindows() && libraryLoaded)
			try {
				return instance.getSystemAvailablePhysicalMemory();
			} catch (UnsatisfiedLinkError ex) {
				logOnce("getSystemAvailablePhysicalMemory", "getSystemAvailablePhysicalMemory() failed", ex);
			}
		return 0;
	}

	public static long getTotalPageFileSize() {
		if (OSVersion.isWindows() && libraryLoaded)
			try {
				return instance.getSystemTotalPageFileSize();
			} catch (UnsatisfiedLinkError ex) {
				logOnce("getSystemTotalPageFileSize", "getSystemTotalPageFileSize() failed", ex);
			}
		return 0;
	}

	public static long getAvailablePageFileSize() {
		if (OSVersion.isWindows() && libraryLoaded)
			try {
				return instance.getSystemAvailablePageFileSize();
			} catch (UnsatisfiedLinkError ex) {
				logOnce("getSystemAvailablePageFileSize", "getSystemAvailablePageFileSize() failed", ex);
			}
		return 0;
	}

	/**
	 * Returns "" rather than null in every fallback case, so string concatenation by callers stays
	 * safe.
	 */
	public static String getAllMemoryInfos() {
		if (OSVersion.isWindows() && libraryLoaded)
			try {
				return instance.getAllSystemMemoryInfos();
			} catch (UnsatisfiedLinkError ex) {
				logOnce("getAllSystemMemoryInfos", "getAllSystemMemoryInfos() failed", ex);
			}
		return "";
	}

	/**
	 * Prints each figure on its own line, with 0 or an empty line wherever the native side is
	 * unavailable.
	 */
	public static void main(String[] args) {
		System.out.println("" + MemoryProperties.getVirtualMemoryAvailable());
		System.out.println("" + MemoryProperties.getLargestFreeBlock());
		System.out.println("" + MemoryProperties.getMemoryLoad());
		System.out.println("" + MemoryProperties.getAvailablePhysicalMemory());
		System.out.println("" + MemoryProperties.getTotalPageFileSize());
		System.out.println("" + MemoryProperties.getAvailablePageFileSize());
		System.out.println("" + MemoryProperties.getAllMemoryInfos());
	}

}
