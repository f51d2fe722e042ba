/*
 * A message with no fields, identified only by its type and fixed toString text.
 */
package com.fenvonor.jiveX.general.message;

public class PreBlobErrorMessage implements JiveMessage {

  private static final long serialVersionUID = -2703305674485865787L;

  public PreBlobErrorMessage() {
    super();
  }

  public String toString() {
    return "PreBlobErrorMessage";
  }
}
