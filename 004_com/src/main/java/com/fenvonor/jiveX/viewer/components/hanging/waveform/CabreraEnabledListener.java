/*
 * Reacts to the Cabrera view's enabled radio button by calling loadCabreraLeads on the owning
 * panel, which saves the current leads and shows them reordered.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CabreraEnabledListener implements ActionListener {

    final WaveformSettingsPanel owner;

    CabreraEnabledListener(WaveformSettingsPanel sp) {
        this.owner = sp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        this.owner.loadCabreraLeads();
    }

}
