/*
 * When toggled, enables the two series-node buttons on the toolbar held in a static HangingContext
 * field, and in every case marks the context dirty.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class EnableSeriesNodeButtonsAction extends ActionBase 
{
    final HangingContext context;

    /**
     * Create an EnableSeriesNodeButtonsAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    EnableSeriesNodeButtonsAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Nothing is disabled when untoggled; ToggleSeriesNodeButtonsAction is the variant that
        // also disables the buttons.
        if (isToggled()) {
            HangingContext.toolbar.getButton("CMD_HP_SERIES_NODE_SHOW_ONE").setEnabled(true);
            HangingContext.toolbar.getButton("CMD_HP_SERIES_NODE_SHOW_ALL").setEnabled(true);
        }
        
        context.setDirty(true);
    }
}
