/*
 * Unchecked exception that keeps an optional cause in its own field and appends the cause's stack
 * trace and text when it is printed or turned into a string.
 */
package com.fenvonor.tools.lang;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ChainedRuntimeException extends RuntimeException {
  private Throwable exception = null;

  public ChainedRuntimeException() {
    this("", null);
  }

  public ChainedRuntimeException(String msg) {
    this(msg, null);
  }

  /**
   * The message is read from e, so a null e throws NullPointerException here.
   */
  public ChainedRuntimeException(Throwable e) {
    this(e.getMessage(), e);
  }

  public ChainedRuntimeException(String msg, Throwable t) {
    super(msg);
    this.exception = t;
  }

  public void printStackTrace(PrintStream s) {
    super.printStackTrace(s);
    if (exception != null) {
      // The PrintStream variant prints an extra blank line after this marker; the PrintWriter
      // variant does not.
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

  public void printStackTrace() {
    printStackTrace(System.err);
  }

  public String toString() {
    if (exception != null)
      return super.toString() + " (caused by " + exception.toString() + ")";
    else
      return super.toString();
  }
}
