package com.fenvonor.tools.issue;

import java.util.EventListener;

/**
 * Called synchronously on the thread that registers or removes the issue.
 */
public interface IssueListener extends EventListener {

  /** This listener method is called if an {@link Issue} is added or removed. */
  void onIssueEvent(IssueEvent evt);
}
