/*
 * Action that makes navigation the active left mouse button behaviour. It does this through a
 * static setter on LeftMouseButtonActions, so the choice is held globally rather than per viewer.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions;

import java.awt.event.ActionEvent;

class NavigateModeAction extends ResourceAction {

	/**
	 * Owning action set, kept for the same construction pattern as the other section actions.
	 */
	final ViewingSectionActions section;
		
	/**********************************************
	** Construction and destruction
	**********************************************/
	
	NavigateModeAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The rotate and tomosynthesis slab mode actions use the same static setter, each with its
		// own MouseAction constant.
		LeftMouseButtonActions.setActiveAction(LeftMouseButtonActions.MouseAction.NAVIGATE);
	}

}
