package com.fenvonor.tools.issue;

/**
 * IssueDescriptor provides bean descriptions to be shown at UI
 */
public class IssueDescriptor
{
    /**
     * name or title to be shown as a primary description of issue
     */
    private String title;

    /**
     * message text providing a secondary description of the warning
     */
    private String message;

    /**
     * detail objects to be shown at second level
     */
    private Object[] details;

    /**
     * flag signaling presentation should show details and was expanded this way
     */
    protected boolean expanded = false;

    /**
     * create a new instance providing a title
     *
     * @param aTitle localized title of warning.
     * @param aTxt   provide a description of warning.
     */
    public IssueDescriptor(String aTitle, String aTxt)
    {
        // Title and message are stored as given, and null is accepted.
        super();
        this.title = aTitle;
        message = aTxt;
    }

    /**
     * set extra objects
     *
     * @param aDetails optional array of object to describe in detail
     */
    public void setDetails(Object[] aDetails)
    {
        // The array is kept, not copied. Null means no details, and the manager skips them when
        // logging.
        details = aDetails;
    }

    /**
     * get optional details to describe error or notice object, next level to descriptor
     *
     * @return details descriptive object array
     */
    public Object[] getDetails()
    {
        return details;
    }

    /**
     * gets the title
     *
     * @return title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * get full message describing the warning
     *
     * @return descriptor of warning
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * set expanded True to signal that presentation should show details and was expanded this way
     *
     * @param bExpanded True to signal that presentation should show details and was expanded this way
     */
    public void setExpanded(boolean bExpanded)
    {
        // This is presentation state only; the manager neither reads nor persists it.
        this.expanded = bExpanded;
    }

    /**
     * is expanded - True to signal that presentation should show details and was expanded this way
     *
     * @return expanded - expanded to true to signal that details are visible
     */
    public boolean isExpanded()
    {
        return expanded;
    }
}
