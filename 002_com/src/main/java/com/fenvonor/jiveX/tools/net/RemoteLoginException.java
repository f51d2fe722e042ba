/*
 * Checked exception carrying the server's JiveMessage for a failed login; its text is that
 * message's toString.
 */
package com.fenvonor.jiveX.tools.net;

import com.fenvonor.jiveX.general.message.JiveMessage;

public class RemoteLoginException extends Exception {
  private final JiveMessage errorMessage;

  public RemoteLoginException(JiveMessage errorMessage) {
    super(errorMessage.toString());
    this.errorMessage = errorMessage;
  }

  public JiveMessage getErrorMessage() {
    return errorMessage;
  }

}
