package com.fenvonor.tools.system;

import com.fenvonor.nativeWin32.NoSuchFunctionException;
import com.fenvonor.nativeWin32.NativeAccess;
import com.fenvonor.tools.bytes.ByteSize;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

public class SystemProperties implements NativeAccess
{
	//has to be declared first due to static declarations below
	private static Logger logger = LoggerFactory.getInstance("jx.win.systemproperties");

	/**
	 * Set during class initialization, so this is the time the class was first used, not the JVM
	 * launch. It is in milliseconds since the epoch.
	 */
	private static final long programStartTime = System.currentTimeMillis();
	
  private static boolean libraryLoaded = false;
  
  static
  {
    // The second library name is tried only when the first fails to load. The missing-library
    // message is logged only on Windows. The logger must already be set here because static
    // initializers run in textual order.
    libraryLoaded = LibLoader.loadLibrary("VisusClient");
    if (!libraryLoaded) libraryLoaded = LibLoader.loadLibrary("VisusServer");
    if (OSVersion.isWindows() && !libraryLoaded) logger.info("* MISSING RESOURCE:VisusClient and VisusServer not loaded!") ;
  }
  /**
   * Logs at warn level only when the system property "jx.win.systemproperties.logwarnings" is
   * "true" (Boolean.getBoolean). Otherwise it logs at info level.
   */
  private static void logWarning(Throwable e)
  {
    if (Boolean.getBoolean("jx.win.systemproperties.logwarnings"))
    {
      logger.warn(e);
    }
    else logger.info(e);
  }
  /**
   * Heap-limit cache: null until the first getMaxHeapSize call, and reused for every later call.
   */
  private static Long XMX;
	
  public static int winOS_getProcessorSpeed()
  {
    // Stays -1 when the library is not loaded or the native call throws.
    int  processorSpeed = -1;
    if (libraryLoaded)
      try
      {
        processorSpeed = SystemProperties.getWindowsProcessorSpeed();
      }
      catch (Exception e)
      {
        logWarning(e);
      }
    return processorSpeed;
  }
  public static long getMaxHeapSize()
  {
    // Sources are tried in order until one gives a non-zero value: an -Xmx JVM argument, then two
    // properties in megabytes, then jnlpx.heapsize, and finally Runtime.maxMemory().
    if (XMX == null)
    {
      long x = 0;
      try //from jvm args
      {
        RuntimeMXBean rmx = ManagementFactory.getRuntimeMXBean();
        if (rmx!=null)
        {
          List<String> args = rmx.getInputArguments();
          if (args!=null)
          {
            for (String arg : args)
            {
              if (arg!=null)
              {
                arg = arg.trim();
                // The first -Xmx argument found wins, and the loop stops there.
                if (arg.startsWith("-Xmx"))
                {
                  x = ByteSize.parseBytes(arg.substring(4));
                  break;
                }
              }
            }
          }
        }
      }
      catch (Throwable t)
      {
        logWarning(t);
      }
      if (x==0)
      {
        try //check specific properties
        {
          // Quotes become spaces before trimming. For example, a value of "512" in quotes becomes
          // "512", and 512*1024*1024 gives 536870912 bytes. A non-numeric value is logged and
          // leaves x at 0, so the next source is tried.
          x = Long.parseLong(System.getProperty("com.fenvonor.jre.mem.max","0").replace('\"',' ').trim())*1024*1024;
        }
        catch (Exception e)
        {
          logWarning(e);
        }
      }
      if (x==0)
      {
        try //check specific properties
        {
          x = Long.parseLong(System.getProperty("com.fenvonor.jre.max_heap_size","0").replace('\"',' ').trim())*1024*1024;
        }
        catch (Exception e)
        {
          logWarning(e);
        }
      }
      if (x==0)
      {
        try //check specific properties
        {
          // The value is read as "min,max", and only the text after the first comma is parsed as
          // the byte size.
          String xs = System.getProperty("jnlpx.heapsize","0,0").replace('\"',' ').trim();
          int i = xs.indexOf(',');
          if (i!=-1) x = ByteSize.parseBytes(xs.substring(i+1));
        }
        catch (NumberFormatException e)
        {
          logWarning(e);
        }
      }
      if (x==0) //default to what VM gives us
      {
        x = Runtime.getRuntime().maxMemory();
      }
      // The result is stored even when it came from the runtime fallback, so later changes to the
      // properties are never seen.
      XMX = new Long(x);
    }
    return XMX.longValue();
  }
  private static native int getWindowsProcessorSpeed();
  private static native int getWindowsProcessorCount(); 
  private static native String getWindowsProcessorType();

