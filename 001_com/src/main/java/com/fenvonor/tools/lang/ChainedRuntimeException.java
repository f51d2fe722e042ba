package com.fenvonor.tools.lang;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Implements exception chaining for Exception objects.
 *
 */
public class ChainedRuntimeException extends RuntimeException {
	//
	// member-properties
	//

	/** the next exception in the chain. */
	private Throwable exception = null;

	/** constructor. */
	public ChainedRuntimeException() {
		this("", null);
	}

	/** construct exception wrapper with a simple error message. */
	public ChainedRuntimeException(String s) {
		this(s, null);
	}

	/** encapsulates an exception. */
	public ChainedRuntimeException(Throwable e) {
		// e must not be null; getMessage is called on it before the chained constructor runs.
		this(e.getMessage(), e);
	}

	/** encapsulates an exception with a simple error message. */
	public ChainedRuntimeException(String s, Throwable e) {
		// Only the message goes to RuntimeException, so getCause() stays null. The wrapped
		// exception shows up only in printStackTrace and toString output.
		super(s);
		this.exception = e;
	}

	/**
	 * Prints this <code>ChainedRuntimeException</code> and its backtrace to
	 * the specified print stream.
	 * 
	 * @param stream
	 *            <code>PrintStream</code> to use for output
	 */
	public void printStackTrace(PrintStream stream) {
		super.printStackTrace(stream);

		if (exception != null) {
			// This variant prints an extra empty line after the label; the PrintWriter variant
			// does not.
			stream.println("caused by: \n");
			exception.printStackTrace(stream);
		}
	}

	/**
	 * Prints this <code>ChainedRuntimeException</code> and its backtrace to
	 * the specified print writer.
	 * 
	 * @param stream
	 *            <code>PrintWriter</code> to use for output
	 */
	public void printStackTrace(PrintWriter stream) {
		super.printStackTrace(stream);

		if (exception != null) {
			stream.println("caused by: ");
			exception.printStackTrace(stream);
		}
	}

	/**
	 * Prints this <code>ChainedRuntimeException</code> and its backtrace to
	 * the standard error stream.
	 */
	public void printStackTrace() {
		// Goes through the PrintStream overload, so the chained exception is printed as well.
		printStackTrace(System.err);
	}

	public String toString() {
		if (exception != null) {
			return super.toString() + " (caused by " + exception.toString()
					+ ")";
		} else {
			return super.toString();
		}
	}

}
