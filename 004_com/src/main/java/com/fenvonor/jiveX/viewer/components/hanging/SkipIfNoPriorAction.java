package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.event.ActionEvent;

class SkipIfNoPriorAction extends HangingContext.ToolbarAction
{
    final HangingContext context;

    /**
     * Create an SkipIfNoPriorAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    SkipIfNoPriorAction(HangingContext context, final String resourceId)
    {
        // context.super calls the inner ToolbarAction constructor bound to this context.
        context.super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // in case both options are set to true -> deactivate SkipIfNoPrior and leave SkipIfNoTomoAvailable
        if (context.isCommandEnabled("CMD_HP_SKIPHPIFNOPRIOR") &&
            context.isCommandEnabled("CMD_HP_SKIPHPIFNOTOMOAVAILABLE")) {
            HangingContext.executeCommand(context, "CMD_HP_SKIPHPIFNOPRIOR", false);
        }

        // Refresh and dirty happen whether or not the prior option was switched off.
        context.refreshView();
        context.setDirty(true);
    }
}
