/*
 * Binds the matrix print command to print mode 1, which always prints through a single page model.
 */
package com.fenvonor.jiveX.client.actions.print.commands;

import com.fenvonor.jiveX.viewer.ViewerBean;

import java.awt.Component;

public class MatrixPrintAction extends AbstractPrintAction
{

    public MatrixPrintAction(Component pParent, ViewerBean pBackend)
    {
        super("CMD_MATRIX_PRINT", pParent, pBackend, 1);
    }

}
