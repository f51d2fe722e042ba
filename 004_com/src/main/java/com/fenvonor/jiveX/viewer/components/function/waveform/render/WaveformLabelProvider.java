/*
 * Supplies a LeadSpacing's label as its display key; any other object, including null, gets the
 * empty string.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.render;

import com.fenvonor.dicomTk.waveform.model.LeadSpacing;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;

public class WaveformLabelProvider implements KeyProvider {
    @Override
    public String keyOf(Object o) {
        String val = "";
        if (o instanceof LeadSpacing) {
            LeadSpacing model = (LeadSpacing) o;
            val = model.getLabel();
        }
        return val;
    }
}
