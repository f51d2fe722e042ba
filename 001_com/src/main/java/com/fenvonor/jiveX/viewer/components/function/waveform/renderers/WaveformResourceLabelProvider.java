/*
 * Supplies the display key for combo items by translating a MeasurementKey's label through the
 * waveform resource registry, which is fetched again on every call. Any other item, including
 * null, yields an empty string.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.renderers;

import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

public class WaveformResourceLabelProvider implements KeyProvider {

	@Override
	public String keyOf(Object item) {
		String label = "";

		if(item instanceof MeasurementKey) {
			MeasurementKey key = (MeasurementKey)item;
			ResourceActionRegistry manager = ResourceManager.getRegistry(ResourcePath.WAVEFORM);
			label=manager.getText(key.getLabel());
		}

		return label;
	}

}
