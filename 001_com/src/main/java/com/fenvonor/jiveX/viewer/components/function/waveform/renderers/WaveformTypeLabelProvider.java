/*
 * Supplies the display key for combo items. A GridLayout2 yields its label, and any other item,
 * including null, yields an empty string.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.renderers;

import com.fenvonor.dicomTk.waveform.model.GridLayout2;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;

public class WaveformTypeLabelProvider implements KeyProvider {

	@Override
	public String keyOf(Object item) {
		String label = "";

		if(item instanceof GridLayout2) {
			label=((GridLayout2)item).getLabel();
		}

		return label;
	}

}
