/*
 * Empty reply to a logout; toString returns the public constant id, LogoutRespondMessage.
 */
package com.fenvonor.jiveX.general.message;

public class LogoutRespondMessage implements JiveMessage {
  public final static String id = "LogoutRespondMessage";

  static final long serialVersionUID = -567035031175805435L;

  @Override
  public String toString() {
    return id;
  }
}
