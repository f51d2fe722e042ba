package com.fenvonor.tools.issue;

import java.util.EventListener;

/**
 * generic listener interface to issue added/removed events
 */
public interface IssueListener extends EventListener
{
    /**
     * on issue event, issue manager is informing listener about a issue related event.
     *
     * @param aIssueEvent issue event, either added or removed to notify listener about
     */
    public void onIssueEvent(IssueEvent aIssueEvent);
}
