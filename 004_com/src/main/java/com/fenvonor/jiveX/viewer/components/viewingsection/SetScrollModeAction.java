/*
 * Action that writes its selected state into the scroll mode flag of the viewer context's view
 * settings.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class SetScrollModeAction extends ResourceAction {

	/**
	 * Owning action set whose viewer context holds the settings.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destiuction
	**********************************************/
	
	SetScrollModeAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The value goes straight into the shared view settings. No refresh is requested, unlike
		// the rotation action.
		section.viewer.getContext().getViewSettings().setScrollMode( isSelected() );
	}

}
