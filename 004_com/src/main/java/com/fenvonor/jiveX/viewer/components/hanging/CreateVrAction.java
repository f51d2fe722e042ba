/*
 * Runs the CMD_HP_CREATEVR command through the context with a false flag. It then refreshes the
 * view and calls the context's change handler with a null event.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CreateVrAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an CreateVrAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    CreateVrAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev) 
    {
        HangingContext.executeCommand(context, "CMD_HP_CREATEVR", false);

        context.refreshView();
        // The handler gets null rather than a document event, so it must cope without one.
        context.getChangeHandler().insertUpdate(null);
    }
}
