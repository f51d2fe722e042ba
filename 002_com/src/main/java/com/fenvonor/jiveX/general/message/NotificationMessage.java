/*
 * Abstract base for notification messages; it carries only a public notifiedSystem string.
 */
package com.fenvonor.jiveX.general.message;

public abstract class NotificationMessage implements JiveMessage {

  private static final long serialVersionUID = -7720254515487630389L;

  public String notifiedSystem;


}
