/*
 * Toggle for point measurement. When its button is selected, the click starts point measurement in
 * the finder, editor and analysis views, and when it is not selected the click returns the panel
 * to its active state. setSelected records the command in the tab state only when the action goes
 * from unselected to selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * PointMeasureToolAction class.
 * </p>
 */
class PointMeasureToolAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for PointMeasureToolAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	PointMeasureToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * actionPerformed.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		// The three views are started one after another by name. An unselected click does a single
		// setActive call instead.
		if (target.isSelected()) {
			controller.getVesselPanel().startPointMeasurement("VesselFinderView");
			controller.getVesselPanel().startPointMeasurement("VesselEditorView");
			controller.getVesselPanel().startPointMeasurement("AnalysisView");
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
