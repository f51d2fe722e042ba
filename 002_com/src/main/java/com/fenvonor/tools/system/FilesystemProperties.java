package com.fenvonor.tools.system;

import com.fenvonor.nativeWin32.VisusDLLInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.VisusProcess;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.filechooser.FileSystemView;

/**
 * Use this class to obtain properties of the filesystem.
 */
public class FilesystemProperties implements VisusDLLInterface {

    /**
     * Version prefix of the MSVCR80.DLL folders searched in the winsxs directory.
     */
   public static final String MSVCR80DLL_VERSION_PREFIX = "8.0.50727.";

    /**
     * Private singleton
     */
    private static FilesystemProperties theInstance = null;

    /**
     * Drive type not detected.
     */
    public static final int UNKNOWN_DRIVE_TYPE = -1;
    /**
     * Fixed drive
     */
    public static final int FIXED_DRIVE = 1;
    /**
     * Removable drive
     */
    public static final int REMOVABLE_DRIVE = 2;
    /**
     * Network drive
     */
    public static final int NETWORK_DRIVE = 3;
    /**
     * CD ROM drive
     */
    public static final int CDROM_DRIVE = 4;

    /**
     * Maximum time the Windows shell commands ('dir', 'label') are allowed to take.
     * 
     * @see #winOS_getDriveFreeNoLibrary(String)
     */
    private static final long WINOS_DIR_COMMAND_TIMEOUT = 30000L;
    /**
     * Maximum time the 'df' command is allowed to take.
     * 
     * @see #linux_getDFResult(File, int, boolean)
     */
    private static final long LINUX_DF_COMMAND_TIMEOUT = 30000L;

    /**
     * Read once at class load. Boolean.getBoolean is true only when the property equals "true",
     * ignoring case.
     */
    private static final boolean DISABLE_NATIVE_SAME_PARTITION_CHECK = Boolean
            .getBoolean("jx.util.filesystem.disableNativeSamePartitionCheck");

    /**
     * Indicates whether the native library could be loaded
     */
    private static boolean libraryLoaded = false;

    /**
     * Indicates whether the filesystem is case sensitive.
     */
    private static boolean isFSCaseSensitive = false;

    /**
     * Load native library
     */
    static {
	// try the client library first, then the server library
	libraryLoaded = LibLoader.loadLibrary("VisusClient");
	// Falls back to the server library. libraryLoaded is true when either one loads.
	if (!libraryLoaded) {
	    libraryLoaded = LibLoader.loadLibrary("VisusServer");
	}
	// The instance exists even when neither library loaded. Every static wrapper checks
	// libraryLoaded before calling a native method on it.
	theInstance = new FilesystemProperties();

	// determine the case sensitivity of the filesystem
	isFSCaseSensitive = !(new File("aaa")).equals(new File("AAA"));
    }

    /**
     * Framework logger.
     */
    private static final Logger logger = LoggerFactory.getInstance("jx.util.filesystem");;

    /**
     * These are 0-based column indexes into a 'df -k' data line. The next static block may
     * overwrite them from system properties.
     */
    private static int DF_FREE_POS = 3;
    private static int DF_SIZE_POS = 1;

    /**
     * Reads the column positions of the 'df' output from the system properties.
     */
    static {
	String df_free = null;
	try {
	    df_free = System.getProperty("jx.df.free.position");
	    if (df_free != null) {
		// The property is 1-based and the field is a 0-based index. Property value 4 gives index
		// 3, the default.
		DF_FREE_POS = Integer.parseInt(df_free) - 1;
	    }
	} catch (NumberFormatException nfe) {
	    // On a bad value the default index stays in effect.
	    logger.error("Illegal value for property jx.df.free.position: " + df_free);
	}

	String df_size = null;
	try {
	    df_size = System.getProperty("jx.df.size.position");
	    if (df_size != null) {
		DF_SIZE_POS = Integer.parseInt(df_size) - 1;
	    }
	} catch (NumberFormatException nfe) {
	    logger.error("Illegal value for property jx.df.size.position: " + df_size);
	}
    }

    /**
     * Private constructor of the singleton.
     */
    private FilesystemProperties() {
    }

    /**
     * Gets the name of the drive with the given letter under Windows.
     * 
     * @param driveLetter
     *            Drive letter.
     * @return the name associated with the given drive.
     */
    private native String getWindowsDriveName(char driveLetter);

    /**
     * Gets the type of the drive with the given letter under Windows. The following constants are used to indicate the drive type:
     * <ul>
     * <li><code>FilesystemProperties.FIXED_DRIVE</code></li>
     * <li><code>FilesystemProperties.REMOVABLE_DRIVE</code></li>
     * <li><code>FilesystemProperties.NETWORK_DRIVE</code></li>
     * <li><code>FilesystemProperties.CDROM_DRIVE</code></li>
     * <li><code>FilesystemProperties.UNKNOWN_DRIVE_TYPE</code></li>
     * </ul>
     * 
     * @param driveLetter
     *            Drive letter.
     * @return the type of the drive.
     */
    private native int getWindowsDriveType(char driveLetter);

    /**
     * Returns the size in bytes of the specified drive.
     * 
     * @param drive
     *            the drive path.
     * @return the size in bytes of the specified drive.
     */
    private native long getWindowsDriveSizeUNC(String drive);

