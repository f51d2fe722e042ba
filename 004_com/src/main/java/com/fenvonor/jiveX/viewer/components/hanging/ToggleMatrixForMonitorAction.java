/*
 * Refreshes the view, marks the context dirty, then sets the full-screen matrix-per-monitor
 * command to the opposite of the per-series command.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ToggleMatrixForMonitorAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an ToggleMatrixForMonitorAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ToggleMatrixForMonitorAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        context.refreshView();
        context.setDirty(true);

        // Example: with per-series enabled the monitor command gets false, and with it disabled
        // true, so this action never passes true for both.
        boolean isFsMatrixPerSeries = context.isCommandEnabled("CMD_HP_FSMATRIXFORSERIES");
        HangingContext.executeCommand(context, "CMD_HP_FSMATRIXFORMONITOR", !isFsMatrixPerSeries);
    }
}
