/*
 * Action that calls the viewer's resetLayout method each time it fires and uses no data from the
 * event.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ResetLayoutAction extends ActionBase {

	/**
	 * Owning action set that holds the viewer.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ResetLayoutAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// What the layout is reset to is decided inside the viewer.
		section.viewer.resetLayout();
	}

}
