/*
 * A zip output stream whose compressed-output buffer is replaced by one of the requested size.
 */
package com.fenvonor.tools.io;

import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

// CHECKSTYLE:OFF
public class HelpZipOutputStream extends ZipOutputStream {

	public HelpZipOutputStream(OutputStream out, int size) {
		super(out);
		buf = new byte[size];
	}

}
// CHECKSTYLE:ON