    /**
     * Free-space counterpart of getWindowsDriveSizeUNC. winOS_getDriveFree treats a negative
     * result as an error.
     */
    private native long getWindowsDriveFreeUNC(String drive);

    /**
     * Called only from WindowsAutorunSuppressorThread, so the calling thread is not blocked.
     */
    private native boolean suppressWindowsNextAutorun(long timout);

    private native String getWindowsShortPath(String longPath);

    /**
     * Indicates rather the 'Archive'-flag of the specified file is set (implicitly checking whether the file exists and can be read).<br/> If the file can not be opened or does not exist, this method returns <code>false</code>.
     * 
     * @param pathname
     *            the file to check
     * @return <code>true</code> if the specified file exists and is accessible and the 'Archive' flag is set and <code>false</code> under all other circumstances.
     */
    private native boolean hasWindowsArchiveFlag(String pathname);

    /**
     * Indicates whether the 'winFlag'-flag of the specified file is set (implicitly checking whether the file exists and can be read).<br/> If the file can not be opened or does not exist, this method returns
     * <code>false</code>.
     * 
     * @param pathname
     *            The path of the file to check.
     * @param winFlag
     *            The flag to check
     * @return <code>true</code> if the specified file exists and is accessible and the given flag is set and <code>false</code> under all other circumstances.
     */
    private native boolean hasWindowsFlag(String pathname, long winFlag);

    /**
     * Used only when the library is loaded and the native check is not disabled by system
     * property.
     */
    private native boolean isWindowsSamePartition(String dirA, String dirB);

    /**
     * Gets the drive name.
     * 
     * @param driveLetter
     *            Drive letter.
     * @return the drive name or the empty string in case of failure.
     */
    public static String winOS_getDriveName(char driveLetter) {
	// Returns the empty string when the library is missing or the native call throws.
	String result = "";

	if (libraryLoaded) {
	    try {
		result = theInstance.getWindowsDriveName(driveLetter);
	    } catch (Exception e) {
		logger.error(("winOS_getDriveName failed:" + e), e);
	    }
	}

	return result;
    }

    /**
     * Resolves the short path under windows.
     * 
     * @param longPath
     *            the path to resolve.
     * @return the short path under windows or the specified path in case of error. It is guaranteed, that the returned path is never longer than the specified path.
     */
    public static String winOS_getShortPath(String longPath) {
	// On a missing library or an exception the input path is returned unchanged.
	String result = longPath;

	if (libraryLoaded) {
	    try {
		result = theInstance.getWindowsShortPath(longPath);
		// Enforces the documented rule that the result is never longer than the input. A longer
		// native result is discarded.
		if (result.length() > longPath.length()) {
		    logger.warn("Short path: " + result + " is longer than long path: " + longPath + "! Using long path.");
		    result = longPath;
		}
	    } catch (Exception e) {
		logger.error(("winOS_getShortPath failed:" + e), e);
	    }
	}

	return result;
    }

    /**
     * Indicates rather the 'Archive'-flag of the specified file is set (implicitly checking whether the file exists and can be read).<br/> If the file can not be opened or does not exist, this method returns <code>false</code>.
     * 
     * @param pathname
     *            the file to check
     * @return <code>true</code> if the specified file exists and is accessible and the 'Archive' flag is set and <code>false</code> under all other circumstances.
     */
    public static boolean winOS_hasArchiveFlag(String pathname) {
	// Without the native library the answer is always false.
	boolean ok = false;
	if (libraryLoaded) {
	    try {
		ok = theInstance.hasWindowsArchiveFlag(pathname);
	    } catch (Exception e) {
		logger.error("winOS_hasArchiveFlag failed:" + e, e);
	    }
	}
	return ok;
    }

    /**
     * Indicates whether the 'winFlag'-flag of the specified file is set (implicitly checking whether the file exists and can be read).<br/> If the file can not be opened or does not exist, this method returns
     * <code>false</code>.
     * 
     * @param pathname
     *            The path of the file to check.
     * @param winFlag
     *            The flag to check
     * @return <code>true</code> if the specified file exists and is accessible and the given flag is set and <code>false</code> under all other circumstances.
     */
    private static boolean winOS_hasFlag(String pathname, long winFlag) {
	boolean ok = false;
	if (libraryLoaded) {
	    try {
		ok = theInstance.hasWindowsFlag(pathname, winFlag);
	    } catch (Exception e) {
		logger.error("winOS_hasArchiveFlag failed:" + e, e);
	    }
	}
	return ok;
    }

    /**
     * 1 is the Win32 FILE_ATTRIBUTE_READONLY bit.
     */
    private static long FILE_ATTRIBUTE_READONLY = 1L;

    /**
     * Indicates whether the FILE_ATTRIBUTE_READONLY-flag of the specified file is set (implicitly checking whether the file exists and can be read).<br/> If the file can not be opened or does not exist, this method returns
     * <code>false</code>.
     * 
     * @param pathname
     *            The path of the file to check.
     * @return <code>true</code> if the specified file exists and is accessible and the read-only flag is set and <code>false</code> under all other circumstances.
     */
    public static boolean winOS_hasReadOnlyFlag(String pathname) {
	return winOS_hasFlag(pathname, FILE_ATTRIBUTE_READONLY);
    }

