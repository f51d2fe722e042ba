/*
 * Check-style action that turns the viewer feature off. It is offered only while the license
 * manager reports the diagnostic tier.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.LicenseManager;

import java.awt.event.ActionEvent;

class DisableFeatureAction extends CheckAction {

	/**
	 * Owning action set that holds the viewer whose feature flag is changed.
	 */
	final ViewingSectionActions section;

	/**********************************************
	 ** Construction and destruction
	 **********************************************/

	DisableFeatureAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	 * Action
	 **********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Passes a constant false and does not consult the action's own selected state.
		section.viewer.setFeatureEnabled(false);
	}

	/**
	 * Availability is read from the license singleton on each call, so a tier change shows at the
	 * next check.
	 */
	@Override
	public boolean isAvailable() {
		return LicenseManager.getInstance().isDiagnosticTier();
	}
}
