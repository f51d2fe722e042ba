package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ReapplyViewAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an ReapplyViewAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ReapplyViewAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Refreshes before notifying, so the change handler sees the refreshed view; the event
        // passed is null.
        context.refreshView();
        context.getChangeHandler().insertUpdate(null);
    }
}
