/*
 * Swing action that runs the options controller's reset step on every action event, in the same
 * way that the apply action runs apply.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ResetAction extends ActionBase {
	final WaveformOptionsController controller;
	
	ResetAction(final WaveformOptionsController controller, final String key) {
		super(key);
		this.controller = controller;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		// The event is not inspected.
		controller.reset();
	}

}
