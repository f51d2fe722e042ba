/*
 * Action whose dispatch calls isSelected on the viewer reached through the owning section.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NextImageAction extends ActionBase {

	/**
	 * Owning action set. Dispatch reads its viewer field, so the field must be set before the
	 * action fires.
	 */
	final ViewingSectionActions section;

	/*********************************************
	** Construction and destruction
	*********************************************/
	
	NextImageAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/*********************************************
	** Action
	*********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		section.viewer.isSelected();
	}
}
