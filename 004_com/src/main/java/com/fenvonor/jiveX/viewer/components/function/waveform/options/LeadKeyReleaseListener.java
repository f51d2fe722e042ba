/*
 * Reports every key release, of any key, to the options controller.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LeadKeyReleaseListener extends KeyAdapter {
	final WaveformOptionsController controller;
	LeadKeyReleaseListener(final WaveformOptionsController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		// Presses and typed keys keep KeyAdapter's empty defaults, so only releases reach the
		// controller.
		controller.onLeadKeyReleased();
	}
}