    /**
     * Gets the type of the drive with the given letter under Windows. The following constants are used to indicate the drive type:
     * <ul>
     * <li><code>FilesystemProperties.FIXED_DRIVE</code></li>
     * <li><code>FilesystemProperties.REMOVABLE_DRIVE</code></li>
     * <li><code>FilesystemProperties.NETWORK_DRIVE</code></li>
     * <li><code>FilesystemProperties.CDROM_DRIVE</code></li>
     * <li><code>FilesystemProperties.UNKNOWN_DRIVE_TYPE</code></li>
     * </ul>
     * 
     * @param driveLetter
     *            Drive letter.
     * @return the type of the drive.
     */
    public static int winOS_getDriveType(char driveLetter) {
	// Without the library or on an exception the type stays UNKNOWN_DRIVE_TYPE.
	int type = UNKNOWN_DRIVE_TYPE;

	if (libraryLoaded) {
	    try {
		type = theInstance.getWindowsDriveType(driveLetter);
	    } catch (Exception e) {
		logger.error("winOS_getDriveType failed:" + e, e);
	    }
	}

	return type;
    }

    /**
     * Gets the capacity of a given drive under Windows.
     * 
     * @param drive
     *            the drive to get the capacity from.
     * @return the capacity.
     */
    private static long winOS_getDriveSize(String drive) {
	// Without the library or on an exception the size stays 0.
	long size = 0;

	if (libraryLoaded) {
	    try {
		size = theInstance.getWindowsDriveSizeUNC(drive);
	    } catch (Exception e) {
		logger.error("winOS_getDriveSize failed:" + e, e);
	    }
	}
	return size;
    }

    /**
     * This is a non-static inner class because run() calls a native instance method of the
     * enclosing object. The constructor starts the thread, so creating an instance is enough to
     * launch it.
     */
    class WindowsAutorunSuppressorThread extends Thread {
	private long timeout;

	public WindowsAutorunSuppressorThread(long timeout) {
	    super("FilesystemProperties WindowsAutorunSuppressorThread");
	    this.timeout = timeout;
	    start();
	}

	/**
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
	    try {
		boolean suppressed = suppressWindowsNextAutorun(timeout);
		logger.debug("autorun suppressed: " + suppressed);
	    } catch (Throwable e) {
		// ThreadDeath is rethrown so Thread.stop still ends the thread. Every other Throwable,
		// including link errors from the native call, is only logged.
		if (e instanceof ThreadDeath) {
		    throw (ThreadDeath) e;
		}
		logger.error(("autorun suppressed failed:" + e), e);
	    }
	}
    }

    /**
     * Suppresses all subsequent occurencies of a windows popup displaying the "autoplay" gui. Executed in it's own (private) thread.
     * 
     * @param timeout
     *            the time in milliseconds to wait for a window to open after calling this method. Please keep in mind, that this time depends on how fast the CD can be loaded on the first access.<br/>
     *            Pass <code>-1</code> to not use a timeout.
     */
    private void winOS_supressNextAutorun(long timeout) {
	// Without the native library no thread is created and nothing is suppressed.
	if (libraryLoaded)
	    new WindowsAutorunSuppressorThread(timeout);
    }

    /**
     * Suppresses all subsequent occurencies of a windows popup displaying the "autoplay" gui.<br/>
     * The native call is made in a separate thread.
     * 
     * @param timeout
     *            the time in milliseconds to wait for a window to open after calling this method. Please keep in mind, that this time depends on how fast the CD can be loaded on the first access.<br/>
     *            Pass <code>-1</code> to not use a timeout.
     */
    public static void suppressNextAutorun(long timeout) {
	if (OSVersion.isWindows()) {
	    theInstance.winOS_supressNextAutorun(timeout);
	}
    }

    /**
     * Def. private method for performing partion compare on windows.
     */
    private boolean winOS_isSamePartition(File folderA, File folderB) {
	// Without the native call, only the first character of the absolute paths is compared,
	// ignoring case. "C:\a" and "c:\b" count as the same, and so do any two paths starting with
	// '\'.
	if (libraryLoaded && !DISABLE_NATIVE_SAME_PARTITION_CHECK) {
	    return isWindowsSamePartition(folderA.getAbsolutePath(), folderB.getAbsolutePath());
	} else {
	    // substiture: compare letter of given directories, only
	    return (folderA.getAbsolutePath().toLowerCase().charAt(0) == folderB.getAbsolutePath().toLowerCase().charAt(0));
	}
    }

    /**
     * Checks if given both directories are on the same partition.
     * 
     * @param folderA
     *            the first directory to check.
     * @param folderB
     *            the second directory to check.
     * @return <code>true</code> if on same partition.
     */
    public static boolean isSamePartition(File folderA, File folderB) throws IOException {
	// Platforms other than Windows, Apple, Linux and Solaris always report different partitions.
	if (OSVersion.isWindows()) {
	    return theInstance.winOS_isSamePartition(folderA, folderB);
	} else if ((OSVersion.isApple()) || (OSVersion.isLinux()) || (OSVersion.isSolaris())) {
	    return linux_isSamePartition(folderA, folderB);
	} else {
	    // default implementation
	    return false;
	}
    }

