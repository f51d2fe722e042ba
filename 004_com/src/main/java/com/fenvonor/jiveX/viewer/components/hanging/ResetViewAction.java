package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ResetViewAction extends ResourceAction
{
    final HangingContext context;

    /**
     * Create an ResetViewAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ResetViewAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Refreshes before notifying, so listeners see the refreshed view; nothing is marked
        // changed here.
        context.refreshView();
        context.getChangeHandler().insertUpdate(null);
    }
}
