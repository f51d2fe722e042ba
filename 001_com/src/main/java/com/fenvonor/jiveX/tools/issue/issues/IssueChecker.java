/*
 * Contract for a check that may register issues with a manager and returns a boolean result.
 */
package com.fenvonor.jiveX.tools.issue.issues;

import com.fenvonor.tools.issue.IssueManager;

public interface IssueChecker {
    public boolean checkForIssue(IssueManager issueManager);
}
