// Stand-in for the installer framework's file helpers (com.valbeza.io), which no registry serves:
// the called helpers do their real work on this machine.
package com.valbeza.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSystem {

	/**
	 * Copies the rest of the stream into the file, replacing it; the stream stays open.
	 */
	public static void copyStreamToFile(InputStream in, String fileName) throws IOException {
		OutputStream out = new FileOutputStream(fileName);
		try {
			in.transferTo(out);
		} finally {
			out.close();
		}
	}
}
