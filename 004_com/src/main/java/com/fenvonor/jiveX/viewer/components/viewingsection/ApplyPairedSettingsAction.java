/*
 * Action that applies one selection flag to both the primary and the secondary pairing settings,
 * so the two always receive the same value.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ApplyPairedSettingsAction extends ResourceAction {

	/**
	 * Owning action set whose viewer context holds the pairing settings.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ApplyPairedSettingsAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Both writes go to the same view settings object, primary first and secondary second.
		// Each write reads isSelected() again at the moment it runs.
		section.viewer.getContext().getViewSettings().setPrimaryPairing(isSelected());
		section.viewer.getContext().getViewSettings().setSecondaryPairing(isSelected());
	}

}
