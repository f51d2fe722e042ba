/*
 * Maps a ParameterEntry to its localized label by looking up the entry's key in the waveform
 * resource registry; any other object, including null, maps to the empty string.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.render;

import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;
import com.fenvonor.tools.util.resource.ResourceKey;

public class ResourceLabelProvider implements KeyProvider {
    @Override
    public String keyOf(Object o) {
        String val = "";
        if (o instanceof ParameterEntry) {
            ParameterEntry model = (ParameterEntry) o;
            val = ResourceManager.getRegistry(ResourceKey.WAVEFORM).getString(model.getKey());
        }
        return val;
    }
}
