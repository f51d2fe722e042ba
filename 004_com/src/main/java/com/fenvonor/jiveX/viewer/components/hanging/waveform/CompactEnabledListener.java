/*
 * Handles the compact view's enabled radio button by asking the owning panel to re-evaluate its
 * lead list, leaving the layout choice untouched.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompactEnabledListener implements ActionListener
{

    final WaveformSettingsPanel owner;

    CompactEnabledListener(WaveformSettingsPanel sp)
    {
        this.owner = sp;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.updateLeadSelection();
    }
}
