/*
 * Export action for the current study, passing scope code 3 and its settings to the export dialog
 * that the base class sets before doExport runs.
 */
package com.fenvonor.jiveX.viewer.actions;

import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.dialogs.export.ExportSettings;

import java.awt.Component;

/**
 * Exports the current study.
 */
public class StudyExportAction extends ExportAction
{
    ExportSettings options = null;
    
    /**
     * Constructor.
     */
    public StudyExportAction( ExportSettings options, Component component, ViewerBean bean )
    {
        super(component, bean, ViewerCommandSet.CMD_STUDY_EXPORT );
        this.options = options;
    }
    
    @Override
    protected void doExport() throws Exception
    {
        // Uses the viewer bean and component that the base constructor stored.
        exportDialog.export( viewerBean, component, 3, options );
    }
}
