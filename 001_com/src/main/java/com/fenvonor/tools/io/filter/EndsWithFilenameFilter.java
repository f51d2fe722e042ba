/*
 * Filters directory listings by a case-sensitive suffix test on the bare entry name, usable with
 * File.list or inside CombinedFilenameFilter.
 */
package com.fenvonor.tools.io.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This filename filter will accept all filenames that end with a given suffix.
 * 
 */
public class EndsWithFilenameFilter implements FilenameFilter {
    private String suffix;

    public EndsWithFilenameFilter(String suffix) {
        this.suffix = suffix;
    }
    
    public boolean accept(File dir, String name) {
        // The dir argument is ignored; an empty suffix accepts every name.
        return name.endsWith(suffix);
    }

    /**
     * Gives, for suffix ".xml", the text EndsWithFilenameFilter[suffix=.xml].
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("EndsWithFilenameFilter");
        buffer.append('[');
        buffer.append("suffix=").append(suffix);
        buffer.append(']');
        return buffer.toString();
    }
}
