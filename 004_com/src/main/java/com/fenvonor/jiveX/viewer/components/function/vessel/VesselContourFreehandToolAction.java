/*
 * Toggle for freehand contour editing. A selected click starts freehand editing on the vessel
 * panel, and an unselected click returns it to the active state. setSelected records the command
 * as active only on a change from unselected to selected and does not start or stop editing
 * itself.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * VesselContourFreehandToolAction class.
 * </p>
 */
class VesselContourFreehandToolAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for VesselContourFreehandToolAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	VesselContourFreehandToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		// Editing starts only from a click; selecting the action through setSelected does not
		// start it.
		if (target.isSelected()) {
			controller.getVesselPanel().startFreehandContourEditing();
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
		if (!oldState && this.isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}
	}
}
