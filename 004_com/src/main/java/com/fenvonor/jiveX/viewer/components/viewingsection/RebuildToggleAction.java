/*
 * Licensed action that signals forceRebuild to the owning section. It counts as licensed only
 * while the license manager reports the diagnostic tier.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;
import com.fenvonor.jiveX.viewer.LicenseManager;

import java.awt.event.ActionEvent;

class RebuildToggleAction extends LicensedAction {

	/**
	 * Owning action set that receives the rebuild notification.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RebuildToggleAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The same key is sent whatever the license state is. Licensing is expressed only through
		// isLicensed.
		section.notifyChange("forceRebuild");
	}
	
	/**
	 * The result comes straight from the license singleton on each call, with no caching here.
	 */
	@Override
	public boolean isLicensed() {
		return LicenseManager.getInstance().isDiagnosticTier();
	}

}
