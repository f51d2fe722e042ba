package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.event.ActionEvent;

class ToolbarRefreshAction extends HangingContext.ToolbarAction
{
    final HangingContext context;

    /**
     * Create an ToolbarRefreshAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ToolbarRefreshAction(HangingContext context, final String resourceId)
    {
        context.super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // The base toolbar handling runs first, so the panel refresh follows the updated toolbar
        // state.
        super.actionPerformed(ev);
        
        context.panel.refreshPanel();
    }
}
