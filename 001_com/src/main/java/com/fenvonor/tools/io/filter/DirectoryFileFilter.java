package com.fenvonor.tools.io.filter;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFileFilter implements FileFilter {

    /**
     * Checks if the pathname belongs to a directory and so can be accepted.
     * 
     * @return true if the pathname belongs to a directory, false otherwise
     */
    @Override
    public boolean accept(File file) {
        // A path that does not exist is not a directory and is rejected.
        return file.isDirectory();
    }
}
