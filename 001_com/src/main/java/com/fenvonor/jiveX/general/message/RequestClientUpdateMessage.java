package com.fenvonor.jiveX.general.message;

/**
 * Request to check whether an update to the client is available.
 */
public class RequestClientUpdateMessage implements JiveMessage
{
  public static final long serialVersionUID = -340598034580808L;

  /**
   * Not final, so it can be reassigned. toString returns whatever it holds at that moment.
   */
  public static String id = "RequestClientUpdateMessage";

  /**
   * Constructor for {@link RequestClientUpdateMessage}
   */
  public RequestClientUpdateMessage()
  {
    // no additional data
  }

  @Override
  public String toString()
  {
    return id;
  }

}
