/*
 * Binds the series print command to print mode 2, which always builds a book model, fitted to the
 * page with thumbnails.
 */
package com.fenvonor.jiveX.client.actions.print.commands;

import com.fenvonor.jiveX.viewer.ViewerBean;

import java.awt.Component;

public class SeriesPrintAction extends AbstractPrintAction
{

    public SeriesPrintAction(Component pParent, ViewerBean pBackend)
    {
        super("CMD_SERIES_PRINT", pParent, pBackend, 2);
    }

}
