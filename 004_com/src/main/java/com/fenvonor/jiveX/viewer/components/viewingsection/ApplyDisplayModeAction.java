/*
 * Action that passes its own selected state to the viewer's display mode each time it fires. The
 * owning ViewingSectionActions supplies the viewer.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ApplyDisplayModeAction extends ResourceAction {

	/**
	 * Owning action set. Each dispatch reads its viewer field, so it must be non-null before the
	 * action fires.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ApplyDisplayModeAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Sends the action's current selection flag rather than a fixed value.
		section.viewer.applyDisplayMode(isSelected());
	}

}
