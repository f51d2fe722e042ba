package com.fenvonor.tools.issue;

/**
 * Base for reported issues. The id is the key under which IssueManager stores and persists the
 * issue, and subclasses supply the descriptors.
 */
public abstract class Issue
{
    /**
     * Level for No-Go issues, which make a operation impossible, for instance improper system state. this is always a
     * forced issue
     */
    public static final int TYPE_NO_GO = 1;

    /**
     * Level for warnings, i.e. to warn the user about a potential problem
     */
    public static final int TYPE_WARNING = 2;

    /**
     * Level for informations
     */
    public static final int TYPE_INFO = 3;

    /**
     * Level for other notes
     */
    public static final int TYPE_NOTE = 4;

    /**
     * id of issue to retrieve corresponding properties
     */
    private String id;

    /**
     * show a warning at application start. 
     */
    private boolean showAtStart = true;

    /**
     * time in milliseconds since the issue is known
     */
    private long since;

    /**
     * level type of issue to present it
     */
    private int level;

    /**
     * true if issue should always be shown
     */
    private boolean forced;

    /**
     * create new issue
     *
     * @param aLevel  importance level, one of the TYPE_* constants
     * @param aId     id to retrieve other issue properties corresponding to the issue id
     * @param aForced true if issue should always be shown, if set to false and issue type is NO_GO, it will be shown anyhow
     */
    public Issue(int aLevel, String aId, boolean aForced)
    {
        setLevel(aLevel);
        setId(aId);
        // A No-Go issue is always forced, whatever aForced says.
        forced = aForced || (aLevel == TYPE_NO_GO); //forced for No Go
    }

    /**
     * gets identifier
     *
     * @return issue identifier
     */
    public String getId()
    {
        return id;
    }

    /**
     * set id
     *
     * @param aId id to set
     */
    private void setId(String aId)
    {
        id = aId;
    }

    /**
     * get level of warning
     *
     * @return wanted level of warning
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * is issue set forced to be shown always
     *
     * @return true if forced
     */
    public boolean isForced()
    {
        return forced;
    }

    /**
     * set the level of warning
     *
     * @param aLevel level to set
     */
    private void setLevel(int aLevel)
    {
        level = aLevel;
    }

    /**
     * descriptor for the issue, including title, main message and the message context
     *
     * @return issue descriptor
     */
    public abstract IssueDescriptor getDescriptor();

    /**
     * detail descriptor for the issue to provide more details about the issue at first level
     *
     * @return detail descriptor
     */
    public abstract IssueDescriptor getDetailDescriptor();

    /**
     * Starts true. IssueManager may overwrite it from the settings file and persists the current
     * value.
     */
    public boolean isShowAtStart()
    {
        return showAtStart;
    }

    public void setShowAtStart(boolean aShowAtStart)
    {
        showAtStart = aShowAtStart;
    }

    /**
     * Value in milliseconds, 0 until set. IssueManager fills it from the settings, or with the
     * current time when no entry exists.
     */
    public long getSince()
    {
        return since;
    }

    public void setSince(long aSince)
    {
        since = aSince;
    }
}
