/*
 * Action that hands its selected state to the viewer's preset switch on every dispatch.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ApplyPresetAction extends ResourceAction {

	/**
	 * Owning action set through which the viewer is reached.
	 */
	final ViewingSectionActions section;

	/**********************************************
	 * Construction and destruction
	 **********************************************/

	ApplyPresetAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	 * Action
	 **********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// No preset name or index goes with the call, only the boolean selection flag.
		section.viewer.applyPreset(isSelected());
	}

}
