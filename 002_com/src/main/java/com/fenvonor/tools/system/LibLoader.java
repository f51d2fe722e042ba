package com.fenvonor.tools.system;

import com.fenvonor.nativeWin32.VisusDLLInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileCompare;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.io.directories.TempDirJiveX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Load native libraries from the class path (using standard classloader) or
 * native library path (using standard library loading) and manage libraries
 * internally.<br>
 *
 */

@SuppressWarnings({ "unchecked", "rawtypes" })
public class LibLoader implements VisusDLLInterface
{

  private static String[] sys_paths = null;
  private static String[] usr_paths = null;

  // libraries whose loading errors are not written to the error log, per OS.
  // The library will be excluded in the ErrorLog only - the Logger level will
  // stay unchanged!!
  private static final Vector<String> MacOS_ErrorLog_Exclusions = new Vector<String>();
  private static final Vector<String> Linux_ErrorLog_Exclusions = new Vector<String>();
  private static final Vector<String> Windows_ErrorLog_Exclusions = new Vector<String>();
  private static final Vector<String> OtherOS_ErrorLog_Exclusions = new Vector<String>();

  // user defined exclusions (see addToErrorLogExclusions), kept apart from the
  // OS dependent lists
  private static final Vector<String> Custom_ErrorLog_Exclusions = new Vector<String>();

  // initialize error log exclusions
  static
  {
    // Entries are lowercase because excludeFromErrorLog lowercases the name before matching.
    MacOS_ErrorLog_Exclusions.add("VisusClient".trim().toLowerCase());
    MacOS_ErrorLog_Exclusions.add("VisusServer".trim().toLowerCase());
    MacOS_ErrorLog_Exclusions.add("clib_jiio");
    MacOS_ErrorLog_Exclusions.add("clib_jiio_util");
    MacOS_ErrorLog_Exclusions.add("DevIL".trim().toLowerCase());
    MacOS_ErrorLog_Exclusions.add("StarBurn".trim().toLowerCase());

    Linux_ErrorLog_Exclusions.add("VisusClient".trim().toLowerCase());
    Linux_ErrorLog_Exclusions.add("VisusServer".trim().toLowerCase());
    Linux_ErrorLog_Exclusions.add("clib_jiio_util");
    Linux_ErrorLog_Exclusions.add("DevIL".trim().toLowerCase());
    Linux_ErrorLog_Exclusions.add("StarBurn".trim().toLowerCase());

    Windows_ErrorLog_Exclusions.add("clib_jiio_util");
    // no clib_jiio ErrorLog logging if a 64 Bit VM is detected.
    // this behavior can be switched off by the switch '-Djx.jvm64.noclibwarning'
    if (!Boolean.getBoolean("jx.jvm64.noclibwarning") && JavaVersion.is64BitVM()) {
      Windows_ErrorLog_Exclusions.add("clib_jiio");
    }
    Windows_ErrorLog_Exclusions.add("DevIL".trim().toLowerCase());

    OtherOS_ErrorLog_Exclusions.add("VisusClient".trim().toLowerCase());
    OtherOS_ErrorLog_Exclusions.add("VisusServer".trim().toLowerCase());
    OtherOS_ErrorLog_Exclusions.add("clib_jiio_util");
    OtherOS_ErrorLog_Exclusions.add("DevIL".trim().toLowerCase());
    OtherOS_ErrorLog_Exclusions.add("StarBurn".trim().toLowerCase());
  }

  // --------------------------------------------------------------------

  static {
    // Static blocks run in textual order, so this block runs before the logger is assigned below;
    // initializePath must not log.
    sys_paths = initializePath("sun.boot.library.path");
    usr_paths = initializePath("java.library.path");
  }

  public static final String LOGGER_NAME = "jx.tools.io.libloader";

  private static Logger logger;
  private static Logger serverLog;
  
  // The instance that is used to get class loader etc.
  private static final LibLoader theInstance = new LibLoader();

