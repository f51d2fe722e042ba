/*
 * Action that makes rotation the active left mouse button behaviour by setting the static
 * selection in LeftMouseButtonActions. The setting is global, not tied to the section's viewer.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions;

import java.awt.event.ActionEvent;

class RotateModeAction extends ResourceAction {

	/**
	 * Owning action set, kept as in the other section actions.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RotateModeAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// This uses the same static setter as the navigate and tomosynthesis slab mode actions,
		// with the ROTATE constant.
		LeftMouseButtonActions.setActiveAction(LeftMouseButtonActions.MouseAction.ROTATE);
	}

}
