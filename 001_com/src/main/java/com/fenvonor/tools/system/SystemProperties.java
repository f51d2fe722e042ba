package com.fenvonor.tools.system;

import com.fenvonor.nativeWin32.NoSuchFunctionException;

import java.util.List;

public class SystemProperties implements com.fenvonor.nativeWin32.NativeLibraryNames
{

	private static com.fenvonor.tools.control.log.Logger logger = com.fenvonor.tools.control.log.LoggerFactory.getInstance("jx.win.systemproperties");

	/**
	 * Captured when this class is initialized, so it marks the first use of the class rather than
	 * the start of the JVM.
	 */
	private static final long PROGRAM_START_TIME = System.currentTimeMillis();

	private static boolean libraryLoaded = false;
	static
	{
		// The server library is tried only if the client library fails to load. The
		// missing-library message is logged only on Windows.
		libraryLoaded = LibLoader.loadLibrary("VisusClient");
		if (!libraryLoaded)
			libraryLoaded = LibLoader.loadLibrary("VisusServer");
		if (OSVersion.isWindows() && !libraryLoaded)
			logger.info("* MISSING RESOURCE:VisusClient and VisusServer not loaded!");	
	}



	/**
	 * Logs at warn level only when the jx.win.systemproperties.logwarnings property is "true";
	 * otherwise it logs at info level.
	 */
	private static void logWarning(Throwable e)
	{
		boolean makeWarning = Boolean.getBoolean("jx.win.systemproperties.logwarnings");
		if (makeWarning)
			logger.warn(e);
		else
			logger.info(e);
	}


	/**
	 * Returns -1 when the library is not loaded or the native call throws an Exception.
	 */
	public static int winOS_getProcessorSpeed()
	{
		int win_processor_speed = -1;
		if (libraryLoaded)
		{
			try
			{
				win_processor_speed = getWindowsProcessorSpeed();
			}
			catch (Exception e)
			{	logWarning(e);  
			}
		}
		return win_processor_speed;
	}

	/**
	 * Holds the heap limit in bytes; it stays null until the first getMaxHeapSize call.
	 */
	private static Long XMX = null;

	/**
	 * Tries sources in order and stops at the first nonzero result. The order is the -Xmx
	 * argument, then the com.fenvonor.jre.mem.max and com.fenvonor.jre.max_heap_size properties
	 * (in megabytes), then the part of jnlpx.heapsize after its comma, and finally
	 * Runtime.maxMemory.
	 */
	public static long getMaxHeapSize()
	{

		if (XMX == null)
		{
			long memMB = 0;

			try
			{
				java.lang.management.RuntimeMXBean rb = java.lang.management.ManagementFactory.getRuntimeMXBean();
				if (rb != null)
				{
					List<String> args = rb.getInputArguments();
					if (args != null)
					{
						for (String name : args)
						{
							if (name == null)
								continue;

							final String xmx = "-Xmx";
							// Trimming keeps leading spaces from hiding the -Xmx prefix; only the
							// first match is used.
							name = name.trim();
							if (name.startsWith(xmx))
							{
								memMB = com.fenvonor.tools.bytesize.ByteSize.parseBytes(name.substring(xmx.length()));
								break;
							}
						}
					}
				}
			}
			catch (Throwable e)
			{
				logWarning(e);
			}

			if (memMB == 0)
			{
				try
				{
					String mbStr = System.getProperty("com.fenvonor.jre.mem.max", "0");
					// Quotes become spaces and are then trimmed away, so a quoted "512" parses as
					// 512 and becomes 536870912 bytes.
					mbStr = mbStr.replace('\"', ' ').trim();
					memMB = Long.parseLong(mbStr) * 1024L * 1024L;
				}
				catch (Exception e)
				{
					logWarning(e);
				}
			}

			if (memMB == 0)
			{
				try
				{
					String mbStr = System.getProperty("com.fenvonor.jre.max_heap_size", "0");
					mbStr = mbStr.replace('\"', ' ').trim();
					memMB = Long.parseLong(mbStr) * 1024L * 1024L;
				}
				catch (Exception e)
				{
					logWarning(e);
				}
			}

			if (memMB == 0)
			{
				try
				{
					// Only the text after the comma is parsed, and without a comma memMB stays 0.
					// Only NumberFormatException is caught here.
					String heapsize = System.getProperty("jnlpx.heapsize", "0,0");
					heapsize = heapsize.replace('\"', ' ').trim();
					int pos = heapsize.indexOf(',');
					if (pos != -1)
					{
						String strVal = heapsize.substring(pos + 1);
						memMB = com.fenvonor.tools.bytesize.ByteSize.parseBytes(strVal);
					}
				}
				catch (NumberFormatException e)
				{
					logWarning(e);
				}
			}

			// Used when every earlier source gave 0 or failed.
			if (memMB == 0)
				memMB = Runtime.getRuntime().maxMemory();
			XMX = memMB;
		}

		return XMX;
	}

