/*
 * Handles the Cabrera view's disabled radio button by having the owning panel restore the leads
 * saved before reordering, or twelve defaults.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetLeadsListener implements ActionListener {

    final WaveformSettingsPanel owner;

    ResetLeadsListener(WaveformSettingsPanel sp) {
        this.owner = sp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        this.owner.resetLeads();
    }

}
