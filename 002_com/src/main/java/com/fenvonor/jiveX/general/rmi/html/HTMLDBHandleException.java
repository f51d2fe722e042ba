package com.fenvonor.jiveX.general.rmi.html;

/**
 * Die Exception sollte immer geworfen werden, wenn beim abholen einer Connection vom
 * Pool eine Exception auftritt.
 */
public class HTMLDBHandleException extends Exception
{
  private static final long serialVersionUID = 6160968077403963418L;

  /**
   * @param message String
   */
  public HTMLDBHandleException(String message)
  {
    // Passes a null cause, so getCause() returns null for this constructor.
    this(message,null);
  }

  public HTMLDBHandleException(String message, Throwable e)
  {
    super(message,e);
  }
}
