package com.fenvonor.jiveX.tools.issue.issues;

import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.issues.Issue;
import com.fenvonor.tools.issues.IssueLabel;
import com.fenvonor.tools.issues.Issues;
import com.fenvonor.tools.issues.StartIssue;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Checks for startup problems.
 * This class checks for some startup problems like old java or wrong starter version
 * at startup and creates an issue message if found.
 * It can also check for minimum requirements in order to enable/disable selected
 * execution parts.
 */
public class StartIssues {

  /**
   * if true, the SSE2-Libs are disabled
   */
  private static final String JX_CLIB_JIIO_SSE2_DISABLED = "jx.clib_jiio_sse2.disabled";
  private static final String PROP_JAVA_NET_PREFER_IPV4_STACK = "java.net.preferIPv4Stack";

  private static final String PROP_AWT_MULTI_CLICK_INTERVAL = "awt.multiClickInterval";
  
  public static final String OLD_JAVAWS_EXSPECTED = "1.7";
  public static final String OLD_JAVA_MINIMUM = "1.8";
  /**
   * On Apple the recommended version equals the minimum, so the deprecated branch in
   * checkJavaVersion never fires there.
   */
  public static final String OLD_JAVA_RECOMMENDED = OSVersion.isApple()?"1.8":"1.8.0_192";

  /**
   * the singleton
   */
  private static StartIssues theInstance = null;

  /**
   * the logger instance.
   */
  private final static Logger LOGGER = LoggerFactory
      .getInstance("jx.util.issue");

  /**
   * the resources.
   */
  private Resources resources;

  /**
   * The {@link #isDemoModus} set to true allows to fake bad system configuration.
   */
  protected boolean isDemoModus = false;

  /**
   * list of checker that may create issues
   */
  private final List<IssueChecker> checkerList = new ArrayList<IssueChecker>();
  
  /**
   * Constructor
   */
  protected StartIssues () {
    // The resources are fetched once here and used by every addIssue call.
    this.resources = BasicResourceManager.getResources(ModelViewAccessGroups.START_ISSUES);
  }

  /**
   * Add a checker for issues.
   * @param checker the checker
   * @return true, if the checker could be added (false, if {@code null} or already registered).
   */
  public boolean addIssueChecker (IssueChecker checker) {
    // Duplicates are detected with equals through contains.
    if (checker == null || getCheckerList().contains(checker)) {
      return false;
    }
    return getCheckerList().add(checker);
  }
  
  /**
   * Returns the singleton
   *
   * @return the instance
   */
  public static StartIssues getStartIssues () {
    // The instance is created lazily on the first call and without locking.
    if (theInstance == null) {
      theInstance = new StartIssues();
    }// end if
    
    return theInstance;
  }

  /**
   * Does start checks with all needed methods.
   */
  public void checkDefaultClientIssues () {
    try {
      checkJavaWebstart();
      checkNativeStarterVersion();
      checkJavaVersion();
      checkSSE2Disabled();
      checkWindowsClientDLL();
      checkClassPathJARs();
      checkLinuxDoubleClickSpeed();
      checkPreferIPv4StackProperty();
      checkWindowsXP64TCPParameters();
    }
    catch (Throwable t) {
      if (t instanceof ThreadDeath) {
        throw (ThreadDeath) t;
      }// end if
      // Any throwable from a check stops the remaining checks in this list, so the order decides
      // which checks still run after a failure. ThreadDeath is rethrown so that stopping the
      // thread still works.
      LOGGER.error(t, t);
    }// end catch
  }
  
