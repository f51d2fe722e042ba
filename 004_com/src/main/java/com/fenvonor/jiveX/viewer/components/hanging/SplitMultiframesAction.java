/*
 * If CMD_HP_SPLITMULTIFRAMES is enabled, passes true to the separate-multiframe-series command; in
 * every case it refreshes the view and marks the context dirty.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SplitMultiframesAction extends ActionBase 
{
    final HangingContext context;

    /**
     * Create an SplitMultiframesAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    SplitMultiframesAction(HangingContext context, final String resourceId) 
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev) 
    {    
        // When splitting is not enabled, the separate-series command is not called, so this action
        // never passes it false.
        if (context.isCommandEnabled("CMD_HP_SPLITMULTIFRAMES"))
            HangingContext.executeCommand(context, "CMD_HP_SEPARATEMULTIFRAMESERIES", true);
     
        context.refreshView();
        context.setDirty(true);        
    }    
}
