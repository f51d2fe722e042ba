package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

/**
 * A <code>ResourceAction</code>
 */
class RefreshViewAndUpdateAction extends ResourceAction 
{
    final HangingContext context;

    /**
     * Create an RefreshViewAndUpdateAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    RefreshViewAndUpdateAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Refreshes the view, then notifies the change handler with a null event; nothing is
        // marked changed.
        context.refreshView();
        context.getChangeHandler().insertUpdate(null);
    }
}
