/*
 * IOException for a file that could not be stored; the package-private constructor builds the
 * message from the file's absolute path and keeps the cause.
 */
package com.fenvonor.tools.core.io;

import java.io.File;
import java.io.IOException;

public class StoreFileException extends IOException {
	private static final long serialVersionUID = 1L;
    
    StoreFileException(File file, Exception e) {
        this("Failed storing file: "+file.getAbsolutePath(), e);
    }
    
    public StoreFileException(String message, Exception ex) {
        super(message, ex);
    }
    
}
