/*
 * Toggle for manual stenosis measurement. Selecting it puts the panel into stenosis measure mode,
 * and deselecting it restores the active state. setSelected records the command on a change to
 * selected and also calls setActive when the action changes to unselected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * ManualMeasureStenosisAction class.
 * </p>
 */
class ManualMeasureStenosisAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ManualMeasureStenosisAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ManualMeasureStenosisAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * setStenosisMeasureMode.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		if (target.isSelected()) {
			controller.getVesselPanel().setStenosisMeasureMode();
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
		else if (oldState && !this.isSelected()) {
			// A deselection made through setSelected leaves measure mode here, just as an
			// unselected click does in actionPerformed.
			controller.getVesselPanel().setActive();
		}
	}
}
