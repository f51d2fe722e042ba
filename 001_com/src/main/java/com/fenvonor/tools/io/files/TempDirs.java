package com.fenvonor.tools.io.files;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.IOException;

/**
 * lightweight class for some helper functions concerning temporary files and directories
 */
public class TempDirs {

    private static Logger log = LoggerFactory.getInstance("jx.util.io");

    private static File tempDir = null;
    private static File userTempDir = null;

    /**
     * finds a suitable root dir for storing User level temporary files<br>
     * <ul>
     * <li>Determining a suitable temp dir is time consuming, so callers should use the cached
     * result of getTempDir.</li>
     * <li>try to create a temp files, the 'parent' of that tempfile should be the best place to
     * start.</li>
     * <li>if that creation of some tempfile failed, try a 'temp' folder relative to the user.home
     * folder.</li>
     * <li>if that 'failed', try a 'temp' folder relative to the user.dir</li>
     * </ul>
     * 
     * @return the tempdir for the current user.
     */
    private static File findTempDir() {
        try {
            // The file is created only to learn the default temp directory from its parent; it is
            // deleted right away.
            File tempDirFile = File.createTempFile("pre", "post");
            if (!tempDirFile.delete()) {
                log.warn("Failed to delete tempDirFile '" + tempDirFile + "'");
            }
            File d = tempDirFile.getParentFile();
            if (isUsableDir(d)) {
                return d;
            }
        }
        catch (Throwable t) {
            log.warn("failed to create tempDir:" + t, t);
        }
        // Fallbacks: a "temp" folder under user.home, then under user.dir. Each property defaults
        // to "." when it is unset.
        File f = new File(System.getProperty("user.home", "."), "temp");
        if (isUsableDir(f)) {
            return f;
        }
        f = new File(System.getProperty("user.dir", "."), "temp");
        if (isUsableDir(f)) {
            return f;
        }
        return null;
    }

    /**
     * @param d
     *        dir to be checked for usability
     * @return true if d is usable dir as temp dir.
     */
    private static boolean isUsableDir(File d) {
        // Side effect: a missing directory is created here, even if a later check rejects it.
        if (d == null) {
            return false;
        }
        if (!d.exists() && !d.mkdirs()) {
            log.warn("failed to create tempdir '" + d + "'.");
            return false;
        }
        if (!d.isDirectory()) {
            log.warn("tempdir '" + d + "' is not a directory");
            return false;
        }
        if (!d.canWrite()) {
            log.warn("can not write to tempdir '" + d + "'");
            return false;
        }
        return true;
    }

    /**
     * @return the tempdir for the current user.
     */
    private static File getTempDir() {
        // cache the result of the costly lookup.
        if ((tempDir == null) || !tempDir.canWrite()) {
            // Looked up again whenever the cached directory is unset or no longer writable; may
            // yield null.
            tempDir = findTempDir();
        }
        return tempDir;
    }

    /**
     * a subdir of getTempDir specific to the current user as given by the system property
     * user.name. This way one can store temp files in different folders on the same machine
     * without reverting on some 'lets try some random name' stuff.
     * 
     * @return the tempdir for the current user.
     */
    public static File getUserTempDir() {
        // Recomputed while unset or not writable, so a failed lookup is retried on the next call.
        if ((userTempDir == null) || !userTempDir.canWrite()) {
            File f = getTempDir();
            if (f == null) {
                return null;
            }
            String canonicalName;
            try {
                // The canonical path resolves links and relative parts before it is searched for
                // the user name.
                canonicalName = f.getCanonicalPath();
            }
            catch (IOException e) {
                log.warn("failed to getCanonicalPath: " + e, e);
                canonicalName = f.getAbsolutePath();
            }
            String userName = System.getProperty("user.name", "jivexuser");
            // Prefixing the separator matches only whole path components. With user u1, "/tmp/u1"
            // and "/home/u1/temp" are kept as they are, while "/data/xu1" gets "/data/xu1/u1".
            userName = File.separator + userName;
            if (canonicalName.endsWith(userName) || canonicalName.indexOf(userName + File.separator) != -1) {
                // the path already contains the user name, so no user subdir is appended.
            }
            else {
                f = new File(f, System.getProperty("user.name", "jivexuser"));
            }
            if (isUsableDir(f)) {
                userTempDir = f;
            }
            else {
                userTempDir = null;
            }
        }
        return userTempDir;
    }

    /**
     * Prints both lookups to check the chosen directories by hand.
     */
    public static void main(String[] args) throws Exception {
        System.out.println("tempDir    =" + getTempDir());
        System.out.println("tempDirUser=" + getUserTempDir());
    }
}
