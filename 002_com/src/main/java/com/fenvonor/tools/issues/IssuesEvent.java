/*
 * Event that Issues sends to its listeners when an issue is added or removed. It carries the issue
 * and TYPE_ADDED or TYPE_REMOVED, with the Issues instance as its source.
 */
package com.fenvonor.tools.issues;

import java.util.EventObject;

public class IssuesEvent extends EventObject {

  public static final int TYPE_ADDED = 1;

  public static final int TYPE_REMOVED = 2;

  int type;

  Issue issue;

  public IssuesEvent(Issues source, int type, Issue issue) {
    super(source);
    this.type = type;
    this.issue = issue;
  }

  public Issue getIssue() {
    return this.issue;
  }

  public int getType() {
    return this.type;
  }

}
