package com.fenvonor.jiveX.tools.net;

/**
 * Thrown when a login at the server fails. Without a cause the server refused the login; with a
 * cause the connection itself failed.
 */
public class LoginException extends Exception {

  private static final long serialVersionUID = 1L;

  private long lockDuration;

  public LoginException(String message) {
    super(message);
  }

  public LoginException(String message, Throwable cause) {
    super(message, cause);
  }

  public LoginException(String message, long lockDuration) {
    super(message);
    this.lockDuration = lockDuration;
  }

  public long getLockDuration() {
    return lockDuration;
  }

}
