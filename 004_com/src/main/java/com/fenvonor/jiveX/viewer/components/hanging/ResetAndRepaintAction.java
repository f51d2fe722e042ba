package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ResetAndRepaintAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an ResetAndRepaintAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ResetAndRepaintAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Refreshes before marking changed; no command runs and the change handler is not
        // notified.
        context.refreshView();
        context.setDirty(true);
    }
}
