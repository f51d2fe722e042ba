/*
 * Action that forwards a forceRebuild change notification to the owning section on each firing.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class RebuildSeriesAction extends ResourceAction {

	/**
	 * Owning action set that receives the change.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RebuildSeriesAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Only the key string is sent. Neither the event nor isSelected() is read here.
		section.notifyChange("forceRebuild");
	}

}
