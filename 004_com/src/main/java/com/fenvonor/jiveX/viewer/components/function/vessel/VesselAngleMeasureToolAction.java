/*
 * Toggle that adds a vessel angle measurement when its button is selected and restores the panel's
 * active state when it is not. setSelected records the command in vesselTabState only when the
 * action changes from unselected to selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

class VesselAngleMeasureToolAction extends ResourceAction
{
	final VesselController controller;

	VesselAngleMeasureToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		if (target.isSelected()) {
			controller.getVesselPanel().addVesselAngleMeasurement();
		}
		else {
			controller.getVesselPanel().setActive();
		}
	}

	@Override
	public void setSelected(boolean isSel) {
 		boolean oldState = this.isSelected();
		super.setSelected( isSel );
		if (!oldState && this.isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}
	}
}
