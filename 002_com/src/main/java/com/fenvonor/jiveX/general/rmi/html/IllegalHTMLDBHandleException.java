/*
 * Checked exception carrying an optional message; the no-argument constructor passes an empty
 * message.
 */
package com.fenvonor.jiveX.general.rmi.html;

public class IllegalHTMLDBHandleException extends Exception
{
  private static final long serialVersionUID = 2693486419111552571L;

  public IllegalHTMLDBHandleException()
  {
    super("");
  }

  public IllegalHTMLDBHandleException(String msg)
  {
    super(msg);
  }
}