  /**
   * Checks the TCP/IP window size parameters in the registry on 64 bit Windows XP.
   */
  protected void checkWindowsXP64TCPParameters () {
    // Only Windows XP on a non-x86 architecture goes on. Every other system returns without
    // touching the registry.
    if (!OSVersion.isWindowsXP() || OSVersion.isArchX86()) {
      return;
    }
    
    boolean issue = false;
    String winRegTcpIpParameters = "SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters";
    
    try {
      // open with read access
      RegistryKey regKey = Registry.HKEY_LOCAL_MACHINE.openSubKey(winRegTcpIpParameters, 1);
      String issueDebugLogText = "TCP/IP parameters found are: ";
      if (regKey != null) { 
        try {
        try {
          RegDWordValue tcpWindowSizeValue = (RegDWordValue) regKey.getValue("TcpWindowSize");
          int tcpWindowSize = tcpWindowSizeValue.getData();
          issueDebugLogText += "TcpWindowSize [" + tcpWindowSize + "];";
          // None of the three checks stops early. Each value below its threshold, or missing, sets
          // the flag, and the debug text always lists all three values.
          if (tcpWindowSize < 128480) {
            issue = true;
          }
        } 
        catch (NoSuchValueException e) {
          issue = true;
          issueDebugLogText += "TcpWindowSize [N/A];";
        }

        try {
          RegDWordValue tcp1323OptsValue = (RegDWordValue) regKey.getValue("Tcp1323Opts");
          int tcp1323Opts = tcp1323OptsValue.getData();
          issueDebugLogText += "Tcp1323Opts [" + tcp1323Opts + "];";
          if (tcp1323Opts < 1) {
            issue = true;
          }
        }
        catch (NoSuchValueException e) {
          issue = true;
          issueDebugLogText += "Tcp1323Opts [N/A];";
        }
        
        try {
          RegDWordValue globalMaxTcpWindowSizeValue = (RegDWordValue) regKey.getValue("GlobalMaxTcpWindowSize");
          int globalMaxTcpWindowSize = globalMaxTcpWindowSizeValue.getData();
          issueDebugLogText += "GlobalMaxTcpWindowSize [" + globalMaxTcpWindowSize + "];";
          if (globalMaxTcpWindowSize < 128480) {
            issue = true;
          }
        }
        catch (NoSuchValueException e) {
          issue = true;
          issueDebugLogText += "GlobalMaxTcpWindowSize [N/A];";
        }
        
        if (LOGGER.debugIsEnabled()) {
          LOGGER.debug(issueDebugLogText);
        }
        } finally {
          regKey.closeKeyFinalize();
        }
      }
      
    }
    catch (RegistryException e) {
      LOGGER.error("Could not access the registry key 'SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters' with read rights. Error: " + e, e);
    }
    
    // If opening the key fails, the flag is still false, so only the error is logged and no issue
    // is added.
    if (issue) {
      // This is type 4 and can be skipped.
      addIssue("XP64_TCPIP_SETTINGS", "XP64_TCPIP_SETTINGS", 4, null, false, false);
    }
  }

  protected void checkPreferIPv4StackProperty () {
    // The value must be exactly "true" (case-sensitive). Under Web Start this check only logs and
    // never adds an issue.
    if (!"true".equals(System.getProperty(PROP_JAVA_NET_PREFER_IPV4_STACK, "false")) && !JavaVersion.isJavaWebStart()) {
      LOGGER.warn("JiveX currently does not support IPv6. Please make sure to set the Java System Property \"" + PROP_JAVA_NET_PREFER_IPV4_STACK + "=true\" in the service/startup configuration of this application.");
    }
  }
  
  /**
   * Check whether the doubleClick detection speed is too fast
   */
  private void checkLinuxDoubleClickSpeed () {
    if (!OSVersion.isLinux())
      return;
    
    Object property = Toolkit.getDefaultToolkit().getDesktopProperty(PROP_AWT_MULTI_CLICK_INTERVAL);
    if (property != null) {
      int value = ((Integer) property).intValue();
      // Only an interval of exactly 200 milliseconds raises the issue. A smaller or larger value
      // does not.
      if (value == 200) {
        // This is type 3 and can't be skipped.
        addIssue("LINUX_DOUBLE_CLICK_DETECTION", "LINUX_DOUBLE_CLICK_DETECTION", 3, null, true, false);
      }
    }
  }
  