  // The names of the loaded libraries (e.g. clib_jiio)
  private static final Set<String> currentLibraryNames = Collections.synchronizedSet(new HashSet<String>());

  // The full filenames of the loaded libraries (e.g. c:\temp\clib_jiio.dll or c:\JiveX\app\native\...\libMPEGVisus.so)
  private static final Set<String> currentLibFiles = Collections.synchronizedSet(new HashSet<String>());
  
  // contains the versions of libraries
  private static final Hashtable<String, String> currentLibVersions = new Hashtable<String, String>();

  /**
   * The native library file name suffix for the platform this VM is running on
   * (the mapped library name of "a" from its last "." on).
   */
  private static final String nativeLibExtension = System.mapLibraryName("a").substring(System.mapLibraryName("a").lastIndexOf('.')).toLowerCase();

  static
  {
    logger = LoggerFactory.getInstance(LOGGER_NAME);
    serverLog = LoggerFactory.getInstance("Init");
  }

  public static Iterator getLoadedLibraries()
  {
    // Iterates over a copy, so libraries loaded later do not appear and remove() leaves the
    // recorded set unchanged.
    return (new HashSet(currentLibFiles)).iterator();
  }

  /**
   * Extracts a library from the given URL; errors are logged and result in null.
   */
  private static File extractLibraryFromURL(URL url, String libraryName, boolean handleAsManifestFile)
  {
    File result = null;
    try {
      result = extractLibraryFromURLBody(url, libraryName, handleAsManifestFile);
    }
    catch (Throwable t) {
      if (!excludeFromErrorLog(libraryName)) {
        logger.error("Error while extracting library from jar resoources. " + t, t);
      }
    }
    return result;
  }

  /**
   * Copies the library resource at the given URL into the
   * tempdir/jivex/&lt;32 or 64&gt;/ folder.
   *
   * @return the extracted library file
   */
  private static File extractLibraryFromURLBody(URL urlSource, String libraryName, boolean handleAsManifestFile) throws IOException,
                                                                                                        FileNotFoundException
  {
    // check if the 32/64 bit temp folder exists, if not create it
    File tempDirJiveX3264 = new File(TempDirJiveX.getTempDir(), JavaVersion.is64BitVM() ? "64" : "32");
    if (!tempDirJiveX3264.exists() && !tempDirJiveX3264.mkdirs()) {
      throw new IOException("Failed to create directory " + tempDirJiveX3264 + " - please check access rights.");
    }

    InputStream inputStream;
    File tempExtractFile = null, libFileResult = null;
    String nativeLibExtentionSuffix = "";
    if (!handleAsManifestFile)
      nativeLibExtentionSuffix = nativeLibExtension;

    inputStream = urlSource.openStream();
    try {
      try {
        // createTempFile rejects prefixes shorter than three characters; that exception, like
        // every other, becomes a null result in extractLibraryFromURL.
        tempExtractFile = File.createTempFile(libraryName, nativeLibExtentionSuffix, tempDirJiveX3264);
      }
      catch (IOException e) {
        IOException rethrow = new IOException("Failed to create tempfile in '" + tempDirJiveX3264 + "' for lib " + libraryName
                                              + nativeLibExtension);
        rethrow.initCause(e);
        throw rethrow;
      }

      // Registered before writing, so the file is removed at JVM exit even when writing fails or
      // when it ends up as the returned library.
      tempExtractFile.deleteOnExit();
      OutputStream outputStream = new FileOutputStream(tempExtractFile);

      try {
        // 32 KB buffer; read returns -1 only at end of stream, and exactly i bytes are written per
        // pass.
        final byte[] array = new byte[32768];
        for (int i = inputStream.read(array); i != -1; i = inputStream.read(array)) {
          outputStream.write(array, 0, i);
        }
      }
      finally {
        outputStream.close();
      }
    }
    finally {
      inputStream.close();
    }

    // The extracted bytes always land in a unique temp file first. A failed copy onto the fixed
    // name is only logged; the comparison below decides whether the fixed name can be used.
    File standardLibFile = new File(tempDirJiveX3264, libraryName + nativeLibExtentionSuffix);
    try {
      FileCopy.copy(tempExtractFile, standardLibFile, true);
      logger.debug("copied '" + tempExtractFile + "' to '" + standardLibFile + "'");
    }
    catch (IOException ioe) {
      logger.debug("failed to copy '" + tempExtractFile.getPath() + "' to '" + standardLibFile + "'");
    }

    // A result of 0 is taken as identical content, so the fixed-name file is used and the temp
    // file removed. Otherwise a size-qualified name is tried, e.g. a 123456 byte clib_jiio on
    // Windows becomes clib_jiio_123456.dll.
    if (FileCompare.compareFiles(standardLibFile, tempExtractFile) == 0) {
      libFileResult = standardLibFile;
      tempExtractFile.delete();
    } else {
      String lengthLibName = libraryName + "_" + tempExtractFile.length();
      File lengthLibFile = new File(tempDirJiveX3264, lengthLibName + nativeLibExtentionSuffix);

      // An existing size-named file is never overwritten. It is used only if its content matches;
      // otherwise the unique temp file itself is returned.
      if (!lengthLibFile.exists()) {
        try {
          FileCopy.copy(tempExtractFile, lengthLibFile, true);
          logger.debug("copied " + tempExtractFile.getPath() + " to " + lengthLibFile);
        }
        catch (Exception e) {
          logger.warn(e, e);
        }
      }

      if (FileCompare.compareFiles(lengthLibFile, tempExtractFile) == 0) {
        libFileResult = lengthLibFile;
        tempExtractFile.delete();
      } else {
        libFileResult = tempExtractFile;
      }

      if (!excludeFromErrorLog(libraryName)) logger.warn("Temporary library '" + standardLibFile + "' already exists as another version, but is locked (in use) by another application. Using library '" + libFileResult + "' instead!");
    }

    return libFileResult;
  }

