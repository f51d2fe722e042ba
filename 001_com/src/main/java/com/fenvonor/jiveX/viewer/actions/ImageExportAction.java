/*
 * Export action for the current image: it passes scope code 0 and its ExportSettings to the export
 * dialog, which the base class has already set before doExport runs.
 */
package com.fenvonor.jiveX.viewer.actions;

import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.dialogs.export.ExportSettings;

import java.awt.Component;

/**
 * Exports the current image.
 */
public class ImageExportAction extends ExportAction
{
    private static final long serialVersionUID = 1L;
    /**
     * Stored as given, possibly null, and handed unchanged to every export call.
     */
    ExportSettings options = null;
    
    /**
     * Constructor.
     */
    public ImageExportAction( ExportSettings options, Component component, ViewerBean bean )
    {
        super(component, bean, ViewerCommandSet.CMD_IMAGE_EXPORT );
        this.options = options;
    }
    
    @Override
    protected void doExport() throws Exception
    {
        exportDialog.export( viewerBean, component, 0, options );
    }
}
