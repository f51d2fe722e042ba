/*
 * Action that, when fired, builds ResetSettings with false and sets resetMPRVRRotationCenter, the
 * same flag ResetMprVrRotationCenterAction sets. It then passes the settings to the ResetManager's
 * performReset, so both actions make the same request.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ResetMprVrRotationCenterFlagAction extends ActionBase {

	private final ResetManager functionPanelView;
	
	ResetMprVrRotationCenterFlagAction(final ResetManager functionPanelView, final String key) {
		super(key);
		this.functionPanelView = functionPanelView;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ResetSettings resetSettings = new ResetSettings(false);
		resetSettings.resetMPRVRRotationCenter = true;
		functionPanelView.performReset(resetSettings);
	}
}
