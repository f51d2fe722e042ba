/*
 * Empty logout request whose toString always returns the fixed string LogoutMessage.
 */
package com.fenvonor.jiveX.general.message;

public class LogoutMessage implements JiveMessage {
  private static final String id = "LogoutMessage";

  static final long serialVersionUID = -567035031175805435L;

  @Override
  public String toString() {
    return id;
  }
}
