/*
 * Cancel handler for the lead color chooser dialog; it does nothing, so the swatch keeps its
 * previous color.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorChooserCancelListener implements ActionListener {
	final ColorSwatchMouseAdapter swatchAdapter;

	ColorChooserCancelListener(ColorSwatchMouseAdapter swatchAdapter) {
		this.swatchAdapter = swatchAdapter;
	}

	@Override
	public void actionPerformed(ActionEvent e) {}
	
}
