package com.fenvonor.jiveX.database.dbms;

/**
 * Thrown when a requested entry does not exist.
 */
public class NoSuchEntryException extends JiveDbmsException {

  /**
   * constructor
   *
   * @param msg the detail message
   */
  public NoSuchEntryException(final String msg) {
    super(msg);
  }

  /**
   * Being a JiveDbmsException, it is also caught by handlers of that type.
   */
  public NoSuchEntryException(final String msg, final Exception e) {
    super(msg, e);
  }

}
