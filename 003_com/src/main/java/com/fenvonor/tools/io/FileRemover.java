/*
 * Deletes a file if it exists and throws when the file remains afterwards.
 */
package com.fenvonor.tools.io;

import java.io.File;
import java.io.IOException;

public class FileRemover {
	
	public static void deleteFileIfExist( File file ) throws IOException{
		if( file != null && file.exists() ) {
			// Checking exists again also catches a delete call that reported success but left the
			// file in place.
			if( !file.delete() || file.exists() ) {
				throw new IOException( "failed to delete file '"+file+"'" );
			}
		}
	}

}