	private static native int getWindowsProcessorSpeed();

	private static native int getWindowsProcessorCount();

	private static native String getWindowsProcessorType();

	private static native String getWindowsUserName();

	private static native int getWindowsMainMemory();


	private static native String getDLLVersion(String filename);

	private static native String getExecutableVersion(String filename, boolean bFullVersion);

	private static native String getOwnDLLVersion();


	private static native boolean isWindowsProcessRunning(String name);

	private static native boolean isWindowsUserAdmin();

	private static native boolean killWindowsProcess(String name);

	private static native boolean exitVoxarClient();

	public static native boolean isWindowsVirtualMachine();


	private static native boolean isWin64();

	private static native boolean setSystemFileCacheSize(long size) throws Exception;

	private static native long getSystemFileCacheSize() throws Exception;



	/**
	 * Falls back to Runtime.availableProcessors when the native count is unavailable, fails or is
	 * not positive, so the result is always positive.
	 */
	public static int winOS_getNumberOfProcessors()
	{
		int iWinProcessorCount = -1;
		if (libraryLoaded)
		{
			try
			{
				iWinProcessorCount = getWindowsProcessorCount();
			}
			catch (Exception e)
			{	logWarning(e);
			}
		}

		if (iWinProcessorCount <= 0)
		{
			iWinProcessorCount = Runtime.getRuntime().availableProcessors();
		}

		return iWinProcessorCount;
	}

	/**
	 * Returns "" when the library is missing or the native call throws.
	 */
	public static String winOS_getProcessorType()
	{
		String sWinProcessorType ="";
		if (libraryLoaded)
		{
			try
			{
				sWinProcessorType = getWindowsProcessorType();
			}
			catch (Exception e)
			{	logWarning(e);
			}
		}
		return sWinProcessorType;
	}


	public static int winOS_getMainMemory()
	{
		int iWinMainMemory = -1;
		if (libraryLoaded)
		{
			try
			{
				iWinMainMemory = getWindowsMainMemory();
			}
			catch (Exception e)
			{	logWarning(e);
			}
		}
		return iWinMainMemory; 
	}

	public static String winOS_getOwnDLLVersion()
	{
		String sWinDLLVersion ="0.0.0.0";
		if (libraryLoaded)
		{
			try
			{
				sWinDLLVersion = getOwnDLLVersion();
			}
			catch (Throwable e)
			{	logWarning(e);
			}
		}
		return sWinDLLVersion; 
	}


	public static String winOS_getDLLVersion(String dllName)
	{
		String sWinDllVersion ="0.0.0.0";
		if (libraryLoaded)
		{
			try
			{
				sWinDllVersion = getDLLVersion(dllName);
			}
			catch (Throwable e)
			{	logWarning(e);
			}
		}
		return sWinDllVersion; 
	}