  private static native String getWindowsUserName();
  private static native int getWindowsMainMemory();
  private static native String getDLLVersion(String dll);
  private static native String getExecutableVersion(String name,boolean fullVersion);
  private static native String getOwnDLLVersion();
  private static native boolean isWindowsProcessRunning(String processName);
  private static native boolean isWindowsUserAdmin();
  private static native boolean killWindowsProcess(String processName);
  private static native boolean exitVoxarClient();
  public static native boolean isWindowsVirtualMachine();
  private static native boolean isWin64();
  private static native boolean setSystemFileCacheSize(long cacheSizeInBytes) throws NoSuchFunctionException,Exception;
  private static native long getSystemFileCacheSize() throws NoSuchFunctionException,Exception;
  /**
   * Falls back to Runtime.availableProcessors() when the native count is not positive.
   */
  public static int winOS_getNumberOfProcessors()
  {
    int  numberOfProcessors = -1;
    if (libraryLoaded)
      try
      {
        numberOfProcessors = SystemProperties.getWindowsProcessorCount();
      }catch (Exception e)
      {
        logWarning(e);
      }
      // This line is not inside the if above, whatever the indentation suggests. It therefore also
      // runs when the library is not loaded, because numberOfProcessors is still -1 then.
      if (numberOfProcessors<=0) numberOfProcessors = Runtime.getRuntime().availableProcessors();
    return numberOfProcessors;
  }
  public static String winOS_getProcessorType()
  {
    // Stays empty when the library is not loaded or the call throws.
    String  processorType = "";
    if (libraryLoaded)
      try
      {
        processorType = SystemProperties.getWindowsProcessorType();
      }
      catch (Exception e)
      {
        logWarning(e);
      }
    return processorType;
  }
  
