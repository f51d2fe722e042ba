/*
 * Binds the view print command to print mode 3, the only mode in which updateViewPrintPage
 * refocuses the printed section.
 */
package com.fenvonor.jiveX.client.actions.print.commands;

import com.fenvonor.jiveX.viewer.ViewerBean;

import java.awt.Component;

public class ViewPrintAction extends AbstractPrintAction
{

    public ViewPrintAction(Component pParent, ViewerBean pBackend)
    {
        super("CMD_VIEW_PRINT", pParent, pBackend, 3);
    }

}
