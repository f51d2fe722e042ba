/*
 * Contract for checks that may report issues to an IssueManager.
 */
package com.fenvonor.jiveX.tools.issue.issues;

import com.fenvonor.tools.issue.IssueManager;

public interface IssueChecker
{
   boolean checkForIssue(IssueManager mgr);

}
