/*
 * Action that makes the viewer's overlays visible. It pairs with the hide overlay action, which
 * passes false to the same method.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ShowOverlayAction extends ActionBase {

	/**
	 * Owning action set through which the viewer is reached.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction ans destruction
	**********************************************/
	
	ShowOverlayAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// A constant true is sent whatever the action's state, so this action can only show
		// overlays.
		section.viewer.setOverlaysVisible(true);		
	}

}
