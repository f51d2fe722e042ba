/*
 * Base for issue checkers that builds a localized issue from a message key and registers it with
 * an issue manager. The inner entry returns its title details as the summary view and its message
 * details as the data view. addIssue looks up both texts in resources, binds the same arguments to
 * each, and then decides whether the issue may appear at start-up.
 */
package com.fenvonor.jiveX.tools.issue.issues;

import com.fenvonor.tools.issue.Issue;
import com.fenvonor.tools.issue.IssueDetails;
import com.fenvonor.tools.issue.IssueManager;
import com.fenvonor.tools.util.resource.IconResourceManager;

public abstract class AbstractIssueChecker implements IssueChecker {

    protected class IssueEntry extends Issue {

        public IssueDetails title;
        public IssueDetails message;

        public IssueEntry(int type, String issueKey, boolean showAtStart) {
            super(type, issueKey, showAtStart);
        }

        @Override
        public IssueDetails getDataDetails() {
            return message;
        }

        @Override
        public IssueDetails getSummaryDetails() {
            return title;
        }
    }

    public void addIssue(IssueManager issueManager, String issueKey, String messageKey, int type, Object[] messageArguments, boolean addUtil, boolean isNeverShowAtStart) {
        IconResourceManager iconResourceManager = IssueCheckContext.getInstance().getResourceManager();

        // The addUtil flag becomes the entry's initial show-at-start value; later steps can only
        // switch it off, never on.
        IssueEntry issueEntry = new IssueEntry(type, issueKey, addUtil);
        String titleName = iconResourceManager.getResourceString(messageKey + ".TITLE.NAME");

        issueEntry.title = new IssueDetails(messageKey + ".TITLE", titleName);
        issueEntry.title.setValues(messageArguments);

        String messageName = iconResourceManager.getResourceString(messageKey + ".MSG.NAME");
        issueEntry.message = new IssueDetails(messageKey + ".MSG", messageName);
        issueEntry.message.setValues(messageArguments);

        // Start-up display is suppressed either by the caller or by the system property
        // jx.<messageKey>.neverShowAtStart equal to true, ignoring case; e.g. key FOO reads
        // jx.FOO.neverShowAtStart.
        boolean isInhibitedAtStart = false;

        if (isNeverShowAtStart) {
            isInhibitedAtStart = true;
        } else {
            String property = System.getProperty("jx." + messageKey + ".neverShowAtStart", "false");

            if (property.equalsIgnoreCase("true")) {
                isInhibitedAtStart = true;
            }
        }

        // Only clears the flag; when not inhibited, the value given to the constructor stays as it
        // is.
        if (isInhibitedAtStart) {
            issueEntry.setShowAtStart(false);
        }

        issueManager.register(issueEntry);
    }
}
