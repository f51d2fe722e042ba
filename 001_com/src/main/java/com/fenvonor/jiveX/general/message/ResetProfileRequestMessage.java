package com.fenvonor.jiveX.general.message;

/**
 * Action message to Request a resetting of the Profile
 */
public class ResetProfileRequestMessage implements JiveMessage
{
  private static final long serialVersionUID = -1200236424033546084L;

  public static final String id = "ResetProfileRequestMessage";

  @Override
  public String toString()
  {
    // Carries no data, so the id alone describes the message.
    return id;
  }
}
