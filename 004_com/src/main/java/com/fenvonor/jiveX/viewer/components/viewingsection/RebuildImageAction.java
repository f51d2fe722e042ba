/*
 * Action that raises the forceRebuild change on the owning section each time it fires.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class RebuildImageAction extends ResourceAction {

	/**
	 * Owning action set that receives the change.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RebuildImageAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Only the literal key is sent and no image is named, so the handler of the key decides
		// the scope of the rebuild.
		section.notifyChange("forceRebuild");
	}

}