    /**
     * Detects the default direcory for importing pictures. Under Windows this is usually the location of the camera's storage media, under all other OS this will be the first traversable root. This method will only
     * return nonempty drives, falling back to the default directory.
     * 
     * @return the default directory to import pictures from.
     * @see #detectDefaultImportDirAllowEmpty()
     */
    public static File detectDefaultImportDir() {
	return detectDefaultImportDir(false);
    }

    /**
     * Like <code>detectDefaultImportDir()</code> but will allow empty directories.
     * 
     * @return the default directory to import pictures from.
     * @see #detectDefaultImportDir()
     */
    public static File detectDefaultImportDirAllowEmpty() {
	return detectDefaultImportDir(true);
    }

    /**
     * Detects the default direcory for importing pictures. Under Windows this is usually the location of the camera's storage media, under all other OS this will be the first traversable root.
     * 
     * @param allowEmpty
     *            whether to allow empty directories.
     * @return the default directory to import pictures from.
     */
    private static File detectDefaultImportDir(boolean allowEmpty) {
	File result = null;

	// first try to get the "CD ROM" id
	FileSystemView fsv = FileSystemView.getFileSystemView();
	File[] root = File.listRoots();
	// Outside Windows the first qualifying root wins. On Windows a non-empty CD-ROM wins at once.
	// Otherwise the first non-empty fixed drive found is kept.
	for (int n = 0; n != root.length; n++) {
	    File file = root[n];
	    if (fsv.isDrive(file) && (!fsv.isFloppyDrive(file)) && (!fsv.isComputerNode(file)) && (fsv.isTraversable(file))) {
		if (!OSVersion.isWindows()) {
		    result = file;
		    break;
		}
		String name = file.getAbsolutePath();
		// Only roots of the form "X:..." are considered, so the drive letter can be passed to the
		// native type lookup.
		if (name.charAt(1) == ':') {
		    char drive = name.charAt(0);
		    int type = FilesystemProperties.winOS_getDriveType(drive);
		    if (type == FilesystemProperties.CDROM_DRIVE) {
			// getDiskSize returns 0 for empty media as well as on any failure. Both are skipped
			// unless allowEmpty is set.
			if (allowEmpty || getDiskSize(file) != 0) {
			    result = file;
			    break;
			}
		    } else if (result == null && type == FilesystemProperties.FIXED_DRIVE) {
			if (allowEmpty || getDiskSize(file) != 0) {
			    result = file;
			}
		    }
		}
	    }
	}
	if (result == null) {
	    // darf nicht null werden
	    result = fsv.getDefaultDirectory();
	}
	return result;
    }

    /**
     * Gets the free space left on a given drive under Windows, Linux and Apple MacOSX.
     * 
     * @param root
     *            the root to get the free space from.
     * @return the free space left on the given drive or <code>0</code> in case of any refusal.
     */
    public static long getDiskFree(File root) {
	return getDiskFree_(root, false);
    }

    /**
     * Sub.
     */
    private static long getDiskFree_(File root, boolean allowAWTEDT) {
	long free = 0;
	// A null or nonexistent root, or an unsupported platform, gives 0.
	if (root != null && root.exists()) {
	    if (OSVersion.isWindows()) {
		free = winOS_getDriveFree(root.getAbsolutePath());
	    } else if ((OSVersion.isApple()) || (OSVersion.isLinux()) || (OSVersion.isSolaris())) {
		free = linux_getDriveFree(root, allowAWTEDT);
	    }
	}
	return free;
    }

    /**
     * Doubles getDiskFree in order to succeed avoiding the AWTEventsThreadCheck.
     * 
     * @param root
     *            the root to get the free space from.
     * @return the disk free ...
     */
    public static long getDiskFreeFromAWTEDT(File root) {
	// allowAWTEDT is passed on to the 'df' process so it may run on the AWT event thread.
	return getDiskFree_(root, true);
    }

    /**
     * Gets the capacity of a given drive.
     * 
     * @param root
     *            the root to get the capacity from.
     * @return the capacity of the given drive or <code>0</code> in case of any refusal.
     */
    public static long getDiskSize(File root) {
	long size = 0;
	if (root != null && root.exists()) {
	    if (OSVersion.isWindows()) {
		size = winOS_getDriveSize(root.getAbsolutePath());
	    } else if ((OSVersion.isApple()) || (OSVersion.isLinux()) || (OSVersion.isSolaris())) {
		// Size queries never set allowAWTEDT, unlike getDiskFreeFromAWTEDT.
		size = linux_getDriveSize(root, false);
	    }
	}
	return size;
    }

    /**
     * Computes the size of a given folder.
     * 
     * @param folder
     *            the folder to iterate over.
     * @param recurse
     *            whether to go into subfolders.
     * @return the file size.
     */
    public static final long getFolderSize(File folder, boolean recurse) {
	return getFolderSize(folder, recurse, null);
    }

