package com.fenvonor.tools.core.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileWriteUtils {

	private FileWriteUtils() {
		//hide constructor for utility class
	}
	
	/** max write length per iteration */
	private static final int MAX_WRITE_LENGTH = 64 * 1024;

	/**
	 * Write an array of bytes to a file.
	 * 
	 * @param byteData
	 *            the byte array containing the file content
	 * @param outputFile
	 *            the output file
	 * @throws IOException
	 *             if something goes wrong
	 */
	public static final void writeArrayToFile(final byte[] byteData, final File outputFile) throws IOException {
		// A bandwidth of 0 means no throttling.
		writeArrayToFile(byteData, outputFile, 0);
	}

	/**
	 * Write an array of bytes to a file.
	 * 
	 * @param byteData
	 *            the byte array containing the file content
	 * @param outputFile
	 *            the output file
	 * @param bandwidth
	 *            the maximum bandwidth in bytes per second
	 * @throws IOException
	 *             if something goes wrong
	 */
	public static final void writeArrayToFile(final byte[] byteData, final File outputFile, final int bandwidth) throws IOException {
		// false truncates any existing content instead of appending.
		try (final OutputStream out = new FileOutputStream(outputFile, false)) {
			// A zero or negative bandwidth writes directly without throttling.
			if (bandwidth > 0) {
				try (final OutputStream out2 = new ThrottledOutputStream(out, bandwidth)) {
					writeArray(byteData, out2, 0, byteData.length);
				}
			} else {
				writeArray(byteData, out, 0, byteData.length);
			}
		}
	}
	
	/**
	 * Writes byte data starting at \c offset extending \c bytesToWrite bytes to the \c outputStream
	 *
	 */
	public static final void writeArray(final byte[] byteData, final OutputStream out, final int offset, final int bytesToWrite) throws IOException {
		// Writes in pieces of at most 64 KiB. For example, 150,000 bytes go out as 65,536 + 65,536
		// + 18,928.
		int pos = offset;
		int length = 0;
		// A zero or negative bytesToWrite writes nothing but still flushes.
		for (int bytesLeft = bytesToWrite; bytesLeft > 0; bytesLeft -= length) {
			length = Math.min(MAX_WRITE_LENGTH, bytesLeft);
			out.write(byteData, pos, length);
			pos += length;
		}
		out.flush();
	}

	/**
	 * Writes byte data starting at \c offset extending \c bytesToWrite bytes to the \c outputFile
	 *
	 */
	public static void writeArrayToFile(final byte[] byteData, final File outputFile, final int offset, final int bytesToWrite) throws IOException {
		// The file is truncated even when bytesToWrite is 0.
		try (final OutputStream out = new FileOutputStream(outputFile, false)) {
			writeArray(byteData, out, offset, bytesToWrite);
		}
	}

}
