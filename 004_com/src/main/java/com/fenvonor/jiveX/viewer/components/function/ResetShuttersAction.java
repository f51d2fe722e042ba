/*
 * Action that, when fired, builds ResetSettings with false, sets the resetShutters flag and passes
 * the settings to the ResetManager's performReset. Each firing creates a fresh settings object.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ResetShuttersAction extends ActionBase {

	private final ResetManager functionPanelView;
	
	ResetShuttersAction( final ResetManager functionPanelView, final String key) {
		super(key);
		this.functionPanelView = functionPanelView;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ResetSettings resetSettings = new ResetSettings(false);
		resetSettings.resetShutters = true;
		functionPanelView.performReset(resetSettings);
		
	}
}
