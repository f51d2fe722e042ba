package com.fenvonor.jiveX.general.message;

/***************************************************************************************
 * <p>
 * Title: jiveX
 * </p>
 * <p>
 * Description: <br>
 * This Class instances are to request the server to unregister the current user<br>
 * by skipping all his <br>
 * resources like image, reports etc. The server is to close all connected processes<br>
 * related to this client <br>
 * </p>
 * <p>
 * Beispiel: <code>LogoutMessage lmsg = new LogoutMessage();</code>
 * </p>
 * 
 * 
 ***************************************************************************************/
public class LogoutMessage implements JiveMessage {

  /**
   * toString returns this constant, so the message logs only as LogoutMessage. It has no fields,
   * and the type alone makes the request.
   */
  public static final String id = "LogoutMessage";

  static final long serialVersionUID = -567035031175805435L;

  public LogoutMessage() {
    super();
  }

  public String toString() {

    return id;
  }

}