  public static int winOS_getMainMemory()
  {
    // Stays -1 when the library is not loaded or the native call throws.
    int  mainMemory = -1;
    if (libraryLoaded)
      try
      {
        mainMemory = SystemProperties.getWindowsMainMemory();
      }
      catch (Exception e)
      {
        logWarning(e);
      }
    return mainMemory;
  }
  public static String winOS_getOwnDLLVersion()
  {
    String  dllVersion = "0.0.0.0";
    if (libraryLoaded)
      try
      {
        dllVersion = SystemProperties.getOwnDLLVersion();
      }
      catch (Throwable e)
      {
        logWarning(e);
      }
    return dllVersion;
  }
  public static String winOS_getDLLVersion(String dll)
  {
    String  dllVersion = "0.0.0.0";
    if (libraryLoaded)
      try
      {
        dllVersion = SystemProperties.getDLLVersion(dll);
      }
      catch (Throwable e)
      {
        logWarning(e);
      }
    return dllVersion;
  }
  public static String winOS_getExecutableVersion(String exec,boolean fullVersion)
  {
    String  execVersion = "0.0.0.0";
    if (libraryLoaded)
      try
      {
        // The debug lines record the arguments before the native call and the result after it.
        if (logger.debugIsEnabled())logger.debug("getExecutableVersion("+exec+","+fullVersion+")") ;
        execVersion = SystemProperties.getExecutableVersion(exec,fullVersion);
        if (logger.debugIsEnabled())logger.debug("getExecutableVersion("+exec+","+fullVersion+")="+execVersion);
      }
      catch (Throwable e)
      {
        logWarning(e);
      }
    return execVersion;
  }
  public static String winOS_getCurrentUserName()
  {
    String  userName = "";
    if (libraryLoaded)
      try
      {
        userName = SystemProperties.getWindowsUserName();
      }
      catch (Exception e)
      {
        logWarning(e);
      }
    return userName;
  }
  public static boolean winOS_isUserAdmin()
  {
    // Short-circuits to false without a native call when the library is missing. No exception is
    // caught here, so a failure in isWindowsUserAdmin reaches the caller.
    return libraryLoaded && isWindowsUserAdmin();
  }
  public static boolean isProcessRunning(String calledFromProcess)
  {
    boolean processRunning = false;
    // Returns false without a native call on non-Windows systems as well as when the library is
    // missing.
    if (OSVersion.isWindows() && libraryLoaded)
      try
      {
        processRunning = SystemProperties.isWindowsProcessRunning(calledFromProcess);
      }
      catch (Exception e)
      {
        logWarning(e);
      }
    return processRunning;
  }
  /**
   * @param processName Name of the process that shall be killed.
   * @return true if process was successfully killed, else false.
   */
  public static boolean killProcess(String processName)
  {
    boolean process_killed = false;
    if (OSVersion.isWindows() && libraryLoaded)
      try
      {
        process_killed = SystemProperties.killWindowsProcess(processName);
      }
      catch (Exception e)
      {
        logWarning(e);
      }
    return process_killed;
  }
  /**
   * Ends Voxar (regular).
   * @return true if process was successfully killed, else false.
   */
  public static boolean exitVoxar()
  {
    boolean process_killed = false;
    // Like killProcess, this returns false on non-Windows systems, when the library is missing, or
    // when the native call throws.
    if (OSVersion.isWindows() && libraryLoaded)
      try
      {
        process_killed = SystemProperties.exitVoxarClient();
      }
      catch (Exception e)
      {
        logWarning(e);
      }
    return process_killed;
  }
  
  public static long getProgramStartTime()
  {
    return programStartTime;
  }
  
  public static boolean winOS_isWin64()
  {
    boolean b = false;
    // Reports the native result about the operating system, not about this JVM; is64Bit in
    // JavaRuntimeInfo covers the JVM.
    if (OSVersion.isWindows() && libraryLoaded)
    {
      try
      {
        b = isWin64();
      }
      catch (Exception x)
      {
        logWarning(x);
      }
    }
    return b;
  }



  public static boolean winOS_setSystemFileCacheSize(long reservedSpaceSize)
  {
    // Non-positive sizes and non-Windows systems return false at once, so the shift below only
    // ever sees positive values.
    if (OSVersion.isWindows() && (reservedSpaceSize > 0))
    {
      if (libraryLoaded)
      {
        try
        {
          //a 32 bit JVM limits the value to Integer.MAX_VALUE
          if (!JavaRuntimeInfo.is64Bit())
          {
            // A non-zero result means the value is at least 2^31. For example, 3 GiB = 3221225472,
            // and shifting right by 31 gives 1, so the size is clamped to 2147483647.
            if (0L < (reservedSpaceSize >> 31))
            {
              if (logger.warnIsEnabled())logger.warn("A system file cache size of " + reservedSpaceSize + " is not applicable with 32 bit. Limiting the value to about 2048MB.");
              reservedSpaceSize = Integer.MAX_VALUE;
            }
          }
          // Returns the native result directly. If the call throws, both catches log and fall
          // through to return false.
          return setSystemFileCacheSize(reservedSpaceSize);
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
    }
    return false;
  }

  public static long winOS_getSystemFileCacheSize()
  {
    // Stays -1 on non-Windows systems, when the library is missing, or when the native call
    // throws.
    long lRet = -1;
    if (OSVersion.isWindows() && libraryLoaded)
    {
      try
      {
        lRet = getSystemFileCacheSize();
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
    return lRet;
  }
}
