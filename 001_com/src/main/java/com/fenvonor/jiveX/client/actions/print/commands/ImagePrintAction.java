/*
 * Binds the image print command to print mode 0, a single page unless thumbnail printing is on.
 */
package com.fenvonor.jiveX.client.actions.print.commands;

import com.fenvonor.jiveX.viewer.ViewerBean;

import java.awt.Component;

public class ImagePrintAction extends AbstractPrintAction
{

    public ImagePrintAction(Component pParent, ViewerBean pBackend)
    {
        super("CMD_IMAGE_PRINT", pParent, pBackend, 0);
    }

}
