/*
 * Starts free rotation when the action fires while selected. It first records the action as the
 * active command, then passes the analysis manager's view root to the panel. An unselected action
 * does nothing.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

class FreeRotationToolAction extends ResourceAction
{
	final VesselController controller;

	FreeRotationToolAction(VesselController controller, String id) {
		super( id );

		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
			controller.getVesselPanel().startFreeRotate(controller.getSessionUserName());
		}
	}
}
