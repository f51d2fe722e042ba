/*
 * Action that calls the viewer's resetView method on every dispatch and ignores the event
 * contents.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ResetViewAction extends ActionBase {

	/**
	 * Owning action set through which the viewer is reached.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ResetViewAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// What the reset covers is left entirely to the viewer.
		section.viewer.resetView();
	}

}
