/*
 * Export action for the current matrix, passing scope code 1 and its settings to the export dialog
 * that the base class sets before doExport runs.
 */
package com.fenvonor.jiveX.viewer.actions;

import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.dialogs.export.ExportSettings;

import java.awt.Component;

/**
 * Exports the current matrix.
 */
public class MatrixExportAction extends ExportAction
{
    ExportSettings options = null;
    
    /**
     * Constructor.
     */
    public MatrixExportAction( ExportSettings options, Component component, ViewerBean bean )
    {
        super(component, bean, ViewerCommandSet.CMD_MATRIX_EXPORT );
        this.options = options;
    }

    @Override
    protected void doExport() throws Exception
    {
        // Uses the viewer bean and component that the base constructor stored.
        exportDialog.export( viewerBean, component, 1, options );
    }
}
