/*
 * Callback that Issues invokes with an IssuesEvent for each issue it adds or removes.
 */
package com.fenvonor.tools.issues;

import java.util.EventListener;

public interface IssuesListener extends EventListener {

  public void handleIssuesEvent(IssuesEvent e);

}
