package com.fenvonor.tools.issue;

import java.util.EventObject;

/**
 * This {@link EventObject Event} is fired if an {@link Issue} is added
 * or removed from the IssueManager.
 *
 */
public class IssueEvent extends EventObject {

  public static final int ADDED = 1;

  public static final int REMOVED = 2;

  /**
   * Either ADDED or REMOVED. The event source is the IssueManager that fired it.
   */
  int type;

  Issue issue;

  public IssueEvent(IssueManager source, int type, Issue issue) {
    super(source);
    this.type = type;
    this.issue = issue;
  }

  public Issue getIssue() {
    return issue;
  }

  public int getType() {
    return type;
  }

}
