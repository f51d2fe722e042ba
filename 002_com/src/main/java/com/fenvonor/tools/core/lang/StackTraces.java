/*
 * Turns stack traces into text, either for the current call site or for a given throwable, and can
 * write an exception's trace to a file. Each method renders into an in-memory buffer first.
 */
package com.fenvonor.tools.core.lang;

import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.core.io.FileWriteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class StackTraces {
	
	public static String getStackTrace() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The exception is never thrown; it only records the current stack, with this method as
		// its top frame.
		Exception e = new Exception("Stack trace");
		e.printStackTrace(new PrintStream(baos));
		Closeables.close(baos);
		return baos.toString();
	}
	
    public static void writeToFile(Exception exception, File destFile) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        PrintWriter s = new PrintWriter(bout);
        exception.printStackTrace(s);
        // PrintWriter buffers, so it must be flushed before the bytes are read out.
        s.flush();
        FileWriteUtils.writeArrayToFile(bout.toByteArray(), destFile);
    }

    public static String getStackTrace(Throwable t) {
        try {
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		t.printStackTrace(new PrintStream(baos));
    		Closeables.close(baos);
    		return baos.toString();
        } catch (Exception e) {
        	// If rendering fails, the throwable's message is returned instead.
        	return t.getMessage();
        }
    }
	
}
