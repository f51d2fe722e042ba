package com.fenvonor.jiveX.database.dbms;

import com.fenvonor.tools.lang.ChainedException;

/**
 * Exception thrown by the Jive DBMS layer.
 */
public class JiveDbmsException extends ChainedException {

  /**
   * constructor
   *
   * @param message the detail message
   */
  public JiveDbmsException(final String message) {
    super(message);
  }

  /**
   * constructor
   *
   * @param message the detail message
   * @param cause   the underlying exception
   */
  public JiveDbmsException(final String message, final Exception cause) {
    // Use this form to keep the underlying exception as the cause.
    super(message, cause);
  }

}
