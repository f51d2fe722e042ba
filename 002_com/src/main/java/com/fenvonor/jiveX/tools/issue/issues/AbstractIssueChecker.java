/*
 * Builds localized issues for issue checkers that extend this class and adds them to an Issues
 * store. addIssue reads title and message text from the start-issues resources by adding suffixes
 * to the resource id, and wraps each text in an IssueLabel that shares the same message arguments.
 * It can also mark the issue as hidden at startup.
 */
package com.fenvonor.jiveX.tools.issue.issues;

import com.fenvonor.tools.issues.Issue;
import com.fenvonor.tools.issues.IssueLabel;
import com.fenvonor.tools.issues.Issues;
import com.fenvonor.tools.util.resource.Resources;

public abstract class AbstractIssueChecker implements IssueChecker {

    @SuppressWarnings("serial")
    protected class LocalIssue extends Issue {

        public LocalIssue(int type, String id, boolean cantSkip) {
            super(type, id, cantSkip);
        }
        
        public IssueLabel title;
        public IssueLabel description;
        
        public IssueLabel getDescription() {
            return description;
        }
        public IssueLabel getTitle() {
            return title;
        }
    }
    
    /**
     * For a resourceID of "X", the text comes from "X.TITLE.NAME" and "X.MSG.NAME" and the labels
     * are keyed "X.TITLE" and "X.MSG"; issueID is only the issue's own id.
     */
    public void addIssue(Issues issues, String issueID, String resourceID, int issue_type, Object[] msgObjects, boolean cantSkip, boolean neverShowAtStart) {
        Resources resources = StartIssues.getStartIssues().getResources();
        LocalIssue issue = new LocalIssue(issue_type, issueID, cantSkip);
        String text = resources.getResourceString(resourceID + ".TITLE" + ".NAME");
        issue.title = new IssueLabel(resourceID + ".TITLE", text);
        issue.title.setMessageObjects(msgObjects);
        text = resources.getResourceString(resourceID + ".MSG" + ".NAME");
        issue.description = new IssueLabel(resourceID + ".MSG", text);
        issue.description.setMessageObjects(msgObjects);
        // a system property "jx.<resourceID>.neverShowAtStart" can also suppress the issue at startup
        neverShowAtStart = (neverShowAtStart) || (System.getProperty(
                "jx." + resourceID + 
                ".neverShowAtStart",
                "false").equalsIgnoreCase("true"));
        // Only the hidden case is set here, so otherwise the issue keeps its default show-at-start
        // value.
        if (neverShowAtStart)
            issue.setShowAtStart(false);
        issues.addIssue(issue);
    }
    
}
