package com.fenvonor.tools.io.files;

import java.io.File;
import java.io.IOException;

/**
 * lightweight class for some helper functions concerning temporary files and directories
 */
public class TempFiles {

    /**
     * Cached on the first call and not recomputed later.
     */
    private static File tempDir = null;

    private TempFiles() {

    }

    /**
     * @return the tempdir for the current user.
     */
    public static File getTempDir() throws IOException {
        if (tempDir == null) {
            // If no user temp dir is found, the parent is null and this resolves to a relative
            // "jivex" directory in the process working directory.
            tempDir = new File(TempDirs.getUserTempDir(), "jivex");
        }
        // Runs on every call, so the directory is recreated if it was deleted after caching.
        ensureDirectory(tempDir);
        return tempDir;
    }

    /**
     * make sure that a directory exists
     * 
     * @param dir
     *        the directory
     * @throws IOException
     *         an error occurred when making the directory
     */
    protected static void ensureDirectory(File dir) throws IOException {
        if (dir.exists()) {
            return;
        }
        if (dir.mkdirs()) {
            return;
        }
        throw new IOException("failed to create tempdir '" + dir + "'");
    }

    /**
     * Wrapper to call File.createTempFile using prefix postfix.
     * 
     * @param prefix
     *        prefix of tempFile-name
     * @param postfix
     *        postfix of tempfile-name
     * @return the newly created tempfile
     * @exception IOException
     *            IOException
     */
    public static File createTempFile(String prefix, String postfix) throws IOException {
        if (prefix == null) {
            throw new NullPointerException();
        }
        // Checks the same minimum prefix length that File.createTempFile enforces before the temp
        // dir is touched.
        if (prefix.length() < 3) {
            throw new IllegalArgumentException("Prefix string too short");
        }
        return File.createTempFile(prefix, postfix, getTempDir());
    }
}
