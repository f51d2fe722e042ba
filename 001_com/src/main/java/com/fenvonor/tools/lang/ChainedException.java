package com.fenvonor.tools.lang;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Implements exception chaining for Exception objects.
 *
 */
public class ChainedException extends Exception {

	/**
	 * Keep this value unchanged while serialized instances must stay readable.
	 */
	private static final long serialVersionUID = 7386120050806151661L;

	//
	// member-properties
	//

	/** the next exception in the chain. */
	private Throwable exception = null;

	/** constructor. */
	public ChainedException() {
		// Uses an empty message rather than null.
		this("", null);
	}

	/** construct exception wrapper with a simple error message. */
	public ChainedException(String s) {
		this(s, null);
	}

	/** encapsulates an exception. */
	public ChainedException(Throwable e) {
		// e must not be null; getMessage is called on it before the chained constructor runs.
		this(e.getMessage(), e);
	}

	/** encapsulates an exception with a simple error message. */
	public ChainedException(String s, Throwable e) {
		// The cause is also handed to Exception. getCause() then returns the same object as
		// getNextExceptionInChain().
		super(s, e);
		this.exception = e;
	}

	/**
	 * Prints this <code>ChainedException</code> and its backtrace to the
	 * specified print stream.
	 * 
	 * @param stream
	 *            <code>PrintStream</code> to use for output
	 */
	public void printStackTrace(PrintStream stream) {
		super.printStackTrace(stream);

		if (exception != null && exception != getCause()) {
			stream.println("caused by: ");
			exception.printStackTrace(stream);
		}
	}

	/**
	 * Prints this <code>ChainedException</code> and its backtrace to the
	 * specified print writer.
	 * 
	 * @param stream
	 *            <code>PrintWriter</code> to use for output
	 */
	public void printStackTrace(PrintWriter stream) {
		super.printStackTrace(stream);

		if (exception != null && exception != getCause()) {
			stream.println("caused by: ");
			exception.printStackTrace(stream);
		}
	}

	/**
	 * Prints this <code>ChainedException</code> and its backtrace to the
	 * standard error stream.
	 */
	public void printStackTrace() {
		// Goes through the PrintStream overload, so the chained exception is printed as well.
		printStackTrace(System.err);
	}

	/**
	 * Returns a short description of this <code>ChainedException</code>.
	 */
	public String toString() {
		if (exception != null) {
			// Example: a wrapped IOException yields "...ChainedException: msg (caused by:
			// java.io.IOException: ...)".
			return super.toString() + " (caused by: " + exception.toString()
					+ ")";
		} else {
			return super.toString();
		}
	}

	/**
	 * Retrieves the nested exception.
	 */
	public Throwable getNextExceptionInChain() {
		return exception;
	}

} // ChainedException
