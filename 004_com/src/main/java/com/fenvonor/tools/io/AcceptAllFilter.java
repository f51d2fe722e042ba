/*
 * FilenameFilter that accepts every name in every directory, so listings keep all entries.
 */
package com.fenvonor.tools.io;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts every file name.
 */
final class AcceptAllFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return true;
    }

}
