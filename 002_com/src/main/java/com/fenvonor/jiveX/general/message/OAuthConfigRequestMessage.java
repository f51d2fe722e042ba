/*
 * Request for the OAuth configuration, identified only by an immutable command code: 1 get, 2
 * store, 3 change client authentication. Each of the three static factories fixes one of these
 * codes. The public constructor accepts any int without checking it.
 */
package com.fenvonor.jiveX.general.message;

public class OAuthConfigRequestMessage extends OAuthConfigMessage {
  public static final long serialVersionUID = -165432516516L;
  public static final String ID = "OAuthConfigRequestMessage";

  public static final int COMMAND_GET = 1;
  public static final int COMMAND_STORE = 2;
  public static final int COMMAND_CLIENT_AUTH = 3;

  private final int command;

  public static OAuthConfigRequestMessage createGetConfig() {
    return new OAuthConfigRequestMessage(COMMAND_GET);
  }

  public static OAuthConfigRequestMessage createStoreConfig() {
    return new OAuthConfigRequestMessage(COMMAND_STORE);
  }

  public static OAuthConfigRequestMessage changeClientAuth() {
    return new OAuthConfigRequestMessage(COMMAND_CLIENT_AUTH);
  }

  public OAuthConfigRequestMessage(int command) {
    this.command = command;
  }

  public int getCommand() {
    return command;
  }

}