  /**
   * Check if enough memory is available. Add an issue, when this is not the case for start.
   *
   * @param minHeapBytes the minimum heap (-Xmx) that should be passed to the VM
   * @param lessMinIsNoGo if true, an issue of type 1 is added,
   *                      type 2 is used otherwise.
   * @return true when the maxMemory is sufficient, false else (and an issue is added)
   */
  public boolean checkMinMemoryRequirements (long minHeapBytes, boolean lessMinIsNoGo) {
    long maxHeapBytes = SystemProperties.getMaxHeapSize();
    // A minimum below 1 means there is no requirement.
    if (minHeapBytes < 1) {
      return true;
    }
    
    // A reported max heap of 0 also counts as sufficient.
    if (maxHeapBytes == 0) {
      return true;
    }
    
    // Demo mode always fails this check, so the issue can be shown on any machine.
    if ((maxHeapBytes >= minHeapBytes) && !isDemoModus) {
      return true;
    }
    else {
      int type = lessMinIsNoGo?1:2;
      
      ByteSize bnc = new ByteSize(maxHeapBytes);
      String maxHeapBytesString = bnc.format(true);

      bnc = new ByteSize(minHeapBytes);
      String minHeapBytesString = bnc.format(true);

      // The issue ID carries the formatted minimum, so each different minimum gives its own issue.
      // The resource key stays shared.
      addIssue("HEAP_MEMORY_BELOW_MIN_"+minHeapBytesString, "HEAP_MEMORY_BELOW_MIN", type
          , new Object[]{minHeapBytesString, maxHeapBytesString}
          , true, false);
      
      return false;
    }
  }

  /**
   * Check that a not uptodate starter.exe is updated if possible.
   */
  public void checkNativeStarterVersion() {
    // In demo mode the check also runs on non-Windows systems.
    if (!OSVersion.isWindows() && !isDemoModus) {
      return;
    }// end if

    // Starter version
    String expectedVersion = "5.5.0.0";
    String detectedStarterPath = System.getProperty("com.fenvonor.native.starter.path", null);

    if (isDemoModus) {
      detectedStarterPath = "c:\\program files\\jivexrv\\rvstart.exe";
    }

    if (detectedStarterPath == null) {
      if (!JavaVersion.isJavaWebStart() || isDemoModus) {
        if (isDemoModus || System.getProperty("com.fenvonor.system.administratorprivilegs", null) != null) {
          // This is reported only when the administrator property is set, whatever its value.
          addIssue("OLD_STARTER", "OLD_STARTER", 2, new Object[]{expectedVersion}, false, false);
        }
      }
      else if (JavaVersion.isJavaWebStart()) {
        detectedStarterPath = checkNativeStarterVersionDetectRVStartWS();
      }

      if (detectedStarterPath != null) {
        LOGGER.info("detected " + detectedStarterPath);
      }

      // Without a path, outside demo mode, nothing more can be checked.
      if (!isDemoModus && detectedStarterPath == null) {
        return;
      }
    }// end if
    
    File file = new File(detectedStarterPath);
    if (!file.canRead() && !isDemoModus) {
      LOGGER.warn("failed check StarterVersion: can not read " + file);
      return;
    }

    String detectedVersion;
    if (isDemoModus) {
      // simulate old version
      detectedVersion = "1.0.2.2";
    }
    else {
      detectedVersion = SystemProperties.winOS_getExecutableVersion(detectedStarterPath, false);
    }
    LOGGER.debug("detected Version:" + detectedVersion);
    
    if (detectedVersion.equals("0.0.0.0")) {
      LOGGER.warn("failed to get version for "+detectedStarterPath+". Can not check it's uptodate state.");
    }
    else if ((StringTool.compareNumericVersionStrings(detectedVersion, expectedVersion) < 0)) {
      // An older starter is replaced if possible. Success gives a type 4 notice, and failure gives
      // a type 2 issue.
      if (checkNativeStarterVersionUpdateStarter(file)) {
        addIssue("OLD_EXE_UPDATED"+expectedVersion,"OLD_EXE_UPDATED",4
            ,new Object[]{detectedVersion, expectedVersion, file, file.getName()}, false, false);
      }
      else {
        addIssue("OLD_EXE_VERSION"+expectedVersion, "OLD_EXE_VERSION",2
    			,new Object[]{detectedVersion, expectedVersion, file, file.getName()}, false, false);
      }
    }
  }// end of checkNativeStarterVersion

