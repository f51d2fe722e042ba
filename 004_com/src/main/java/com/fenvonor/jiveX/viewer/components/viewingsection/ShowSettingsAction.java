/*
 * Action that calls the viewer's setAllRendering method on every dispatch and takes no argument
 * from the event.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ShowSettingsAction extends ActionBase {

	/**
	 * Owning action set. Its viewer field must be non-null when the action fires.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ShowSettingsAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		section.viewer.setAllRendering();
	}

}
