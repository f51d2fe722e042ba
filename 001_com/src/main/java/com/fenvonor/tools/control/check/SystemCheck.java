package com.fenvonor.tools.control.check;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Checks of the run-time state that decide whether diagnostics are reported.
 */
public final class SystemCheck {

	/** System property set when the viewer runs silently (no dialogs, no error output). */
	public static final String SILENT_RUN_PROPERTY = "com.fenvonor.dvlight.silentrun";

	/** System property that turns off the reports of Swing calls outside the event thread. */
	public static final String SUPPRESS_EDT_CHECK_PROPERTY = "suppressAWTEDTCheck";

	private SystemCheck() {
	}

	/**
	 * @return true if the application runs in silent mode; read on every call
	 */
	public static boolean isSilentMode() {
		return Boolean.getBoolean(SILENT_RUN_PROPERTY);
	}

	/**
	 * @return true if the event thread checks are suppressed; read on every call, since code
	 *         switches it on and off around single operations
	 */
	public static boolean isSuppressed() {
		return Boolean.getBoolean(SUPPRESS_EDT_CHECK_PROPERTY);
	}

	/**
	 * @return the stack trace of the calling thread as text
	 */
	public static String currentStackTrace() {
		final StringWriter out = new StringWriter();
		new Throwable("Stack trace").printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
