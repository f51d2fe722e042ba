package com.fenvonor.jiveX.tools.swing;

/**
 *
 * Implementing classes can allow setting of some property
 * to disable/enable updating of XML Panes
 *
 */
public interface VisusXMLPaneUpdateDisablerInterface
{

    /**
     * false suspends updating of XML panes, and true resumes it.
     */
    public void setUpdateEnabled(boolean flag);

}
