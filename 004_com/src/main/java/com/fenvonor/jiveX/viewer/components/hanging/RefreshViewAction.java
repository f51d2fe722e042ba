package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RefreshViewAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an RefreshViewAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    RefreshViewAction(HangingContext context, final String resourceId)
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