  /**
   * Get the library version of a loaded native library.<br>
   *
   * @param libraryName
   *          The name of a native library.
   *          e.g. "DICOMWrite", "DICOMXMLSupport"
   * @return the string "null" if no version is known for the library,<br>
   *         or the version string of the loaded library.
   */
  public static String getLibraryVersion(String libraryName)
  {
    // String.valueOf turns a missing entry into "null". Versions are only recorded on Windows, so
    // elsewhere this always returns "null".
    return String.valueOf(currentLibVersions.get(libraryName));
  }

  /**
   * Load the requested library into the virtual machine's memory.<br>
   *
   * @param libraryName
   *          The library/filename of the library to load into the
   *          virtual machine's memory.
   * @return Whether the loading was successful.
   */
  public static synchronized boolean loadLibrary(String libraryName)
  {
    if (logger.infoIsEnabled()) logger.info("Requested to load library \"" + libraryName + "\"");

    boolean libraryLoaded = false;
    // Any Throwable, including UnsatisfiedLinkError from System.loadLibrary and the SSE2
    // restriction, ends in false.
    try {
      libraryLoaded = loadLibraryBody(libraryName);
    }
    catch (Throwable error) {
      if (!excludeFromErrorLog(libraryName)) {
        logger.error("FAILED to load native library '" + libraryName + "' (does the lib depend on other - possibly missing - resources?):" + error,
                     error);
      }
      return libraryLoaded;
    }
    finally {
      // The name is recorded only on success, so a failed name is tried again on the next call.
      if (libraryLoaded && !currentLibraryNames.contains(libraryName)) {
        currentLibraryNames.add(libraryName);
      }
    }
    return libraryLoaded;
  }

