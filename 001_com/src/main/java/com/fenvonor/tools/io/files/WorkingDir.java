package com.fenvonor.tools.io.files;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * stores the current working dir of the application. If none is set, the current directory of
 * the process is used.
 */
public class WorkingDir {

    protected static File dir = null;

    /**
     * set the directory that is used as working dir
     * 
     * @param newDir
     *        the new working dir (may be null, absolute)
     * @throws FileNotFoundException
     *         the directory does not exits
     */
    public static void setWorkingDir(File newDir) throws FileNotFoundException {
        // Calling getWorkingDir first also sets dir, so any later call here throws.
        if (dir != null) {
            throw new IllegalStateException("the working directory cannot be initialized twice!");
        }
        if (newDir == null) {
            // A null argument selects the process's current directory.
            dir = new File("").getAbsoluteFile();
        }
        else {
            dir = newDir.getAbsoluteFile();
        }

        if (!dir.isDirectory()) {
            File missing = dir;
            dir = null;
            throw new FileNotFoundException("working directory does not exist: " + missing);
        }
    }

    /**
     * get the directory used as the working dir for this application
     * 
     * @return the working dir (absolute)
     */
    public static File getWorkingDir() {
        // Falls back to the process's current directory and keeps it, so setWorkingDir can no
        // longer be called.
        if (dir == null) {
            dir = new File("").getAbsoluteFile();
        }
        return dir;
    }

}
