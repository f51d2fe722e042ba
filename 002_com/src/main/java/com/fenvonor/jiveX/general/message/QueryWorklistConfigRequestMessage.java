/*
 * Worklist configuration query with no data of its own; toString returns a fixed label.
 */
package com.fenvonor.jiveX.general.message;

public class QueryWorklistConfigRequestMessage extends ClientWorklistRequestMessage {

  private static final long serialVersionUID = -7424518575761507586L;

  @Override
  public String toString() {
    return "QueryWorklistConfigRequestMessage[]";
  }
}
