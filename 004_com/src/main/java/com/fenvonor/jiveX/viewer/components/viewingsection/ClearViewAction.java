/*
 * Action that clears the viewer reached through the owning section. Unlike the thumbnail tree
 * variant, it sends no repaint event afterwards.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ClearViewAction extends ResourceAction {

	/**
	 * Owning action set that holds the viewer to clear.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ClearViewAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Deciding what clearing removes is left entirely to the viewer.
		section.viewer.clear();
	}
}
