package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

/**
 * Clears the section's model.
 */
class ClearViewAction extends ResourceAction {

	final ViewingSection section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ClearViewAction(final ViewingSection section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Unlike the thumbnail tree action, no repaint event is sent after clearing.
		section.getModel().clear();
	}
}
