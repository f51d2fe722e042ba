/*
 * Toggle for linear measurement. A selected click starts linear measurement in the
 * VesselFinderView, VesselEditorView and AnalysisView in that order, and an unselected click
 * restores the panel's active state. setSelected only records the command in vesselTabState on a
 * change from unselected to selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * LinearMeasureToolAction class.
 * </p>
 */
class LinearMeasureToolAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for LinearMeasureToolAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	LinearMeasureToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		// The source is cast to AbstractButton, so this handler expects events from toggle-capable
		// buttons and reads their state after the click.
		if (target.isSelected()) {
			controller.getVesselPanel().startLinearMeasurement("VesselFinderView");
			controller.getVesselPanel().startLinearMeasurement("VesselEditorView");
			controller.getVesselPanel().startLinearMeasurement("AnalysisView");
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