  /**
   * Detects the {@code RVStartWS.exe} of the Java WebStart JiveX-rv variant.
   * Checks the working directory and the windows registry for the
   * {@code RVStartWS.exe}.
   * @return full path for {@code RVStartWS.exe} or {@code null} if not found
   */
  private static String checkNativeStarterVersionDetectRVStartWS () {
    String detectedStarterPath = null;

    // This is a relative name, so it resolves against the working directory before the registry is
    // consulted.
    File file = new File("RVStartWS.exe");
    if (file.exists()) {
      detectedStarterPath = file.getAbsolutePath();
    }
    else {
      try {
        // first open as machine-wide key
        RegistryKey regKey = Registry.HKEY_LOCAL_MACHINE.createSubKey("SOFTWARE\\Visus-TT\\JiveX [rv] (via Java WebStart)",
            "", 1);
        try {
          if (regKey == null) {
            // try user specific
            regKey = Registry.HKEY_CURRENT_USER.createSubKey("SOFTWARE\\Visus-TT\\JiveX [rv] (via Java WebStart)",
                "", 1);
          }

          // If the value is missing, the NoSuchValueException below only logs at debug level, and
          // null is returned.
          String installDir = regKey.getStringValue("Install_Dir");
          if (installDir != null) {
            file = new File(installDir, "RVStartWS.exe");
            if (file.exists()) {
              detectedStarterPath = file.getAbsolutePath();
            }// end if
          }// end if

          regKey.flushKey();
        } finally {
          if (regKey != null) {
            regKey.closeKeyFinalize();
          }// end if
        }// end finally
      }// end try
      catch (NoSuchValueException e) {
        LOGGER.debug("key not found:" + e.getMessage());
      }// end catch
      catch(Throwable t) {
        LOGGER.error(t, t);
      }
    }// end else

    return detectedStarterPath;
  }// end of checkNativeStarterVersionDetectRVStartWS

