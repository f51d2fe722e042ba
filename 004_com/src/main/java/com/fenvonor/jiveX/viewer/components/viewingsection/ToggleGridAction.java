/*
 * Action that calls the viewer's toggleGrid method on every dispatch and ignores the event.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ToggleGridAction extends ActionBase {

	/**
	 * Owning action set through which the viewer is reached.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ToggleGridAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// This action keeps no selection state. The grid's current state is whatever the viewer
		// tracks.
		section.viewer.toggleGrid();
	}

}
