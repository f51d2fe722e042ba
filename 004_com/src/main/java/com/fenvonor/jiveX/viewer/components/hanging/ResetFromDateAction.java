/*
 * Runs CMD_HP_PRELIMENQU_FROMDATE through the context with a false flag, then refreshes the view
 * and marks the context dirty.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ResetFromDateAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an ResetFromDateAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ResetFromDateAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // The command runs before the refresh, so the refreshed view is drawn after it has taken
        // effect.
        HangingContext.executeCommand(context, "CMD_HP_PRELIMENQU_FROMDATE", false);

        context.refreshView();
        context.setDirty(true);
    }
}
