package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ResetViewOnlyAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an ResetViewOnlyAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ResetViewOnlyAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Refreshes and marks changed only; no command runs and the change handler is not
        // notified.
        context.refreshView();
        context.setDirty(true);
    }
}