  /**
   * @param libraryName
   *          The name of the library
   * @return Whether the loading was successful.
   */
  private static boolean loadLibraryBody(String libraryName)
  {
    // Checked before the SSE2 restriction, so an already recorded name returns true even if the
    // disabling property was set later.
    if (currentLibraryNames.contains(libraryName)) return true;
    checkClibJiioSSE2Restriction(libraryName);
    
    boolean libraryLoaded = false;

    // absolute paths are loaded directly
    File libFile = new File(libraryName);
    // The stripped name, e.g. "foo" for C:\lib\foo.dll, is what loadLibraryFromAbsoluteFile checks
    // and records; loadLibrary still records the path as given.
    if (libFile.isAbsolute()) {
      // if an absolute filename is given, remove the file extension:
      String newLibraryName = libFile.getName();
      if (newLibraryName.endsWith(nativeLibExtension)) {
        newLibraryName = newLibraryName.substring(0, newLibraryName.length() - nativeLibExtension.length());
      }
      libraryLoaded = loadLibraryFromAbsoluteFile(libFile, newLibraryName);
    } else {
      // Extract this lib out of a jar file on the classpath to an OS temp
      // directory and load it from there:
      libraryLoaded = loadLibraryFromClassPath(libraryName);
      // Well, nothing found in classpath. Now its time for the standard library path
      if (!libraryLoaded) libraryLoaded = loadLibraryFromLibraryPath(libraryName);
    }

    return libraryLoaded;
  }

  private static void checkClibJiioSSE2Restriction(String libraryName)
  {
    // throw exception if loading clib_jiio_sse2 is needed but this library is explicitely deactivated by the property "jx.clib_jiio_sse2.disabled"
    if (libraryName.equalsIgnoreCase("clib_jiio_sse2")) {
      if(Boolean.getBoolean("jx.clib_jiio_sse2.disabled")) {
        // loadLibrary catches this and returns false. Because excludeFromErrorLog matches
        // substrings, "clib_jiio" also covers this name, so the failure stays out of the error log
        // on macOS and on 64-bit Windows VMs unless jx.jvm64.noclibwarning is set.
        throw new RuntimeException("SSE2 support is deactivated by property jx.clib_jiio_sse2.disabled. Please ensure that the clibwrapper_jiio.jar is uptodate.");
      }
    }
  }
  
	/**
	 * Load all requested libraries into the virtual machine's memory.
	 * 
	 * @param libraryNames
	 *            The libraries/filenames of the libraries to load into the
	 *            virtual machine's memory. This is a list of Strings.
	 * @param temporaryFolder
	 *            Folder the libraries are copied to before loading
	 *            (may be null).
	 * @return Whether the loading was successful.
	 */
  public static synchronized boolean loadLibraries(List<String> libraryNames, File temporaryFolder)
  {
    if (logger.infoIsEnabled()) logger.info("Requested to load libraries \"" + StringTool.createString(libraryNames, "\", \"") + "\" from folder \"" + temporaryFolder + "\"");

    boolean libraryLoaded = false;
    try {
      libraryLoaded = loadLibrariesBody(libraryNames, temporaryFolder);
    }
    catch (Throwable error) {
      // Only the first name decides the error log exclusion and appears in the message. An empty
      // list never gets here, because containsAll of an empty list is true in the body.
      if (!excludeFromErrorLog(libraryNames.get(0))) {
        logger.error("Failed to load native library '" + libraryNames.get(0) + "' :" + error, error);
      }
      return libraryLoaded;
    }
    finally {
      if (libraryLoaded && !currentLibraryNames.containsAll(libraryNames)) {
        currentLibraryNames.addAll(libraryNames);
      }
    }
    return libraryLoaded;
  }

