/*
 * Action that only signals a forceRebuild change to the owning section, whatever its selected
 * state.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class RebuildGridAction extends ResourceAction {

	/**
	 * Owning action set whose notifyChange receives the key.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RebuildGridAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The selection flag is not part of the notification. Only the key string is sent.
		section.notifyChange("forceRebuild");
	}

}
