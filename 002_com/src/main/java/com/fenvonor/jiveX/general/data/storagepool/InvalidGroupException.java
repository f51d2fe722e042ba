/*
 * Checked exception for an invalid group, with constructors taking a message, a cause, both, or
 * neither.
 */
package com.fenvonor.jiveX.general.data.storagepool;

public class InvalidGroupException extends Exception
{
  private static final long serialVersionUID = -6703035528425691234L;

  public InvalidGroupException (String msg)
  {
    super(msg);
  }

  public InvalidGroupException (Throwable t)
  {
    super (t);
  }

  /**
   * Leaves both the detail message and the cause null.
   */
  public InvalidGroupException ()
  {
    // Nothing to do.
  }

  public InvalidGroupException (String message, Throwable cause)
  {
    super (message, cause);
  }
}