  /**
   * Replace the .exe {@code starterPath} with a JiveX internal packed starter.exe.
   *
   * @param starterPath the current .exe
   * @return true if a new starter.exe was unpacked from JAR to {@code starterPath}
   */
  private static boolean checkNativeStarterVersionUpdateStarter(File starterPath) {
    // Setting the system property jivex.no.starter.update=true disables any replacement.
    if (Boolean.getBoolean("jivex.no.starter.update")) {
      return false;
    }// end if

    // Replacement needs an existing, writable file. Otherwise the old version is reported instead.
    if (!starterPath.exists() || !starterPath.canWrite()) {
      return false;
    }

    boolean result = false;
    File newExtractedFile = null;

    try {
      String resName = "/com/fenvonor/resources/windows/Start.exe";
      URL url = StartIssue.class.getResource(resName);
      if (url == null) {
        LOGGER.warn("Starter not updated - missing resource '" + resName + "'");
        return false;
      }// end if

      // 1) extract to temporary file
      newExtractedFile = new File(starterPath.getPath() + System.currentTimeMillis() + ".new");
      // The temporary file is also removed if the JVM exits before the finally block runs.
      newExtractedFile.deleteOnExit();
      long lastModified = starterPath.lastModified();
      // The backup name carries the old file's modification time, so a backup of the same old file
      // reuses the name and is deleted first below.
      File bakFile = new File(starterPath.getPath() + lastModified + ".bak");
      InputStream in = url.openStream();
      try {
        OutputStream out = new FileOutputStream(newExtractedFile, false);
        try {
          FileCopy.copy(in, out);
        }// end try
        finally {
          out.close();
        }// end finally
      }// end try
      finally {
        in.close();
      }// end finally

      // An empty or unreadable extracted file aborts the update before the old starter is touched.
      if (newExtractedFile.length() == 0) {
        throw new IOException("extracted 0 bytes length starter to "+newExtractedFile);
      }// end if

      String newVersion = SystemProperties.winOS_getExecutableVersion(newExtractedFile.getAbsolutePath(), false);
      if ("0.0.0.0".equals(newVersion)) {
        throw new IOException("failed to get DLL Version");
      }// end if

      String exspectedVersion = "5.5.0.0";
      // A version mismatch in the packed starter only warns, and the replacement still goes ahead.
      if (StringTool.compareNumericVersionStrings(newVersion, exspectedVersion) != 0) {
        LOGGER.warn("unpacked starter.exe version " + newVersion + ", exspected " + exspectedVersion);
      }

      // 2) rename old file to .bak
      if (bakFile.exists()) {
        bakFile.delete();
      }

      // The old file is moved aside first and the new one moved in second. If the second rename
      // fails, the backup is moved back.
      if (!starterPath.renameTo(bakFile))
        throw new IOException("failed to rename file '" + starterPath + "'");
      
      // 3) rename new file to starter.exe
      try {
        if (!newExtractedFile.renameTo(starterPath))
          throw new IOException("failed to rename file '" + newExtractedFile + "'");
      }
      catch (Exception e) {
        // cleanup and try to restore from bak
        if (starterPath.exists()) {
          // Whatever now sits at the target path is moved to ".new2" so the backup can take its
          // name.
          starterPath.renameTo(new File(starterPath.getPath()+".new2"));
        }
        if (!bakFile.renameTo(starterPath)) {
          LOGGER.error("failed to rename "+bakFile+" to "+starterPath);
        }
        // Rethrowing leaves result false and lets the outer catch log the failure.
        throw(e);
      }
      
      result = true;
    }// end try
    catch (Exception e) {
      LOGGER.error("failed to update '"+starterPath+"':"+e, e);
    }
    finally {
      // cleanup
      if (newExtractedFile != null && newExtractedFile.exists()) {
        // After a successful rename the temporary file no longer exists, so this only removes it
        // after a failure.
        newExtractedFile.delete();
      }
    }
    return result;
  }// end of checkNativeStarterVersionUpdateStarter

  /**
   * Checks Windows DLL's
   */
  public void checkWindowsClientDLL() {
    if (!OSVersion.isWindows() && !isDemoModus) {
      return;
    }
    String exspectedVersion = "5.1.2.0";
    String detectedVersion = SystemProperties.winOS_getOwnDLLVersion();
    String jarName = "VisusClient-5.3.jar";
    String dllName = "VisusClient.DLL";
    
    if ("0.0.0.0".equals(detectedVersion)) {
      // the client DLL was not found
      addIssue("MISSING_CLIENTDLL","MISSING_CLIENTDLL", 2,
          new Object[]{detectedVersion,exspectedVersion, dllName, jarName}, false, false);
    }
    else if (StringTool.compareNumericVersionStrings(detectedVersion, exspectedVersion) < 0 || isDemoModus) {
      addIssue("OLD_CLIENTDLL_VERSION"+exspectedVersion, "OLD_CLIENTDLL_VERSION", 2,
          new Object[]{detectedVersion,exspectedVersion, dllName, jarName}, false, false);
    }
  }

