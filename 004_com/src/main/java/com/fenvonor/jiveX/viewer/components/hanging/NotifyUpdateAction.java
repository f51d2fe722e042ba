package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NotifyUpdateAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an NotifyUpdateAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    NotifyUpdateAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Only notifies the change handler with a null event; nothing is refreshed or marked
        // changed.
        context.getChangeHandler().insertUpdate(null);
    }
}
