/*
 * Check-style action that turns the viewer feature on. Like its disable counterpart, it is
 * available only in the diagnostic tier.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.LicenseManager;

import java.awt.event.ActionEvent;

class EnableFeatureAction extends CheckAction {

	/**
	 * Owning action set that holds the viewer whose feature flag is changed.
	 */
	final ViewingSectionActions section;

	/**********************************************************
	 ** Construction and destruction
	 **********************************************************/

	EnableFeatureAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	 * Action
	 **********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Passes a constant true, whatever the check state of the action is.
		section.viewer.setFeatureEnabled(true);
	}

	/**
	 * Returns the license singleton's current answer with no caching, so availability always
	 * follows the present tier.
	 */
	@Override
	public boolean isAvailable() {
		return LicenseManager.getInstance().isDiagnosticTier();
	}
}