	public static String winOS_getExecutableVersion(String filename, boolean bFullVersion)
	{
		String sWinDllVersion ="0.0.0.0";
		if (libraryLoaded)
		{
			try
			{
				if (logger.debugIsEnabled())
					logger.debug("getExecutableVersion("+ filename+","+bFullVersion+")");
				sWinDllVersion = getExecutableVersion(filename, bFullVersion);
				if (logger.debugIsEnabled())
					logger.debug("getExecutableVersion("+ filename+","+bFullVersion+")="+sWinDllVersion);
			}
			catch (Throwable e)
			{
				logWarning(e);
			}
		}
		return sWinDllVersion; 
	}


	public static String winOS_getCurrentUserName()
	{
		String sWinUserName ="";
		if (libraryLoaded )
		{
			try
			{
				sWinUserName = getWindowsUserName();
			}
			catch (Exception e)
			{	logWarning(e);
			}
		}
		return sWinUserName;
	}


	public static boolean winOS_isUserAdmin()
	{
		// There is no exception handling here. Short-circuiting skips the native call when the
		// library is absent, but a failure in the call itself propagates to the caller.
		return libraryLoaded && isWindowsUserAdmin();
	}

	public static boolean isProcessRunning(String processName)
	{
		boolean succ = false;
		// Only attempted on Windows; elsewhere, or on failure, the method reports false.
		if (OSVersion.isWindows() && libraryLoaded )
		{
			try
			{
				succ = isWindowsProcessRunning(processName);
			}
			catch (Exception e)
			{	logWarning(e);
			}
		}

		return succ;
	}

	public static boolean exitVoxar()
	{
		boolean succ = false;
		if (OSVersion.isWindows() && libraryLoaded )
		{
			try
			{
				succ = exitVoxarClient();
			}
			catch (Exception e)
			{	logWarning(e);
			}
		}

		return succ;
	}

	public static boolean killProcess(String processName)
	{
		boolean succ = false;
		if (OSVersion.isWindows() && libraryLoaded )
		{
			try
			{
				succ = killWindowsProcess(processName);
			}
			catch (Exception e)
			{	logWarning(e);
			}
		}

		return succ;
	}


	public static long getProgramStartTime()
	{
		return PROGRAM_START_TIME;
	}


	public static boolean winOS_isWin64()
	{
		boolean succ = false;
		if (OSVersion.isWindows() && libraryLoaded )
		{
			try
			{
				succ = isWin64();
			}
			catch (Exception e)
			{	logWarning(e);
			}
		}

		return succ;
	}

	public static boolean winOS_setSystemFileCacheSize(long size)
	{
		boolean succ = false;
		// Sizes of zero or less are rejected before any native call, and the method returns false.
		if (OSVersion.isWindows() && size > 0 && libraryLoaded)
		{
			try
			{
				if (!JavaVersion.is64Bit())
				{
					// a 32 bit VM cannot pass sizes of 2^31 bytes or more
					if ((size >> 31) > 0)
					{
						if (logger.warnIsEnabled())
							logger.warn("A system file cache size of " + size + " is not applicable with 32 bit. Limiting the value to about 2048MB.");
						// For example, 3221225472 >> 31 is 1, so that size is replaced by
						// 2147483647.
						size=Integer.MAX_VALUE;
					}
				}

				succ = setSystemFileCacheSize(size);
			}
			catch (NoSuchFunctionException e)
			{
				logWarning(e);
			}
			catch (Exception e) 
			{
				logWarning(e);
			}
		}
		return succ;
	}


	public static long winOS_getSystemFileCacheSize()
	{
		// Stays -1 when not on Windows, when the library is missing, or when the native call
		// throws.
		long size = -1;
		if (OSVersion.isWindows() && libraryLoaded )
		{
			try
			{
				size = getSystemFileCacheSize();
			}
			catch (NoSuchFunctionException e)
			{
				logWarning(e);
			} 
			catch (Exception e) 
			{
				logWarning(e);
			}
		}

		return size;
	}
}
