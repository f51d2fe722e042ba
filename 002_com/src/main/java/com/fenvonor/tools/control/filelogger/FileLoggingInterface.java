/*
 * Stores a document's bytes under a name and MIME type, returning its path.
 */
package com.fenvonor.tools.control.filelogger;

import java.nio.file.Path;

public interface FileLoggingInterface {
    
     public Path saveFile( final String filename,final String mimeType,final byte[] binaryDocument );
    
}
