/*
 * Action that asks the viewer to fit its view and keeps no state beyond the owning section.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class FitViewAction extends ActionBase {

	/**
	 * Owning action set through which the viewer is reached.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	FitViewAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**
	 * The event contents are ignored, so every trigger results in the same fitView call.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		section.viewer.fitView();
	}
}
