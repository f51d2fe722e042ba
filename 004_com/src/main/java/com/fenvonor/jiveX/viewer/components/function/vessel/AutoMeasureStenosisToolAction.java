/*
 * Toggle action for automatic stenosis measurement. Selecting the source button adds the
 * measurement, and deselecting it returns the panel to its active state. setSelected records the
 * command as active in the tab state only when the action changes from unselected to selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * AutoMeasureStenosisToolAction class.
 * </p>
 */
class AutoMeasureStenosisToolAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for AutoMeasureStenosisToolAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	AutoMeasureStenosisToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * addAutoStenosisMeasurement.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		if (target.isSelected()) {
			controller.getVesselPanel().addAutoStenosisMeasurement();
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
		// A repeated setSelected(true) leaves the active command as it is, and deselecting here
		// does not call setActive.
		if (!oldState && this.isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}
	}
}
