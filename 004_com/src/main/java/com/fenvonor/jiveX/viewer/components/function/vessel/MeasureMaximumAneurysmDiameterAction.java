/*
 * Toggle that turns maximum aneurysm diameter measurement on or off in the vessel panel. An
 * unselected click also restores the panel's active state. setSelected forwards the requested
 * state on every call and records the command only on a change to selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

class MeasureMaximumAneurysmDiameterAction extends ResourceAction
{
	final VesselController controller;

	MeasureMaximumAneurysmDiameterAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		if (target.isSelected()) {
			controller.getVesselPanel().measureMaximumAneurysmDiameter(true);
		}
		else {
			controller.getVesselPanel().measureMaximumAneurysmDiameter(false);
			controller.getVesselPanel().setActive();
		}
	}

	@Override
	public void setSelected(boolean isSel) {
 		boolean oldState = this.isSelected();
		super.setSelected( isSel );
		// This runs on every call, even when the state did not change, so calling
		// setSelected(true) twice calls measureMaximumAneurysmDiameter(true) twice.
		controller.getVesselPanel().measureMaximumAneurysmDiameter(isSel);
		if (!oldState && this.isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}
	}
}