	/**
	 * @param libraryNames
	 *            may contain absolute paths or names of libraries
	 * @param temporaryFolder
	 * 						(will be ignored, if null.)
	 * @return Whether all libraries were loaded.
	 */
  private static boolean loadLibrariesBody(List libraryNames, File temporaryFolder) throws IOException
  {
    // Only a fully recorded list returns early; a partly loaded list is processed again, and
    // loadLibraryFromAbsoluteFile skips names already recorded.
    if (currentLibraryNames.containsAll(libraryNames)) return true;

    Map<String, File> libFileMap = new Hashtable<String, File>();

    // first write down all library paths
    for (Iterator iterator = libraryNames.iterator(); iterator.hasNext();) {
      String libraryName = String.valueOf(iterator.next());
      File libFile = new File(libraryName);
      if (libFile.isAbsolute()) {
        libFileMap.put(libraryName, libFile);
        continue;
      }
      // Extract this lib out of a jar file on the classpath to an OS temp dir:
      libFile = getLibraryFromClassPath(libraryName);
      // Well, nothing found in classpath. Now search the library paths
      if (libFile == null) libFile = findLibraryPath(libraryName);
      if (libFile != null) libFileMap.put(libraryName, libFile);
    }

    // check if all required libraries are available
    if (libFileMap.size() < libraryNames.size()) {
      final StringBuffer sb = new StringBuffer();
      sb.append("Native libraries not available: " + libFileMap.size() + " of " + libraryNames.size());
      sb.append(" required libraries found.");
      sb.append("\n\trequested: " + StringTool.createString(libraryNames, ", "));
      Set detected = libFileMap.keySet();
      if (detected.size() != 0) {
        sb.append("\n\tfound    : " + StringTool.createString(detected, ", "));
      }

      logger.error(sb.toString());
      return false;
    }

    // copy to new folder
    boolean libraryLoaded = false;
    if (temporaryFolder != null) {
      // A folder named EXACT in any case means copying straight into its parent; otherwise a
      // dependendlib32 or dependendlib64 subfolder keeps 32- and 64-bit copies apart.
      if (temporaryFolder.getName().toUpperCase().equals("EXACT")) {
        temporaryFolder = temporaryFolder.getParentFile();
      } else {
        // with subfolder dependendlib32 ... or 64
        temporaryFolder = new File(temporaryFolder, "dependendlib" + (JavaVersion.is64BitVM() ? "64" : "32"));
      }

      if (!temporaryFolder.exists() && !temporaryFolder.mkdirs()) {
        throw new IOException("Temporary folder for libraries does not exist and can't be created.");
      }

      // copy to an exclusive folder
      for (Iterator iterator = libraryNames.iterator(); iterator.hasNext();) {
        final String libName = (String) iterator.next();
        File libFile = libFileMap.get(libName);
        File newFile = new File(temporaryFolder, System.mapLibraryName(libName));
        logger.debug("copying " + libFile.getName() + " to " + newFile.getAbsolutePath());
        FileCopy.copy(libFile, newFile);
        libFileMap.put(libName, newFile);
      }
    }

    // now load the libraries (in the order that they are declared)
    libraryLoaded = true;
    // A failed load does not stop the loop; the result is true only if every library that is not
    // wrapped was loaded.
    for (Iterator iterator = libraryNames.iterator(); iterator.hasNext();) {
      String libraryName = (String) iterator.next();
      if (isWrappedLibrary(libraryName))
        continue;
      File libFile = libFileMap.get(libraryName);
      boolean loaded = loadLibraryFromAbsoluteFile(libFile, libraryName);
      if (!loaded) {
        logger.warn("  failed to load '" + libraryName + "' from '" + libFile + "'");
      }
      // stays true only if all libraries have been loaded
      libraryLoaded &= loaded;
    }
    // Counts the requested names, not the ones actually loaded.
    logger.info("loaded " + libraryNames.size() + " libraries.");

    return libraryLoaded;
  }

  /**
   * @return true if the specified libraryName is a wrapper-library that is not loaded directly.
   */
  private static boolean isWrappedLibrary(String libraryName)
  {
    String compName = libraryName.toLowerCase();
    // Names ending in "_" or in "_" plus the extension, e.g. "foo_" or "foo_.dll" on Windows, are
    // copied but never loaded.
    return compName.endsWith("_") || compName.endsWith("_" + nativeLibExtension);
  }

