/*
 * Action that stores its selected state as the rotation setting and then refreshes the viewport
 * manager from the same context.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ApplyRotationAction extends ResourceAction {

	/**
	 * Owning action set. Its viewer's context holds both the settings and the viewport manager.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ApplyRotationAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The value is written before the refresh below, so the refresh runs only after the new
		// rotation is stored.
		section.viewer.getContext().getViewSettings().setRotation(isSelected());
		section.viewer.getContext().getViewportManager().refresh();
	}

}
