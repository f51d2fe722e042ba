/*
 * Handles the compact view's disabled radio button: the owning panel first strips any "+" suffix
 * from the lead layout, then re-evaluates its leads.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompactDisabledListener implements ActionListener
{

    final WaveformSettingsPanel owner;

    CompactDisabledListener(WaveformSettingsPanel sp)
    {
        this.owner = sp;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.trimLeadLayout();
        owner.updateLeadSelection();
    }
}