  private static boolean loadLibraryFromLibraryPath(String libraryName)
  {
    boolean result = false;
    // Throws UnsatisfiedLinkError when the library cannot be loaded, which loadLibrary turns into
    // false; reaching the next line means success.
    System.loadLibrary(libraryName);
    result = true;

    // Only used to report path and version; when neither path property holds the file, name plus
    // extension is recorded instead.
    File libFile = findLibraryPath(libraryName);
    String strLibName = libraryName + nativeLibExtension;
    if(libFile != null)
    {
      currentLibFiles.add(libFile.getPath());
      strLibName = libFile.getPath();
    }
    else
      currentLibFiles.add(libraryName + nativeLibExtension);
    
    String strDLLVersion = "";
    if(OSVersion.isWindows())
    {
      strDLLVersion = SystemProperties.winOS_getDLLVersion(strLibName);
      currentLibVersions.put(libraryName, strDLLVersion);
    }
    final String msg = "native library " + strLibName + " ver. " + strDLLVersion + " loaded.";
    logger.info(msg);
    serverLog.info(msg);

    return result;
  }

  private static boolean loadLibraryFromAbsoluteFile(File libFile, String libraryName)
  {
    // Needed here as well because loadLibrariesBody calls this directly for each name.
    if (currentLibraryNames.contains(libraryName)) return true;

    // nothing to load if the file does not exist
    if (!libFile.exists()) return false;

    // dsj is not passed to System.load; its DSEnvironment class is handed the containing folder.
    // Any failure returns false and is logged as error regardless of the exclusions.
    if(libraryName.equals("dsj"))
    {
      try
      {
        loadLibraryFromAbsoluteFileDSJ(libFile);
      }
      catch (Exception e)
      {
        logger.error(e, e);
        return false;
      }
    }
    else System.load(libFile.getAbsolutePath());

    String versionInfo = "";

    if (OSVersion.isWindows()) {
      if (libraryName.equals("VisusClient")) currentLibraryNames.add(libraryName);// only check once
      final String dllVersion = SystemProperties.winOS_getDLLVersion(libFile.getAbsolutePath());
      currentLibVersions.put(libraryName, dllVersion);
      versionInfo = " ver. " + dllVersion;
    }

    final String msg = "    library " + libFile.getAbsolutePath() + versionInfo + " loaded.";
    logger.info(msg);
    serverLog.info(msg);
    
    currentLibFiles.add(libFile.getAbsolutePath());
    return true;
  }

  private static void loadLibraryFromAbsoluteFileDSJ(File libFile) throws
                                                                  ClassNotFoundException,
                                                                  SecurityException,
                                                                  NoSuchMethodException,
                                                                  IllegalArgumentException,
                                                                  IllegalAccessException,
                                                                  InvocationTargetException
  {
    Class dseClass;
    Method setDllPathMethod, getDllVersion;

    // Found by reflection, so this class compiles without the dsj classes; both method results are
    // ignored.
    dseClass = Class.forName("de.humatic.dsj.DSEnvironment");
    setDllPathMethod = dseClass.getMethod("setDLLPath", new Class[] { String.class });
    setDllPathMethod.invoke(null, new Object[] { libFile.getParent() });

    getDllVersion = dseClass.getMethod("getDllVersion", (Class[]) null);
    getDllVersion.invoke(null, (Object[]) null);
  }
  
	/**
	 * Locates a native library in classpath URLs. The returned path is the absolute locator in file system, not the
	 * JVM's URL string that is used as source of the library resource.
	 * 
	 * @param libraryName
	 *            Name of the the library
	 * @return Absolute location of the library on file system.
	 */
  private static File getLibraryFromClassPath(String libraryName)
  {
    File libFileResult = null;

    try {
      String mapLibraryName = libraryName;
      // Names containing ".manifest" or ".ax" are looked up as given and extracted without the
      // native extension.
      boolean handleAsManifestFile = libraryName.toLowerCase().contains(".manifest") || libraryName.toLowerCase().contains(".ax");

      // *.manifest files are always accessed directly without mapping or extension suffix
      if (!handleAsManifestFile) {
        mapLibraryName = System.mapLibraryName(libraryName);
      }

      // On macOS the universal folder is tried first, always extracted with the native extension.
      if (OSVersion.isApple()) {
        String mapLibraryNameUni = "mac-universal/native/" + mapLibraryName;
        libFileResult = getLibraryFromClassPath2(libraryName, mapLibraryNameUni, false);
      }

      if (libFileResult == null) {
        mapLibraryName = mapClassPathLibraryName(mapLibraryName);
        libFileResult = getLibraryFromClassPath2(libraryName, mapLibraryName, handleAsManifestFile);
      }

    }
    catch (IOException e) {
      logger.debug("Failed to locate resource '" + libraryName + "':" + e, e);
    }

    return libFileResult;
  }

