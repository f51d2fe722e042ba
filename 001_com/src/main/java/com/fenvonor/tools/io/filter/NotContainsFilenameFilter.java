package com.fenvonor.tools.io.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This filename filter will accept all names that do not contain the given filter string.
 * 
 */
public class NotContainsFilenameFilter implements FilenameFilter {
    private String substring;

    public NotContainsFilenameFilter(String substring) {
        this.substring = substring;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Case-sensitive check on the name only. The dir argument is ignored, and a null substring
        // throws here.
        return name.indexOf(substring) == -1;
    }
}
