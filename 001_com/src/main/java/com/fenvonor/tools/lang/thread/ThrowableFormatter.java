package com.fenvonor.tools.lang.thread;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats throwables and the current call stack as text.
 */
public final class ThrowableFormatter {

	private ThrowableFormatter() {
	}

	/**
	 * @return the stack trace of the throwable, with its causes, as printed by printStackTrace
	 */
	public static String format(Throwable throwable) {
		return stackTraceToString(throwable);
	}

	/**
	 * @return the stack trace of the throwable, with its causes, as printed by printStackTrace
	 */
	public static String stackTraceToString(Throwable throwable) {
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		throwable.printStackTrace(writer);
		writer.flush();
		return out.toString();
	}

	/**
	 * @return the calling frames (the caller of this method first) as text
	 */
	public static String currentCallStack() {
		Throwable here = new Throwable("Call stack");
		StackTraceElement[] frames = here.getStackTrace();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < frames.length; i++) {
			sb.append("\tat ").append(frames[i]).append('\n');
		}
		return sb.toString();
	}
}
