package com.fenvonor.tools.io.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * A FileFilter that only accepts files that end with a specific string.
 * 
 */
public class EndsWithFileFilter implements FileFilter {
    /** The suffix the pathname must end with. */
    private String suffix;

    /**
     * Initializes the EndsWithFileFilter with a suffix
     * 
     * @param suffix
     *                the suffix the pathname must end with
     */
    public EndsWithFileFilter(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Checks if a given file ends with a specific suffix.
     * 
     * @param file
     *                the file whose ending is to be checked
     * @return true if the pathname ends with the suffix
     */
    @Override
    public boolean accept(File file) {
        // Only the last path component is matched, case-sensitively. Directories pass as well as
        // files when their name ends with the suffix.
        return file.getName().endsWith(suffix);
    }

    /**
     * Returns the string representation of this FileFilter.
     * 
     * @return the filter suffix
     */
    @Override
    public String toString() {
        // Returns just the suffix, without the class name.
        return suffix;
    }
}