    /**
     * Computes the size of a given folder.
     * 
     * @param folder
     *            the folder to iterate over.
     * @param recurse
     *            whether to go into subfolders and thus creating a "true" folders size.
     * @param filter
     *            Only files/folders matching this filter are counted into the size.
     * @return the folder size.
     */
    public static final long getFolderSize(File folder, boolean recurse, FilenameFilter filter) {
	long returnSize = 0;
	// A null folder or a non-directory gives 0.
	if ((folder != null) && (folder.isDirectory())) {
	    try {
		FileIterator fit = null;
		if (filter == null) {
		    fit = new FileIterator(folder, true, !recurse);
		} else {
		    fit = new FilteredFileIterator(folder, true, !recurse, filter, false);
		}

		while (fit.hasNext()) {
		    File file = fit.nextFile();
		    returnSize += file.length();
		}
	    } catch (IOException ioe) {
		// An IOException stops the iteration, and the size summed up to that point is returned.
		logger.error("getFolderSize failed:" + ioe, ioe);
	    }
	}
	return returnSize;
    }

    /**
     * Calculates the size of a folder and all subfolders. All files are included in the calculation.
     * 
     * @param folder
     *            the folder to compute the size for.
     * @return the size of the specified folder.
     */
    public static final long getFolderSize(File folder) {
	return getFolderSize(folder, true);
    }

    /**
     * Gets the free space left on a given drive under Windows.
     * 
     * @param drive
     *            the drive to get the free space left from.
     * @return the free space left on the given drive or <code>0</code> in case of any refusal.
     */
    private static long winOS_getDriveFree(String drive) {
	long free = 0;

	if (libraryLoaded) {
	    try {
		free = theInstance.getWindowsDriveFreeUNC(drive);
	    } catch (Exception e) {
		free = -1;
		logger.error("winOS_getDriveFree failed:" + e, e);
	    }
	}

	// A negative value, whether returned natively or set from an exception, triggers the shell
	// fallback. Without the native library free stays 0, so the fallback is not reached.
	if (free < 0) {
	    // returned -1 as error
	    if (!drive.startsWith("\\\\")) { // NOunc path!
		free = winOS_getDriveFreeNoLibrary(drive);
	    } else { // UNC path fails silently
		free = 0;
	    }
	}
	return free;
    }

    /**
     * Gets the free space left on a given drive under Windows without the need for a native library.<br/> Executes a 'dir' command in the shell and parses the byte count from its output.<br/>
     * The command runs with a timeout so it cannot block forever.
     * 
     * @param drive
     *            the drive to get the free space left from.
     * @return the free space left on the given drive or <code>0</code> in case of any refusal.
     */
    private static long winOS_getDriveFreeNoLibrary(String drive) {
	long free = 0;

	// make sure the path ends with a backslash
	String path = drive;
	// A bare letter "C" becomes "C:\", and "C:" becomes "C:\".
	if (path.length() == 1) {
	    path = path + ":\\";
	}
	if (!path.endsWith("\\")) {
	    path = path + "\\";
	}

	//
	// build command
	//
	String shell = "cmd.exe";
	// Windows 9x has no cmd.exe, so command.com is used.
	if (OSVersion.isWindows9x()) {
	    shell = "command.com";
	}
	VisusProcess proc = new VisusProcess(shell, "/q/c " + shell + "/q/c dir " + path + "*.");
	String searchPattern = "byte";

	//
	// exec
	//
	try {
	    proc.setTimeout(WINOS_DIR_COMMAND_TIMEOUT);
	    proc.start();
	    proc.joinProcess();
	    String[] output = proc.getProcessOutput(0); // stdout
	    if (proc.getExitCode() == 0 && output != null) {
		// read output from end
		for (int i = output.length - 1; i >= 0; i--) {
		    // The output is scanned from the end for the summary line containing "byte". The match
		    // must not start the line (index > 0). Example: "3 Dir(s)  12.345.678 bytes free"
		    // gives "12.345.678". The dots are removed, giving 12345678.
		    if (output[i].toLowerCase().indexOf(searchPattern) > 0) {
			// found output line
			String[] tempArray = StringTool.createStringArray(output[i].trim(), " ");
			for (int j = 0; j < tempArray.length; j++) {
			    if (tempArray[j].toLowerCase().startsWith(searchPattern)) {
				if (j > 0) {
				    // A token that does not parse throws NumberFormatException. The outer catch
				    // reports it and the method returns 0.
				    free = Long.parseLong(StringTool.replaceString(StringTool.replaceString(tempArray[j - 1].trim(), ".", ""), ",", ""));
				    return free;
				} // endif
			    } // endif
			} // endfor
			// A matching line with no token before "byte" yields 0, and earlier lines are not
			// searched.
			return free;
		    } // endif
		} // endfor
		//
		// failure of the process or no output
		//
	    } // endif exitcode successfull
	} catch (Exception e) {
	    handleProcessException(proc, e, "winOS_getDriveFreeNoLibrary");
	}
	return free;
    }

    /**
     * Gets the free space left on a given drive under Linux.
     * 
     * @param dir
     *            the directory to get the free space left from.
     * @param allowAWTEDT
     *            allow this request to be processed within the AWTEventQueue (Disable AWTEventQueueCheck)
     * @return the free space left on the given drive or <code>0</code> in case of any refusal.
     */
    private static long linux_getDriveFree(File dir, boolean allowAWTEDT) {
	return linux_getDFResult(dir, DF_FREE_POS, allowAWTEDT);
    }

