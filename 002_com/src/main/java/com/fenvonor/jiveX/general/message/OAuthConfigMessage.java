package com.fenvonor.jiveX.general.message;

/**
 * Base of the messages that read, store or apply the OAuth configuration of the server.
 */
public abstract class OAuthConfigMessage implements JiveMessage {
  public static final long serialVersionUID = -165432516515L;
}
