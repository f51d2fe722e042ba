/*
 * Supplies a ChannelSettings object's name as its display key; any other object, including null,
 * gets the empty string.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.render;

import com.fenvonor.dicomTk.waveform.model.ChannelSettings;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;

public class WaveformModelLabelProvider implements KeyProvider {
    @Override
    public String keyOf(Object o) {
        String val = "";
        if (o instanceof ChannelSettings) {
            ChannelSettings model = (ChannelSettings) o;
            val = model.getName();
        }
        return val;
    }
}