    /**
     * Gets the capacity of a given drive under Linux.
     * 
     * @param dir
     *            the directory to get the total space on the given drive/filesystem.
     * @param allowAWTEDT
     *            allow this request to be processed within the AWTEventQueue (Disable AWTEventQueueCheck)
     * @return the capacity of the given drive or <code>0</code> in case of any refusal.
     */
    private static long linux_getDriveSize(File dir, boolean allowAWTEDT) {
	return linux_getDFResult(dir, DF_SIZE_POS, allowAWTEDT);
    }

    /**
     * Reads a value of the 'df' output for a given device under Linux.
     * 
     * @param dir
     *            the file to get the value for.
     * @param outputPos
     *            the number of the information within the "df output information line"
     * @param allowAWTEDT
     *            allow this request to be processed within the AWTEventQueue (Disable AWTEventQueueCheck)
     * @return the value in bytes
     */
    private static long linux_getDFResult(File dir, int outputPos, boolean allowAWTEDT) {
	long free = 0;
	// Spaces in the path are escaped with a backslash.
	String dfDirParam = StringTool.replaceString(dir.getAbsolutePath(), " ", "\\ ");

	//
	// build 'df -k directory' command and default failure
	//
	VisusProcess proc = new VisusProcess("df", "-k " + dfDirParam, dir.getAbsolutePath());
	String searchPattern = "/";

	//
	// exec
	//
	try {
	    proc.setTimeout(LINUX_DF_COMMAND_TIMEOUT);
	    proc.setSuppressAWTEDTCheck(allowAWTEDT);
	    proc.start();
	    proc.joinProcess();
	    String[] output = proc.getProcessOutput(0); // stdout
	    // A nonzero exit code or missing output leaves the result at 0.
	    if (proc.getExitCode() == 0 && output != null) {
		// read output from end
		for (int i = output.length - 1; i >= 0; i--) {
		    // The output is scanned from the end, so the last line containing "/" is taken as the
		    // data line.
		    if (output[i].toLowerCase().indexOf(searchPattern) >= 0) {
			// found output line
			String[] tempArray = StringTool.createStringArray(output[i].trim(), " ");
			// When the first field starts with a digit, the device name has wrapped onto the line
			// above. Every column then sits one place further left, so the index is lowered by
			// one. Example: "1000 200 800 20% /" with DF_FREE_POS 3 reads index 2, giving 800.
			if (Character.isDigit(tempArray[0].charAt(0))) {
			    outputPos--;
			}
			free = Long.parseLong(StringTool.replaceString(tempArray[outputPos].trim(), ".", ""));
			// 'df -k' reports 1024-byte blocks, so 800 becomes 819200 bytes.
			free = free * 1024;
			return free;
		    } // endif
		} // endfor
		//
		// failure of the process
		//
	    } else {
		logger.error(proc + " failed.");
	    } // endif exitcode successfull
	} catch (Exception e) {
	    handleProcessException(proc, e, "linux_getDFResult");
	}
	return free;
    }

    /**
     * Def. private method for performing partion compare on linux.
     * 
     * @return <code>true</code> if they are.
     */
    private static boolean linux_isSamePartition(File folderA, File folderB) {
	String partitionA = linux_getPartition(folderA);
	return partitionA != null && partitionA.equals(linux_getPartition(folderB));
    }

    /**
     * Def. private method for acquiring the name of the partition of a given file.
     * 
     * @param dir
     *            the file to look up.
     * @return the partition name or <code>null</code>
     */
    private static String linux_getPartition(File dir) {
	// Returns null for a nonexistent directory, or when 'df' fails or its output has no usable
	// line.
	String partition = null;
	if (!dir.exists()) {
	    return partition;
	}
	//
	// build 'df -k directory' command and default failure
	//
	VisusProcess proc = new VisusProcess("df", "-k " + StringTool.replaceString(dir.getAbsolutePath(), " ", "\\ "), dir.getAbsolutePath());
	//
	// exec
	//
	try {
	    proc.setTimeout(LINUX_DF_COMMAND_TIMEOUT);
	    // The partition lookup always suppresses the AWT event thread check.
	    proc.setSuppressAWTEDTCheck(true);
	    proc.start();
	    proc.joinProcess();
	    String[] output = proc.getProcessOutput(0); // stdout
	    if (proc.getExitCode() == 0 && output != null) {
		// read output from end
		String root = null;
		for (int i = output.length - 1; i >= 0; i--) {
		    // Data lines contain '%', and the text after the last '%' is the mount point. The
		    // device name is the text up to the first double space. Example: "/dev/sda1  1000 200
		    // 800 20% /home" gives "/dev/sda1". A line without a double space throws, and the
		    // error is handled by handleProcessException.
		    int pp = output[i].lastIndexOf('%');
		    if (pp != -1) {
			// found output line
			String mountPoint = output[i].substring(pp + 1).trim();
			if (mountPoint.equals("/")) {
			    root = output[i].substring(0, output[i].indexOf("  "));
			} else if (dir.getAbsolutePath().startsWith(mountPoint)) {
			    partition = output[i].substring(0, output[i].indexOf("  "));
			}
		    }
		}
		// maybe partition is root
		if (partition == null && root != null) {
		    partition = root;
		}
	    } else {
		logger.error("linux_getPartition() '" + proc.getCommand() + "' failed: exitcode=" + proc.getExitCode());
	    }
	} catch (Exception e) {
	    handleProcessException(proc, e, "linux_getPartition");
	}
	return partition;
    }

