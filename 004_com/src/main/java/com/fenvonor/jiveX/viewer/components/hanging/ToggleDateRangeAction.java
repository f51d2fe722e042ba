/*
 * Date-range toolbar toggle that first runs the inherited toolbar handling. It shows the waveform
 * when toggled, then passes the toggle state and selected option to the panel.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.event.ActionEvent;

class ToggleDateRangeAction extends HangingContext.ToolbarAction
{
    final HangingContext context;

    /**
     * Create an ToggleDateRangeAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ToggleDateRangeAction(HangingContext context, final String resourceId)
    {
        context.super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // isToggled and getSelectedOption below are read only after this inherited handling has
        // run.
        super.actionPerformed(ev);

        if (isToggled())
            context.panel.showWaveform();

        context.panel.updateOptions(isToggled(), getSelectedOption());
    }
}
