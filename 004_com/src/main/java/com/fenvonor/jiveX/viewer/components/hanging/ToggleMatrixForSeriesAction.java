/*
 * Refreshes the view, marks the context dirty, then sets the full-screen matrix-per-series command
 * to the opposite of the per-monitor command.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ToggleMatrixForSeriesAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an ToggleMatrixForSeriesAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ToggleMatrixForSeriesAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        context.refreshView();
        context.setDirty(true);

        // Example: with per-monitor enabled the series command gets false, and with it disabled
        // true, so this action never passes true for both.
        boolean isFsMatrixPerMonitor = context.isCommandEnabled("CMD_HP_FSMATRIXFORMONITOR");
        HangingContext.executeCommand(context, "CMD_HP_FSMATRIXFORSERIES", !isFsMatrixPerMonitor);
    }
}
