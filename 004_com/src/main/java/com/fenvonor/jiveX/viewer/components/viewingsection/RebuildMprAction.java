/*
 * Action that signals forceRebuild to the owning section whenever it is triggered.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class RebuildMprAction extends ResourceAction {

	/**
	 * Owning action set that receives the change.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RebuildMprAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The key is identical to the one sent by the sibling rebuild actions. No selection state
		// or mpr data is attached.
		section.notifyChange("forceRebuild");
	}

}
