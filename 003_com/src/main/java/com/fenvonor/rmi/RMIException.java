/*
 * A RemoteException that keeps a wrapped exception in its own field rather than as the standard
 * cause. It appends that exception to its stack traces and to its toString output, so the
 * underlying failure shows up wherever this exception is printed.
 */
package com.fenvonor.rmi;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;

/**
 * This class is used to wrap exeptions thrown by exections of rmi parties. <br>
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

  public void printStackTrace(PrintStream s) {
    super.printStackTrace(s);
    if (exception != null) {
      s.println("caused by: \n");
      exception.printStackTrace(s);
    }
  }

  public void printStackTrace(PrintWriter s) {
    super.printStackTrace(s);
    if (exception != null) {
      s.println("caused by: ");
      exception.printStackTrace(s);
    }
  }

  /**
   * Goes through the PrintStream overload so that the wrapped exception's trace is printed as
   * well.
   */
  public void printStackTrace() {
    printStackTrace(System.err);
  }

  public String toString() {
    if (exception != null)
      return super.toString() + " (caused by " + exception.toString() + ")";
    return super.toString();
  }
}
