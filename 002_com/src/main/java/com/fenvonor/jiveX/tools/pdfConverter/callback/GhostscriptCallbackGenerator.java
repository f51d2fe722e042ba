/*
 * Registers Java handlers for a Ghostscript instance's stdin, stdout and stderr, and collects what
 * Ghostscript writes. The constructor installs the handlers at once. Ghostscript then calls them
 * with raw bytes, which are decoded and appended to one buffer per stream. Stdout text is also
 * logged line by line as complete lines arrive. The callback fields keep the handler objects
 * reachable from Java while native code may still call them.
 */
package com.fenvonor.jiveX.tools.pdfConverter.callback;

import com.sun.jna.Pointer;
import com.fenvonor.jiveX.tools.pdfConverter.GhostscriptLibrary;
import com.fenvonor.tools.control.log.Logger;

import java.nio.charset.StandardCharsets;

public class GhostscriptCallbackGenerator {
	private final StringBuilder gsOutBuf = new StringBuilder();
    private final StringBuilder gsErrBuf = new StringBuilder();
	private final Logger logger;
	private GhostscriptStdinCallback stdinCb;
    private GhostscriptCallback stdoutCb;
    private GhostscriptCallback stderrCb;
	
	public GhostscriptCallbackGenerator(final Pointer gsInstance, final GhostscriptLibrary gs, final Logger logger) {
        setupGhostscriptStdIO(gsInstance, gs);
        this.logger = logger;
    }
    protected void setupGhostscriptStdIO(final Pointer gsInstance, final GhostscriptLibrary gs) {
        // Returns 0 for every read, so Ghostscript never receives any input bytes.
        stdinCb = (instance, buffer, length) -> 0;
        stdoutCb = (instance, str, length) -> {
            return setUpBuffer(length, str, gsOutBuf, false);
        };
        stderrCb = (instance, str, length) -> {
            return setUpBuffer(length, str, gsErrBuf, true);
        };
        // If registration fails, the instance is deleted and the handlers and buffers are cleared
        // before throwing, so the caller is left with no usable instance.
        final int ioRc = gs.gsapi_set_stdio(gsInstance, stdinCb, stdoutCb, stderrCb);
        if (ioRc != 0) {
            gs.gsapi_delete_instance(gsInstance);
            clearGhostscriptStdIO();
            throw new IllegalStateException("gsapi_set_stdio failed (code = " + ioRc + ")");
        }
    }    
    /**
     * Returning length reports the whole chunk as consumed. A zero length also returns 0 and
     * leaves the buffer untouched.
     */
    private int setUpBuffer(final int length, final Pointer str, final StringBuilder buf, final boolean error) {
        //Ensure, the length is not negative.
        if (length <= 0) {
            return 0;
        }
        final byte[] data = str.getByteArray(0L, length);
        String chunk;
        try {
            chunk = new String(data, 0, data.length, StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            chunk = new String(data, 0, data.length, StandardCharsets.ISO_8859_1);
        }
        buf.append(chunk);
        flushCompleteLines(buf, error);
        return length;
    }
    protected void flushCompleteLines(final StringBuilder buf, final boolean error) {
        // Stderr text is never split or logged here; it stays whole in gsErrBuf for callers to
        // read.
        if(error) {
            return;
        }
        int idx;
        // A line with no terminator yet stays in the buffer until a later chunk completes it, and
        // a lone carriage return also ends a line. Example: "ab\r\ncd" gives idx 3, logs "ab"
        // after trim removes the carriage return, and leaves "cd".
        while ((idx = indexOfLineEnd(buf)) >= 0) {
            final String line = buf.substring(0, idx).trim();
            buf.delete(0, idx + 1);
            if (!line.isEmpty()) {
				logger.debug("Ghostscript: " + line);
			}
        }
    }
    private int indexOfLineEnd(final StringBuilder sb) {
        final int length = sb.length();
        for (int i = 0; i < length; ++i) {
            final char c = sb.charAt(i);
            if (c == '\n') {
                return i;
            }
            if (c == '\r') {
                if (i + 1 < length && sb.charAt(i + 1) == '\n') {
                    return i + 1;
                }
                return i;
            }
        }
        return -1;
    }
    protected void clearGhostscriptStdIO() {
        stdinCb = null;
        stdoutCb = null;
        stderrCb = null;
        gsOutBuf.setLength(0);
        gsErrBuf.setLength(0);
    }
	public StringBuilder getGsErrBuf() {
		return gsErrBuf;
	}
	public StringBuilder getGsOutBuf() {
		return gsOutBuf;
	}
	public GhostscriptCallback getStderrCb() {
		return stderrCb;
	}
	public GhostscriptCallback getStdoutCb() {
		return stdoutCb;
	}
	public GhostscriptStdinCallback getStdinCb() {
		return stdinCb;
	}
}
