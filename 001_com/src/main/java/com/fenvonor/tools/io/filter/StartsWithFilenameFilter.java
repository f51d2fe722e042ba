package com.fenvonor.tools.io.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This filename filter will accept all filenames that start with a given prefix.
 * 
 */
public class StartsWithFilenameFilter implements FilenameFilter {
    private String prefix;

    public StartsWithFilenameFilter(String prefix) {
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name) {
        // Case-sensitive; only the name is checked, and the dir argument is ignored.
        return name.startsWith(prefix);
    }
}
