package com.fenvonor.jiveX.viewer.components.function.waveform.renderers;

import com.fenvonor.dicomTk.waveform.model.ItemLabel;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;

/**
 * Labels ItemLabel entries; any other object, including null, gets an empty string.
 */
public class WaveformLabelProvider implements ItemLabelProvider {

	@Override
	public String getLabel(Object item) {
		String label = "";

		if(item instanceof ItemLabel) {
			label=((ItemLabel)item).getLabel();
		}

		return label;
	}

}