    /**
     * The timeout check comes first, because a timed-out process also ends up here with an
     * exception. The timeout is logged in seconds: 30000 ms shows as "30s".
     */
    private static void handleProcessException(VisusProcess proc, Exception e, String methodName) {
	if (proc.isTimedOut()) {
	    StringBuilder sb = new StringBuilder(2024);
	    sb.append(methodName).append(" '").append(proc.getCommand()).append("' ");
	    sb.append(proc.getArguments()).append("' timed out after ").append((proc.getTimeout() / 1000)).append("s");
	    logger.warn(sb.toString(), e);
	} else if (e instanceof InterruptedException) {
	    logger.warn(methodName + ": " + e + " for process " + proc, e);
	} else {
	    // Any other failure logs the captured stdout and stderr to show what the command printed.
	    String output[] = proc.getProcessOutput(0); // stdout
	    String err[] = proc.getProcessOutput(1); // stderr
	    String eout = StringTool.createString(output, "\n");
	    String eerr = StringTool.createString(err, "\n");
	    logger.error(methodName + " failed:" + proc + ".\nstdout:\n" + eout + "\nstderr:\n" + eerr, e);
	}
    }

    /**
     * Sets the name of the drive with the specified letter to the specified name. A given drive name must match the following pattern: "([a-zA-Z0-9]\s)*[a-zA-Z0-9]". That means any single combination of alpha and
     * numeric characters, each separated by a single space. This is neccessary because the object associated with the drive name contains the drive letter.
     * 
     * @param drive
     *            Drive which the name should be set for.
     * @param driveName
     *            Name of the drive.
     * @return Returns <code>true</code> iff the name of the given drive was set as expected.
     */
    public static boolean winOS_setDriveName(File drive, String driveName) {
	return winOS_setDriveName(drive, driveName, true);
    }

    /**
     * Sets the name of the drive with the specified letter to the specified name. A given drive name must match the following pattern: "([a-zA-Z0-9]\s)*[a-zA-Z0-9]". That means any single combination of alpha and
     * numeric characters, each separated by a single space. This is neccessary because the object associated with the drive name contains the drive letter.
     * 
     * @param drive
     *            Drive which the name should be set for.
     * @param driveName
     *            Name of the drive.
     * @param logErrors
     *            Rather or not to print log message about nonsucessfull label attempts.
     * @return Returns <code>true</code> iff the label command finished with exit code 0.
     */
    public static boolean winOS_setDriveName(File drive, String driveName, boolean logErrors) {
	// Only drive-letter paths are labelled. "D:\" is passed to 'label' as "D:".
	if (OSVersion.isWindows() && (drive.exists()) && (drive.getAbsolutePath().charAt(1) == ':')) {
	    // build command
	    VisusProcess proc = new VisusProcess("label", drive.getAbsolutePath().substring(0, 2) + " " + driveName);
	    //
	    // exec
	    //
	    try {
		proc.setTimeout(WINOS_DIR_COMMAND_TIMEOUT);
		proc.start();
		// erase volume name?
		if (driveName.equals("")) {
		
		    // An empty name makes 'label' prompt interactively. The pause gives the prompt time to
		    // appear, and the empty line answers it. The single letters that follow answer the
		    // localized delete confirmation. Only the one matching the system language takes
		    // effect.
		    Thread.sleep(2000);
		    OutputStream os = proc.getProcessInputStream();
		    os.write("\r\n".getBytes()); // \r\n
		    os.flush();
		    Thread.sleep(100);
		    // Confirm delete, answering in several languages
		    // Do not care about failure
		    try {
			os.write("y\r\n".getBytes()); // y\r\n
			os.flush();
			Thread.sleep(100);
			os.write("j\r\n".getBytes()); // j\r\n
			os.flush();
			Thread.sleep(100);
			os.write("o\r\n".getBytes()); // o\r\n
			os.flush();
			Thread.sleep(100);
			os.write("s\r\n".getBytes()); // s\r\n
			os.flush();
		    } catch (IOException ioe) {
			// ignore
		    }
		}
		proc.joinProcess();

		String err[] = proc.getProcessOutput(1); // stderr
		// Only exit code 0 counts as success. stderr is read just for the error log.
		if (proc.getExitCode() != 0) {
		    if (logErrors) {
			logger.error("winOS_setDriveName() '" + proc.getCommand() + "' failed: exitcode=" + proc.getExitCode() + "\n" + StringTool.createString(err, "\n"));
		    }
		    return false;
		}
		return true;
	    } catch (Exception e) {
		if (logErrors) {
		    handleProcessException(proc, e, "winOS_setDriveName");
		}
		return false;
	    }
	} else {
	    return false;
	}
    }

    /**
     * Returns <code>true</code> iff the native library could be loaded. This implies, that some of the methods may be called.<br/>
     * A normal user would not need this method as all method of this class are ready for use without the library.
     */
    public static boolean winOS_libraryAvailable() {
	return libraryLoaded;
    }

