/*
 * Remote exception that keeps an optional cause in its own field; both printStackTrace overrides
 * print its own trace, then a caused-by line and the cause's trace, and toString appends the cause
 * in parentheses.
 */
package com.fenvonor.rmi;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;

/**
 * {@link RemoteException} which carries the exception that caused it and
 * prints it along with its own stack trace.
 */
public class RMIException extends RemoteException {

	private Throwable exception = null;

	public RMIException() {
		this(null, null);
	}

	public RMIException(String msg) {
		this(msg, null);
	}

	public RMIException(String msg, Exception exception) {
		super(msg);
		this.exception = exception;
	}

	@Override
	public void printStackTrace(PrintStream s) {
		super.printStackTrace(s);
		if (exception != null) {
			s.println("caused by: \n");
			exception.printStackTrace(s);
		}
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		super.printStackTrace(s);
		if (exception != null) {
			s.println("caused by: ");
			exception.printStackTrace(s);
		}
	}

	@Override
	public void printStackTrace() {
		// Goes through the PrintStream override, so the cause also reaches standard error.
		printStackTrace(System.err);
	}

	@Override
	public String toString() {
		if (exception != null) {
			return super.toString() + " (caused by " + exception.toString()
					+ ")";
		} else
			return super.toString();
	}
}
