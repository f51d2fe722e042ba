/*
 * Refreshes the view and marks the context dirty, then sets the two full-screen matrix commands
 * according to whether CMD_HP_FULLSCREENMATRIX is enabled.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class FullScreenMatrixAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an FullScreenMatrixAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    FullScreenMatrixAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        context.refreshView();
        context.setDirty(true);
        // Example: with full-screen matrix enabled, the monitor command gets true and the series
        // command false; otherwise both get false, so the series command always receives false
        // here.
        if (context.isCommandEnabled("CMD_HP_FULLSCREENMATRIX")) {
            HangingContext.executeCommand(context, "CMD_HP_FSMATRIXFORMONITOR", true);
            HangingContext.executeCommand(context, "CMD_HP_FSMATRIXFORSERIES", false);
        } else {
            HangingContext.executeCommand(context, "CMD_HP_FSMATRIXFORMONITOR", false);
            HangingContext.executeCommand(context, "CMD_HP_FSMATRIXFORSERIES", false);
        }
    }
}
