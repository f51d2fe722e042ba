/*
 * Supplies the display key for combo items. An ItemLabel yields its label, and any other item,
 * including null, yields an empty string.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.renderers;

import com.fenvonor.dicomTk.waveform.model.ItemLabel;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;

public class WaveformLabelProvider implements KeyProvider {

	@Override
	public String keyOf(Object item) {
		String label = "";

		if(item instanceof ItemLabel) {
			label=((ItemLabel)item).getLabel();
		}

		return label;
	}

}
