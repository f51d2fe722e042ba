/*
 * Toggle that adds a vessel marker when selected and returns the panel to its active state when
 * deselected. This works both for button clicks and for changes made through setSelected.
 * setSelected also records the command as active when the action changes from unselected to
 * selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * VesselCrossSectionToolAction class.
 * </p>
 */
class VesselCrossSectionToolAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for VesselCrossSectionToolAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	VesselCrossSectionToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * addVesselMarker.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		if (target.isSelected()) {
			controller.getVesselPanel().addVesselMarker();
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
		super.setSelected( isSel );
		// These branches compare oldState with the isSel argument, so a repeated call with the
		// same value adds no second marker.
		if (oldState && !isSel) {
			controller.getVesselPanel().setActive();
		}
		else if ( !oldState && isSel) {
			// When the action is selected through setSelected, this method adds the marker itself,
			// just as a selected click does in actionPerformed.
			controller.getVesselPanel().addVesselMarker();
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}
	}
}
