/*
 * Action that reports a forceRebuild change to the owning section on every dispatch, without
 * reading the event.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class RebuildLayoutAction extends ResourceAction {

	/**
	 * Owning action set that receives the change.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RebuildLayoutAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The notification carries the same key as the other rebuild actions, with no
		// layout-specific data.
		section.notifyChange("forceRebuild");
	}

}