    /**
     * @return <code>true</code> iff the filesystem is case sensitive or <code>false</code> otherwise.
     */
    public static boolean isFSCaseSensitive() {
	return isFSCaseSensitive;
    }

    /**
     * @return A writeable folder (java.io.tmpdir or user.home) or null, if neither is writeable.
     */
    public static final File getWritableTempFolder() {
	// java.io.tmpdir is tried before user.home.
	File f = new File(System.getProperty("java.io.tmpdir"));
	if (testFolder(f)) {
	    return f;
	}

	f = new File(System.getProperty("user.home"));
	if (testFolder(f)) {
	    return f;
	}

	return null;
    }

    private static final boolean testFolder(File f) {
	if (f.isDirectory()) {
	    try {
		File test = new File(f, "test");
		// createNewFile returns false if a file named "test" already exists, so such a folder
		// counts as not writable.
		if (test.createNewFile()) {
		    if (test.delete()) {
			return true;
		    }
		}
	    } catch (Exception e) {
	    }
	}
	return false;
    }

    /**
     * Returns <code>0</code> or the latest version number of a MSVCR80.DLL.
     */
    public static final int winOS_getLatestMSVCR80DLLVersionNo() {
	int maxMSVCR80 = 0;
	// Without the native library no search is done and 0 is returned.
	if (libraryLoaded) {
	    // 32: x86_microsoft.vc80.crt_1fc8b3b9a1e18e3b_8.0.50727.1433...\msvcr80.dll
	    // 64: amd64_microsoft.vc80.crt_1fc8b3b9a1e18e3b_8.0.50727.1433...\msvcr80.dll

	    String windir = System.getenv("SystemRoot");
	    String winsxs = windir + "\\winsxs\\";
	    // The prefix follows the bitness of the running JVM, not of the operating system.
	    String prefix = JavaVersion.is64BitVM() ? "amd64" : "x86";
	    final String msvcr80FolderTemplate = prefix + "_microsoft.vc80.crt_1fc8b3b9a1e18e3b_" + MSVCR80DLL_VERSION_PREFIX;
	    File[] entries = new File(winsxs).listFiles(new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
		    // Only folders whose names start with the architecture prefix and the
		    // MSVCR80DLL_VERSION_PREFIX version are considered.
		    if (name.startsWith(msvcr80FolderTemplate)) {
			return true;
		    } else {
			return false;
		    }
		}
	    });
	    if (entries.length == 0) {
		if (logger.debugIsEnabled()) {
		    logger.debug("No MSVCR80 folder found. Search paths: " + winsxs + msvcr80FolderTemplate + "*");
		}
		// pretend there is no such dll
		return 0;
	    }
	    for (int i = 0; i < entries.length; i++) {
		File vc80Folder = entries[i];

		String vc80FolderName = vc80Folder.getName();
		String msvcr80DLL = winsxs + vc80FolderName + "\\msvcr80.dll";

		if (new File(msvcr80DLL).exists()) {
		    if (logger.debugIsEnabled()) {
			logger.debug("File exists: " + msvcr80DLL);
		    }
		    String dllVersion = SystemProperties.winOS_getDLLVersion(msvcr80DLL);
		    if (StringTool.isDefined(dllVersion)) {
			if (logger.debugIsEnabled()) {
			    logger.debug("DLL version is: " + dllVersion);
			}
			// Only the last dotted part of the DLL version is kept: "8.0.50727.1433" gives 1433.
			int lastIndexOf = dllVersion.lastIndexOf('.');
			int version = Integer.valueOf(dllVersion.substring(lastIndexOf + 1));
			if (logger.debugIsEnabled()) {
			    logger.debug("Short version is: " + version);
			}
			// The highest version across all matching folders is kept.
			maxMSVCR80 = Math.max(maxMSVCR80, version);
		    } else {
			if (logger.debugIsEnabled()) {
			    logger.debug("Could not determine DLL version. Parsing pathname.");
			}
			// determine version by pathname: the part after the folder template up to the next '_'
			String versionAndSuffix = vc80FolderName.substring(msvcr80FolderTemplate.length());
			int versionTextLength = versionAndSuffix.indexOf("_");
			if (versionTextLength > 0) {
			    String versionText = versionAndSuffix.substring(0, versionTextLength);
			    int version = Integer.valueOf(versionText);
			    if (logger.debugIsEnabled()) {
				logger.debug("Short version is: " + version);
			    }
			    maxMSVCR80 = Math.max(maxMSVCR80, version);
			}
		    }
		} else {
		    if (logger.debugIsEnabled()) {
			logger.debug("File does not exist: " + msvcr80DLL);
		    }
		}
	    }

	    // 0 means no folder yielded a version number.
	    if (maxMSVCR80 == 0) {
		if (logger.debugIsEnabled()) {
		    logger.debug("Could not find a version number for 'MSVCR80.DLL's in folders: " + winsxs + msvcr80FolderTemplate + "*");
		}
		return 0;
	    } else {
		if (logger.debugIsEnabled()) {
		    logger.debug("Detected max. version number: " + maxMSVCR80);
		}
	    }
	}
	return maxMSVCR80;
    }
}
