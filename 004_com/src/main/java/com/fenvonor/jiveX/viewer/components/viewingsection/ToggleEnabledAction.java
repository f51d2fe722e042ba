/*
 * Check-style action whose only behaviour defined here is availability, tied to the diagnostic
 * tier. What firing it does is inherited from CheckAction.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.LicenseManager;

class ToggleEnabledAction extends CheckAction {

	/**
	 * Owning action set, stored like those of the sibling actions.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ToggleEnabledAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public boolean isAvailable() {
		// Queried from the license singleton on each call, so availability follows the current
		// tier.
		return LicenseManager.getInstance().isDiagnosticTier();
	}

}
