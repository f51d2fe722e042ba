/*
 * Empties the panel's table one row at a time, clears its capture-to-set map and resets its study
 * id to -1. Later loads, renames and refreshes read -1 as "no study", so after this task they do
 * nothing until a new id is set.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;

class ClearViewTask extends LoggedRunnable
{
    final SavedViewPanel savedViewPanel;

    ClearViewTask(SavedViewPanel savedViewPanel, Logger componentLog)
    {
        super(componentLog);
        this.savedViewPanel = savedViewPanel;
    }

    @Override
    public void execute()
    {
        // remove all model items
        while (this.savedViewPanel.tableModel.getRowCount() > 0)
            this.savedViewPanel.tableModel.removeRow(0);

        // clear the capture to set map
        savedViewPanel.captureToSet.clear();

        // studyId changes to -1
        savedViewPanel.studyDataID = -1;
    }
}
