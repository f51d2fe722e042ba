/*
 * Detects whether the current call path has been seen before, using a printed stack trace as the
 * key. A single shared instance holds one reusable RuntimeException, one output buffer and the set
 * of keys seen so far, so each public method locks on that instance before it touches them.
 * methodAlreadyVisited records each new key, and resetAllVisited forgets them all.
 */
package com.fenvonor.tools.control.stacktracememo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

public class StackTraceMemo {

	private static StackTraceMemo instance = new StackTraceMemo();

	private ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	private Throwable throwable;
	private PrintStream printStream = new PrintStream(byteArrayOutputStream);
	private Set keys;

	private StackTraceMemo() {
		this.throwable = new RuntimeException();
		this.keys = new HashSet();
	}

	/**
	 * Returns false the first time a given call path arrives and true on every later arrival,
	 * until resetAllVisited is called.
	 */
	public static boolean methodAlreadyVisited() {
		synchronized (instance) {
			final Object key = instance.getStackTraceObject();
			if (instance.keys.contains(key))
				return true;

			instance.keys.add(key);
			return false;
		}
	}

	public static void resetAllVisited() {
		synchronized (instance) {
			instance.keys.clear();
		}
	}
	
	public static String getStackTraceString() {
		synchronized (instance) {
			return instance.getStackTraceObject();
		}
	}

	private String getStackTraceObject() {
		// Refreshes the shared exception so that its frames show where this call came from now,
		// not where it was created.
		throwable.fillInStackTrace();
		throwable.printStackTrace(printStream);
		printStream.flush();
		String result = byteArrayOutputStream.toString();

		// from the fourth line on, cut out the text between the first colon
		// and the closing parenthesis following it
		int n = 0;
		// In the usual printStackTrace layout the first three lines are the exception name, this
		// method and its public caller, so n ends at the start of the caller's caller. If fewer
		// than three line breaks exist, n ends at 0 and nothing is cut.
		for (int i = 0; i < 3; i++)
			n = result.indexOf('\n', n) + 1;
		if (n > 0) {
			final int doppelpunkt = result.indexOf(':', n);
			final int klammerzu = result.indexOf(')', doppelpunkt + 1);
			if (doppelpunkt > -1 && klammerzu > doppelpunkt) {
				// Cutting ":42" from "(Foo.java:42)" keeps the ')', so calls from different lines
				// of the same method produce the same key.
				result = result.substring(0, doppelpunkt)
					+ result.substring(klammerzu);
			}
		}

		// Empties the shared buffer so that the next trace does not append to this one.
		byteArrayOutputStream.reset();
		return result;
	}

}
