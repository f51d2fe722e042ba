/*
 * When OK is pressed, copies the chooser's color to the lead's swatch, then updates whichever
 * panel holds that swatch.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

class ColorChooserOkListener implements ActionListener {

	final JColorChooser colorChooser;
	final ColorSwatchMouseAdapter swatchAdapter;

	ColorChooserOkListener(ColorSwatchMouseAdapter swatchAdapter, JColorChooser colorChooser) {
		this.swatchAdapter = swatchAdapter;
		this.colorChooser = colorChooser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Color c = colorChooser.getColor();
		// Update the swatch color.
		swatchAdapter.colorPanel.swatch.setBackground(c);
		// A settings panel reapplies the default color and shows the lead view; any other parent
		// is cast to WaveformGridPanel and made editable, so a parent of another type would throw.
		if (swatchAdapter.colorPanel.parentPanel instanceof WaveformSettingsPanel) {
			((WaveformSettingsPanel) swatchAdapter.colorPanel.parentPanel).applyDefaultColor();
			((WaveformSettingsPanel) swatchAdapter.colorPanel.parentPanel).setLeadViewVisible(true);
		} else {
			((WaveformGridPanel) swatchAdapter.colorPanel.parentPanel).setEditable(true);
		}
		
	}
}
