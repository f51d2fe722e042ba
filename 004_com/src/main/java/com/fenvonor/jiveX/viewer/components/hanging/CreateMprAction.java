/*
 * Runs the CMD_HP_CREATEMPR command through the context with a false flag. It then refreshes the
 * view and calls the context's change handler with a null event.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CreateMprAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an CreateMprAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    CreateMprAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        HangingContext.executeCommand(context, "CMD_HP_CREATEMPR", false);
        
        context.refreshView();
        // The handler gets null rather than a document event, so it must cope without one.
        context.getChangeHandler().insertUpdate(null);
    }
}
