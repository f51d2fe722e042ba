/*
 * Action that makes the tomosynthesis slab behaviour the active left mouse button action, using
 * the static setter on LeftMouseButtonActions.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions;

import java.awt.event.ActionEvent;

class TomosynthesisSlabModeAction extends ResourceAction {

	/**
	 * Owning action set, kept as in the other mode actions.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	TomosynthesisSlabModeAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The navigate and rotate mode actions use the same static setter. This one passes the
		// TOMOSYNTHESE_SLAB constant, and the choice is global rather than per viewer.
		LeftMouseButtonActions.setActiveAction(LeftMouseButtonActions.MouseAction.TOMOSYNTHESE_SLAB);
	}
}
