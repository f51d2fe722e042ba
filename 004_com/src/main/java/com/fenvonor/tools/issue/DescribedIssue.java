package com.fenvonor.tools.issue;

/**
 * An issue whose descriptors are held in fields and can be replaced after creation.
 */
public class DescribedIssue extends Issue
{
    /**
     * detail descriptor of the issue, providing more details
     */
    protected IssueDescriptor detailDescriptor;

    /**
     * parent descriptor of the issue, used at first level to describe the issue
     */
    protected IssueDescriptor descriptor;

    /**
     * create new issue based on descriptors
     *
     * @param aLevel           importance level
     * @param aId              issue id
     * @param aDetailDescriptor issue detail descriptor
     * @param aDescriptor       issue descriptor
     * @param aForced           true if issue should always be shown
     */
    public DescribedIssue(int aLevel, String aId, IssueDescriptor aDetailDescriptor, IssueDescriptor aDescriptor, boolean aForced)
    {
        super(aLevel, aId, aForced);
        detailDescriptor = aDetailDescriptor;
        descriptor = aDescriptor;
    }

    /**
     * create new issue without descriptors
     *
     * @param aLevel  importance level
     * @param aId     issue id
     * @param aForced true if issue should always be shown
     */
    public DescribedIssue(int aLevel, String aId, boolean aForced)
    {
        // Both descriptors stay null here. IssueManager.reportIssue reads the message and details
        // of both, so set them before reporting.
        super(aLevel, aId, aForced);
    }

    @Override
    public IssueDescriptor getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor(IssueDescriptor aDescriptor)
    {
        descriptor = aDescriptor;
    }

    @Override
    public IssueDescriptor getDetailDescriptor()
    {
        return detailDescriptor;
    }

    public void setDetailDescriptor(IssueDescriptor aDetailDescriptor)
    {
        detailDescriptor = aDetailDescriptor;
    }
}
