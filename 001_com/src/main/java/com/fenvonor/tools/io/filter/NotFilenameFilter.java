package com.fenvonor.tools.io.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This filename filter will accept a filename if the specified filename filter does not accept the
 * filename.
 * 
 */
public class NotFilenameFilter implements FilenameFilter {
    private FilenameFilter filter;

    public NotFilenameFilter(FilenameFilter filter) {
        this.filter = filter;
    }

    public boolean accept(File dir, String name) {
        // The wrapped filter is read on each call, so setFilter takes effect immediately. A null
        // filter throws here.
        return !filter.accept(dir, name);
    }
    
    public FilenameFilter getFilter() {
        return filter;
    }
    
    public void setFilter(FilenameFilter filter) {
        this.filter = filter;
    }
}
