package com.fenvonor.jiveX.tools.issue.issues;

import com.fenvonor.tools.issues.Issues;

/**
 * A found issue that is not added, such as a duplicate, yields false.
 */
public interface IssueChecker {

    /**
     * Checks if issue happened and makes the issue known in Issues-object.
     * 
     * @param issues - the issues-storage
     * @return true if issue was found and was added
     */
    public boolean checkForIssue(Issues issues);
    
}
