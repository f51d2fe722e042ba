/*
 * Toggle for puck-style contour editing. A selected click starts puck editing, and an unselected
 * one restores the panel's active state. setSelected records the command in the tab state only on
 * a change from unselected to selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * VesselContourPuckToolAction class.
 * </p>
 */
class VesselContourPuckToolAction extends ResourceAction
{
	final VesselController controller;

	VesselContourPuckToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		if (target.isSelected()) {
			controller.getVesselPanel().startPuckContourEditing();
		}
		else {
			controller.getVesselPanel().setActive();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSelected(boolean isSel) {
		boolean oldState = this.isSelected();
		super.setSelected( isSel );
		// Deselecting through setSelected does not call setActive.
		if (!oldState && this.isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}

	}
}
