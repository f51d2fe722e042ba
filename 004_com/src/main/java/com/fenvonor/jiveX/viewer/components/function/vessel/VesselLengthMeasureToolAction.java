/*
 * Toggle that starts a vessel length measurement when its button is selected. When it is not, the
 * analysis view's interaction mode is set to Navigate. setSelected only records the command on a
 * change from unselected to selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.integration.vessel.ToolMode;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;

class VesselLengthMeasureToolAction extends ResourceAction
{
	final VesselController controller;

	VesselLengthMeasureToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		if (target.isSelected()) {
			controller.getVesselPanel().addVesselLengthMeasurement();
		}
		else {
			// Deselecting does not go through setActive. It writes Navigate directly into the
			// analysis manager's state under the /AnalysisView/InteractionMode key.
			VesselAnalysisManager.getInstance().getStateManager().
					setValue("/AnalysisView/InteractionMode",ToolMode.Navigate);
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
