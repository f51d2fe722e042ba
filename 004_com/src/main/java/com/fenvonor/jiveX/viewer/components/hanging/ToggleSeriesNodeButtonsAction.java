/*
 * Sets the two series-node buttons on the static HangingContext toolbar to the opposite of this
 * action's toggle state, then marks the context dirty.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ToggleSeriesNodeButtonsAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an ToggleSeriesNodeButtonsAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ToggleSeriesNodeButtonsAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Toggled disables both SHOW_ONE and SHOW_ALL, and untoggled enables both. Because toolbar
        // is static, this affects the one toolbar every context shares.
        if (isToggled()) {
            HangingContext.toolbar.getButton("CMD_HP_SERIES_NODE_SHOW_ONE").setEnabled(false);
            HangingContext.toolbar.getButton("CMD_HP_SERIES_NODE_SHOW_ALL").setEnabled(false);
        } else {
            HangingContext.toolbar.getButton("CMD_HP_SERIES_NODE_SHOW_ONE").setEnabled(true);
            HangingContext.toolbar.getButton("CMD_HP_SERIES_NODE_SHOW_ALL").setEnabled(true);
        }
        
        context.setDirty(true);
    }
}
