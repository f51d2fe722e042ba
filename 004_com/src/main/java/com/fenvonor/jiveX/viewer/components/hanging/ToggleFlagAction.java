package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.event.ActionEvent;

class ToggleFlagAction extends HangingContext.ToolbarAction
{
    final HangingContext context;

    /**
     * Create an ToggleFlagAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ToggleFlagAction(HangingContext context, final String resourceId)
    {
        context.super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // The base handling runs before the panel option is set from isToggled.
        super.actionPerformed(ev);

        context.panel.setOptionEnabled(isToggled());
    }
}
