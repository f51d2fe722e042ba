/*
 * Action that, when fired, calls deactivateViewports on the viewer. It does not touch the flip
 * setting held in the view settings.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class FlipViewAction extends ActionBase {

	/**
	 * Owning action set that holds the viewer.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	FlipViewAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// No argument or selection flag is used, so every dispatch makes the same call.
		section.viewer.deactivateViewports();
	}

}
