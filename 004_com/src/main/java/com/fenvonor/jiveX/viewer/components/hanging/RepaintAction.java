package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RepaintAction extends ActionBase 
{
    final HangingContext context;

    /**
     * Create an RepaintAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    RepaintAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev) 
    {        
        // Marks the context changed before refreshing, the reverse order of ResetAndRepaintAction.
        context.setDirty(true);
        context.refreshView();
    }
}
