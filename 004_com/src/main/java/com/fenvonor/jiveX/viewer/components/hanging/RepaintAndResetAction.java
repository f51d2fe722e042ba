package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RepaintAndResetAction extends ActionBase 
{
    final HangingContext context;

    /**
     * Create an RepaintAndResetAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    RepaintAndResetAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev) 
    {
        // Same steps as RepaintAction: marked changed first, then refreshed; no command runs.
        context.setDirty(true);
        context.refreshView();
    }
}
