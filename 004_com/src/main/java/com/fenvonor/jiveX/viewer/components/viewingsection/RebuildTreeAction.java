/*
 * Action that notifies the owning section with the forceRebuild key whenever it fires.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class RebuildTreeAction extends ResourceAction {

	/**
	 * Owning action set that receives the change.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RebuildTreeAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The key matches the other rebuild actions, and nothing tree-specific is attached.
		section.notifyChange("forceRebuild");
	}

}