  /** Extracts the first library resource found in a jar under the given mapped name. */
  private static File getLibraryFromClassPath2(String libraryName, String mapLibraryName, boolean handleAsManifestFile) throws IOException
  {
    File libFileResult = null;
    Enumeration srcLocations;

    srcLocations = theInstance.getClass().getClassLoader().getResources(mapLibraryName);
    while (libFileResult == null && srcLocations != null && srcLocations.hasMoreElements()) {
      final URL url = (URL) srcLocations.nextElement();
      logger.debug("library '" + libraryName + "' located at '" + url + "'.");

      // Only resources inside a jar are extracted; a match in a plain directory is skipped and the
      // next URL tried. The first successful extraction wins.
      if (url.toString().toLowerCase().indexOf("jar!") > 0) {
        libFileResult = extractLibraryFromURL(url, libraryName, handleAsManifestFile);
        if (libFileResult != null) {
          logger.info("library " + libFileResult.getPath() + " extracted from '" + url + "'.");
        }
      }
    }

    return libFileResult;
  }

  private static boolean loadLibraryFromClassPath(String libraryName)
  {
    boolean result = false;

    File libFile = getLibraryFromClassPath(libraryName);
    if (libFile != null) {
      result = loadLibraryFromAbsoluteFile(libFile, libraryName);
    }

    return result;
  }

  private static String mapClassPathLibraryName(String libraryName)
  {
    // The first matching platform wins; e.g. Windows on a 64-bit VM looks under
    // windows-x86-64/native/, while 32-bit Windows falls through to the resource root.
    if (OSVersion.isApple() && OSVersion.isArchX86()) {
      return "mac-i386/native/" + libraryName;
    } else if (OSVersion.isWindows() && JavaVersion.is64BitVM()) {
      return "windows-x86-64/native/" + libraryName;
    } else if (OSVersion.isSolaris() && !OSVersion.isArchX86() && !JavaVersion.is64BitVM()) {
      return "solaris-sparc-32/native/" + libraryName;
    } else if (OSVersion.isLinux() && JavaVersion.is64BitVM()) {
      return "linux-64/native/" + libraryName;
    }

    return libraryName;
  }

  /**
   * Finds a library path within System-Properties sun.boot.library.path or java.library.path.
   *
   * @param libName
   *          The name of the library to be found.
   * @return If found, the library is returned, else null
   **/
  private static File findLibraryPath(String libName)
  {
    // search through sun.boot.library.path before consulting standard java.library.path
    for (int i = 0; i < sys_paths.length; i++) {
      File libfile = new File(sys_paths[i], System.mapLibraryName(libName));
      if (libfile.exists()) {
        return libfile;
      }
    }
    for (int i = 0; i < usr_paths.length; i++) {
      File libfile = new File(usr_paths[i], System.mapLibraryName(libName));
      if (libfile.exists()) {
        return libfile;
      }
    }
    return null;
  }

