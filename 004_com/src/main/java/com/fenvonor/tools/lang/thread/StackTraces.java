package com.fenvonor.tools.lang.thread;

import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.io.ByteWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Factory for stack traces
 */
public abstract class StackTraces {

	// ----------------------------- Utilities ----------------------------------
	/**
	 * @return the current stack trace as a string
	 */
	public static String currentStackTrace() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The exception is never thrown; it only captures the calling frames, with this method as
		// the top frame.
		new Exception("Stack trace").printStackTrace(new PrintStream(baos));
		// Closing a ByteArrayOutputStream has no effect, so toString still returns the written
		// bytes.
		Closeables.close(baos);
		return baos.toString();
	}

	/**
	 * Write the stack trace to a file.
	 * 
	 * @param exception the exception containing the stack trace
	 * @param logFile the file to write.
	 * @throws IOException in case of an IO error.
	 */
	public static void writeStackTrace(Exception exception, File logFile)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(baos);
		exception.printStackTrace(writer);
		// PrintWriter buffers, so without this flush the byte array could miss the end of the
		// trace.
		writer.flush();
		ByteWriter.write(baos.toByteArray(), logFile);
	}

	/**
	 * Extracts the stack trace from a throwable as a string.
	 * 
	 * @param throwable throwable to convert
	 * @return string containing the stack trace
	 */
	public static String stackTraceToString(Throwable throwable) {
		// If printing fails, the throwable's message is returned instead, and that may be null.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			throwable.printStackTrace(new PrintStream(baos));
			Closeables.close(baos);
			return baos.toString();
		} catch (Exception ex) {
			// fall back to the message of the throwable
			return throwable.getMessage();
		}
	}
}