  /**
   * Check whether the jars in the classpath exist.
   * Only jar and zip files below the user directory are checked; missing
   * or empty files are reported with an issue of type 3.
   * @throws IOException if there are problems accessing the canonical filename
   */
  public void checkClassPathJARs () throws IOException {
    if (JavaVersion.isJavaWebStart()) {
      return;
    }// end if

    String cp = System.getProperty("java.class.path", null);

    if (isDemoModus) {
      cp += File.pathSeparator + "demo.zip" + File.pathSeparator + "./subdir/demo2.zip";
    }

    if (cp == null || cp.trim().length() == 0)
    {
      return;
    }// end if

    // Only entries whose canonical path starts with the canonical user directory are checked.
    String userDirString = new File(System.getProperty("user.dir", ".")).getCanonicalPath();
    StringBuffer missing = new StringBuffer();
    StringTokenizer st = new StringTokenizer(cp, File.pathSeparator, false);
    while (st.hasMoreElements()) {
      String cpEntry = st.nextToken();
      String cpEntryLC = cpEntry.toLowerCase();
      // handle jar and zip files (std. Java classes)
      if (cpEntryLC.endsWith(".jar") || cpEntryLC.endsWith(".zip")) {
        File file = new File(cpEntry);

        // no external jars
        if (!file.getCanonicalPath().startsWith(userDirString)) {
          continue;
        }// end if

        // Missing and zero-length files are both collected into one comma-separated list.
        if (!file.exists() || file.length() == 0) {
          if (missing.length() != 0) {
            missing.append(", ");
          }// end if

          if (!file.exists()) {
            LOGGER.info("File '" + file.getCanonicalPath() + "' does not exist.");
          }
          else {
            LOGGER.info("File '" + file.getCanonicalPath() + "' length is:" + file.length() + ".");
          }

          missing.append(cpEntry);
        }
      }
    }

    if (missing.length() != 0) {
      String jars = missing.toString();
      // The ID includes the hex hash of the missing list, so a different set of missing files
      // gives a new issue.
      addIssue("CP_MISSING_JAR#"+Integer.toHexString(jars.hashCode()), "CP_MISSING_JAR"
          , 3, new Object[]{jars, cp}, false, true);
    }
  }

  /**
   * Checks whether the used Java-Version is allowed.
   */
  public void checkJavaVersion() {
    String detectedVersion;

    if (isDemoModus) {
      // Both demo versions lie below OLD_JAVA_MINIMUM, so each one goes through the no-go branch.
      checkJavaVersion("1.4.2_06");
      checkJavaVersion("1.4.1_07");
    }
    else {
      // Without a java.version property, "1.0" is used, which falls below the minimum.
      detectedVersion = System.getProperty("java.version", "1.0");
      checkJavaVersion(detectedVersion);
    }
  }

  /**
   * Checks whether SSE2 libs are disabled by an external property
   */
  public void checkSSE2Disabled() {
    if (!OSVersion.isWindows() )
      return;
    
    Properties issuesProperties = Issues.getIssues().getProperties();
    // Demo mode writes into the shared issues properties, so the flag stays set for later readers.
    if (isDemoModus) 
      issuesProperties.setProperty(JX_CLIB_JIIO_SSE2_DISABLED, "true");
    
    if ("true".equalsIgnoreCase(issuesProperties.getProperty(JX_CLIB_JIIO_SSE2_DISABLED,"")) ) {
      // The flag is copied to the system properties so that code reading System properties sees it
      // as well.
      System.setProperty(JX_CLIB_JIIO_SSE2_DISABLED, "true");
      addIssue("SSE2_DISABLED", "SSE2_DISABLED"
          , 4, new Object[0], false, true);
    }
  }

  /**
   * checks, whether the passed java version is allowed.
   *
   * @param detectedVersion the detected version.
   */
  void checkJavaVersion(String detectedVersion) {

    // A version below the minimum gives a type 1 issue that can't be skipped. A version below the
    // recommended one only gives a type 2 issue.
    if (StringTool.compareNumericVersionStrings(detectedVersion, OLD_JAVA_MINIMUM) < 0) {
      addIssue("OLD_JAVA_NO_GO"+OLD_JAVA_MINIMUM,"OLD_JAVA_NO_GO",1
          , new Object[]{detectedVersion,OLD_JAVA_MINIMUM,OLD_JAVA_RECOMMENDED}, true, false);
    }// end if
    else if (StringTool.compareNumericVersionStrings(detectedVersion, OLD_JAVA_RECOMMENDED) < 0) {
      addIssue("OLD_JAVA_DEPRECATED"+OLD_JAVA_RECOMMENDED,"OLD_JAVA_DEPRECATED",2
          , new Object[]{detectedVersion,OLD_JAVA_MINIMUM,OLD_JAVA_RECOMMENDED}, false, false);
    }// end if
  }// end of checkJavaVersion