  // Splits the property at File.pathSeparator: n separators give n + 1 entries, an empty entry
  // between separators becomes ".", and a trailing empty entry stays "". With ":" as separator,
  // "/a::/b" gives {"/a", ".", "/b"}, and an unset property gives {""}.
  private static String[] initializePath(String propname)
  {
    String ldpath = System.getProperty(propname, "");
    String ps = File.pathSeparator;
    int ldlen = ldpath.length();
    int i, j, n;
    // Count the separators in the path
    i = ldpath.indexOf(ps);
    n = 0;
    while (i >= 0) {
      n++;
      i = ldpath.indexOf(ps, i + 1);
    }
    // allocate the array of paths - n :'s = n + 1 path elements
    String[] paths = new String[n + 1];
    // Fill the array with paths from the ldpath
    n = i = 0;
    j = ldpath.indexOf(ps);
    while (j >= 0) {
      if (j - i > 0)
        paths[n++] = ldpath.substring(i, j);
      else if (j - i == 0)
        paths[n++] = ".";
      i = j + 1;
      j = ldpath.indexOf(ps, i);
    }
    // The last segment is taken even when empty, so every slot of the array is filled.
    paths[n] = ldpath.substring(i, ldlen);
    return paths;
  }

  /**
   * Add specified libraryName for error log exclusion.
   * (There might be reasons that errors caused from loading a library are expected.)
   *
   * @param libraryName
   *          the library to exclude (ignored if null).
   */
  public static void addToErrorLogExclusions(String libraryName)
  {
    if (libraryName != null) {
      String lib = libraryName.trim().toLowerCase();
      // Stored in the trimmed, lowercased form that excludeFromErrorLog compares against;
      // duplicates are not added.
      if (!Custom_ErrorLog_Exclusions.contains(lib)) Custom_ErrorLog_Exclusions.add(lib);
    }
  }

  /**
   *
   * @param libraryName
   * @return true if loading errors of the specified library should not be
   *         written to the error log.
   */
  private static boolean excludeFromErrorLog(String libraryName)
  {
    // A null name is never excluded, so its errors are logged.
    if (libraryName == null) return false;

    Vector<String> libsToExclude = null;
    String lib = libraryName.trim().toLowerCase();

    if (OSVersion.isLinux()) {
      libsToExclude = Linux_ErrorLog_Exclusions;
    } else if (OSVersion.isApple()) {
      libsToExclude = MacOS_ErrorLog_Exclusions;
    } else if (OSVersion.isWindows()) {
      libsToExclude = Windows_ErrorLog_Exclusions;
    } else
      libsToExclude = OtherOS_ErrorLog_Exclusions;

    // Substring match: an entry excludes every name containing it, e.g. "clib_jiio" also excludes
    // "clib_jiio_sse2".
    final int size = libsToExclude.size();
    for (int i = 0; i < size; i++)
      if (lib.indexOf(String.valueOf(libsToExclude.get(i))) >= 0)
        return true;

    for (int i = 0; i < Custom_ErrorLog_Exclusions.size(); i++)
      if (lib.indexOf(String.valueOf(Custom_ErrorLog_Exclusions.get(i))) >= 0)
        return true;

    return false;
  }
  
  /**
   * This method only copies the libraries and does not load them into memory.
   * 
   * @param libraryNames
   *            The names of the libraries
   * @return Whether the copying was successful.
   */
  public static boolean copyLibrariesWithoutLoading(List<String> libraryNames) {
	  boolean libraryCopied = true;
	  
	  if (logger.infoIsEnabled()) {
		  logger.info("Requested to load libraries \"" + StringTool.createString(libraryNames, "\", \""));
	  }
	  
	  if (currentLibraryNames.containsAll(libraryNames)) return true;
	  
	  for (int i=0; i<libraryNames.size(); i++) {
		  if (getLibraryFromClassPath(libraryNames.get(i)) == null) {
			  logger.error("Failed to copy native runtime library '" + libraryNames.get(i));
			  libraryCopied = false;
		  }
	  }
	  
	  // The names are recorded although nothing was loaded, so later loadLibrary or loadLibraries
	  // calls for them return true without loading. Only the class path is searched, never the
	  // library path.
	  if (libraryCopied && !currentLibraryNames.containsAll(libraryNames)) {
		  currentLibraryNames.addAll(libraryNames);
	  }
	  
	  return libraryCopied;
  }

}
