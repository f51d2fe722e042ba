/*
 * Toggle for vessel identification. Before identification is turned on, the analysis manager's
 * selection is synced. It is turned off on deselection, whether that comes from the button or from
 * setSelected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;

/**
 * The action representing the identify command.
 */
class IdentifyVesselAction extends ResourceAction
{
	final VesselController controller;

	IdentifyVesselAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		if (target.isSelected()) {
			VesselAnalysisManager.getInstance().syncSelection();
			controller.getVesselPanel().setIdentifyActive(true);
		}
		else {
			controller.getVesselPanel().setIdentifyActive(false);
		}

	}

	@Override
	public void setSelected(boolean isSel) {
		// The sync runs before the state changes, on every call with true, even when the action is
		// already selected.
		if (isSel) {
			VesselAnalysisManager.getInstance().syncSelection();
		}
 		boolean oldState = this.isSelected();
		super.setSelected( isSel );
		if (oldState && !isSel) {
			controller.getVesselPanel().setIdentifyActive(false);
		}
		// The command is recorded only on a change from unselected to selected, after any
		// deactivation branch above.
		if (!oldState && this.isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}

	}
}
