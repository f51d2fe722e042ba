/*
 * Compact-waveform toolbar toggle that runs the inherited handling, refreshes the panel, and may
 * then hide the waveform.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.event.ActionEvent;

class WaveformCompactViewAction extends HangingContext.ToolbarAction
{
    final HangingContext context;

    /**
     * Create an WaveformCompactViewAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    WaveformCompactViewAction(HangingContext context, final String resourceId)
    {
        context.super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        super.actionPerformed(ev);
        
        context.panel.refreshPanel();
        
        // The waveform is hidden only when the action is toggled and the panel's
        // CMD_HP_WAVEFORM_COMPACT_VIEWdisabled check box is selected, checked after the refresh.
        if (isToggled() &&
            context.panel.getCheckBox("CMD_HP_WAVEFORM_COMPACT_VIEWdisabled").isSelected()) {
            context.panel.hideWaveform();
        }
    }

}
