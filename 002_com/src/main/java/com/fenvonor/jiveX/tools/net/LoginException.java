package com.fenvonor.jiveX.tools.net;

/**
 * Thrown when a login at the server fails. Without a cause the server refused the login; with a
 * cause the connection itself failed. A refused login may carry the time the account stays locked.
 */
public class LoginException extends Exception {

  private static final long serialVersionUID = 1L;

  private final long lockDuration;

  public LoginException(String message) {
    super(message);
    this.lockDuration = 0;
  }

  public LoginException(String message, Throwable cause) {
    super(message, cause);
    this.lockDuration = 0;
  }

  public LoginException(String message, long lockDuration) {
    super(message);
    this.lockDuration = lockDuration;
  }

  public long getLockDuration() {
    return lockDuration;
  }

}
