package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NotifyChangeAction extends ActionBase 
{
    final HangingContext context;

    /**
     * Create an NotifyChangeAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    NotifyChangeAction(HangingContext context, final String resourceId)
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
