/*
 * Action that makes the viewer's overlays invisible. It pairs with the show overlay action, which
 * passes true to the same method.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class HideOverlayAction extends ActionBase {

	/**
	 * Owning action set through which the viewer is reached.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	HideOverlayAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// A constant false is sent regardless of the action's state, so this action can only hide
		// overlays.
		section.viewer.setOverlaysVisible(false);
	}

}
