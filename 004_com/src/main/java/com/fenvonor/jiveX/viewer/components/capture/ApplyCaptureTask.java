/*
 * Restores one capture onto viewer 0 of the panel's workspace model; the panel queues this task
 * with invokeLater after it has prepared the viewer for loading.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.viewer.model.capture.Capture;

class ApplyCaptureTask implements Runnable
{
    final Capture capture;

    final SavedViewPanel savedViewPanel;

    ApplyCaptureTask(SavedViewPanel savedViewPanel, Capture capture)
    {
        this.savedViewPanel = savedViewPanel;
        this.capture = capture;
    }

    @Override
    public void run()
    {
        capture.apply(savedViewPanel.viewerContext.getWorkspaceModel().getViewer(0));
    }
}
