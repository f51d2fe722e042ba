package com.fenvonor.tools.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Neither stream is closed here. The caller owns both.
 */
public class BasicCopy {

	/**
	 * 64 * 1024 = 65,536 bytes per read.
	 */
	public static final int BUFFERSIZE = 64*1024;

	private BasicCopy(){}

	/**
	 * Copies data from an {@link InputStream} to an {@link OutputStream}.
	 * 
	 * @param from The {@link InputStream} to read data from
	 * @param to The {@link OutputStream} to write data to
	 * @throws IOException if an error occurs while reading or writing data
	 */
	public static void copy(InputStream from, OutputStream to) throws IOException{
		// Copying stops at the first read returning 0 or less, then the target is flushed.
		copy(from, to, BUFFERSIZE);
	}

	/**
	 * Copies data from an {@link InputStream} to an {@link OutputStream} using a buffer of the specified size.
	 * 
	 * @param from The {@link InputStream} to read data from
	 * @param to The {@link OutputStream} to write data to
	 * @param bufferSize The size of the copy buffer in bytes
	 * @throws IOException if an error occurs while reading or writing data
	 */
	public static void copy(InputStream from, OutputStream to, int bufferSize) throws IOException{
		// create the internal buffer with respect to the buffer size
		byte[] buffer = new byte[bufferSize];

		// read from the input stream
		for (int bytes_read = from.read(buffer); bytes_read > 0; bytes_read = from.read(buffer)){

			// write the read data to the output stream
			to.write (buffer, 0, bytes_read);
		}

		// make sure all data has been passed to the stream
		to.flush();
	}
}
