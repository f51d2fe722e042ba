/*
 * Action that copies its selected state into the flip flag of the viewer context's view settings.
 * It changes only that stored setting.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ApplyFlipAction extends ResourceAction {

	/**
	 * Owning action set that leads to the viewer and, through it, the shared context.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ApplyFlipAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// No viewport refresh is requested after this write, unlike the rotation action.
		section.viewer.getContext().getViewSettings().setFlip( isSelected());
	}

}
