package com.fenvonor.tools.issue;

import java.util.EventObject;

/**
 * generic warning/issue event
 */
public class IssueEvent extends EventObject
{
    /**
     * issue added event
     */
    public static final int ADDED = 1;

    /**
     * issue removed event
     */
    public static final int REMOVED = 2;

    /**
     * type of issue event, either added or removed
     */
    int type;

    /**
     * issue related to event
     */
    Issue issue;

    /**
     * create new generic issue event
     *
     * @param aIssueManager reporting source of event
     * @param aType         one of {@link #ADDED}, {@link #REMOVED}
     * @param anIssue       issue reported in the event
     */
    public IssueEvent(IssueManager aIssueManager, int aType, Issue anIssue)
    {
        // The manager is the event source. aType is stored unchecked and should be ADDED or
        // REMOVED.
        super(aIssueManager);
        type = aType;
        issue = anIssue;
    }

    /**
     * gets the issue in event.
     *
     * @return issue of the event
     */
    public Issue getIssue()
    {
        return issue;
    }

    /**
     * one of {@link #REMOVED}, {@link #ADDED}
     *
     * @return one of {@link #REMOVED}, {@link #ADDED}
     */
    public int getType()
    {
        return type;
    }
}