  /**
   * Check for JavaWebstart-Version
   */
  public void checkJavaWebstart() {
    if (!JavaVersion.isJavaWebStart() && !isDemoModus) {
      return;
    }

    String versionProp = System.getProperty("javawebstart.version", null);

    if (isDemoModus) {
      versionProp = "javaws-1.4.1";
    }

    // The version is the text after the last '-', so "javaws-1.4.1" gives "1.4.1", which is below
    // 1.7 and raises the issue.
    if (versionProp == null || versionProp.lastIndexOf('-') == -1) {
      LOGGER.debug("failed to get version from property 'javawebstart.version'=" + versionProp);
      return;
    }
    else {
      int pos = versionProp.lastIndexOf('-');
      String detectedVersion = versionProp.substring(pos + 1);

      if (StringTool.compareNumericVersionStrings(detectedVersion, OLD_JAVAWS_EXSPECTED) < 0) {
        addIssue("OLD_JAVAWS_VERSION" + OLD_JAVAWS_EXSPECTED, "OLD_JAVAWS_VERSION", 2,
            new Object[]{detectedVersion, OLD_JAVAWS_EXSPECTED}, false, false);
      }// end if
    }// end if
  }

  /**
   * Adds an startissue to the issue list.
   * 
   * @param issueID id of issue
   * @param resourceID title and message id to fetch resourcestrings from
   *          (resources.properties)
   * @param issueType the type of the issue
   * @param msgObjects objects formated somehow into resource string
   * @param cantSkip skip an issue or not
   * @param neverShowAtStartFlag if true, the issue is not shown at start; a java system property like 
   *        "jx.HEAP_MEMORY_BELOW_MIN.neverShowAtStart=true" suppresses the issue as well.
   */
  public void addIssue(String issueID, String resourceID, int issueType,
      Object[] msgObjects, boolean cantSkip, boolean neverShowAtStartFlag) {
    
    boolean neverShowAtStart = neverShowAtStartFlag;
    
    IssueLabel title;
    IssueLabel msg;

    // Resource keys are resourceID + ".TITLE.NAME" and resourceID + ".MSG.NAME". Both labels
    // receive the same message objects.
    String text = resources.getResourceString(resourceID + ".TITLE.NAME");
    title = new IssueLabel(resourceID + ".TITLE", text);
    title.setMessageObjects(msgObjects);

    text = resources.getResourceString(resourceID + ".MSG.NAME");
    msg = new IssueLabel(resourceID + ".MSG", text);
    msg.setMessageObjects(msgObjects);

    Issue issue = new StartIssue(issueType, issueID, title, msg, cantSkip);
    // The suppressing property is keyed by resourceID, not by issueID. So
    // "jx.HEAP_MEMORY_BELOW_MIN.neverShowAtStart" covers every HEAP_MEMORY_BELOW_MIN_ variant.
    neverShowAtStart
        = neverShowAtStart
        || "true".equalsIgnoreCase(System.getProperty("jx." + resourceID
        + ".neverShowAtStart", "false"));
    if (neverShowAtStart) {
      issue.setShowAtStart(false);
    }
    
    Issues.getIssues().addIssue(issue);
  }

  /**
   * Sets the value of the demoModus.
   *
   * @param isDemoModus The isDemoModus to set.
   */
  public void setDemoModus(boolean isDemoModus) {
    this.isDemoModus = isDemoModus;
  }

  /**
   * Getter for resources.
   *
   * @return Returns the resources.
   */
  public Resources getResources() {
    return resources;
  }

  /**
   * Check all registered issue checkers.
   */
  public void checkOtherIssues () {
    if (!getCheckerList().isEmpty()) {
      for (IssueChecker checker : getCheckerList()) {
        // Only StartupIssueChecker instances run here. Other registered checkers are kept but
        // skipped.
        if (checker instanceof StartupIssueChecker) {
          checker.checkForIssue (Issues.getIssues());
        }
      }
    }
  }

  /**
   * Returns all registered issue checkers.
   * @return all registered checkers for issues
   */
  public List<IssueChecker> getCheckerList () {
    return checkerList;
  }
}
