/*
 * Action that calls the viewer's showHelp method on every dispatch, with no input from the event.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ShowHelpAction extends ActionBase {

	/**
	 * Owning action set through which the viewer is reached.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ShowHelpAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// How and where help is shown is left to the viewer.
		section.viewer.showHelp();
	}

}
