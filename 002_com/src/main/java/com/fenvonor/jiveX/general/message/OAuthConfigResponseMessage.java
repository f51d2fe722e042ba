/*
 * Reply to an OAuth configuration request, holding an immutable status (0 OK, 1 error) and an int
 * reason. The no-argument constructor delegates to the two-argument one with STATUS_OK and reason
 * 0.
 */
package com.fenvonor.jiveX.general.message;

public class OAuthConfigResponseMessage extends OAuthConfigMessage {
  public static final long serialVersionUID = -165438615516L;
  public static final String ID = "OAuthConfigResponseMessage";

  public static final int STATUS_OK = 0;
  public static final int STATUS_ERROR = 1;

  private final int status;
  private final int reason;

  public OAuthConfigResponseMessage() {
    this(STATUS_OK, 0);
  }

  public OAuthConfigResponseMessage(int status, int reason) {
    this.status = status;
    this.reason = reason;
  }


  public int getStatus() {
    return status;
  }

  public int getReason() {
    return reason;
  }
}
