/*
 * Plain action that asks the controller's vessel panel to add an automatic aneurysm measurement.
 * It ignores the event, so each trigger makes one call.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class AutoMeasureAneurysmToolAction extends ActionBase
{
	final VesselController controller;

	AutoMeasureAneurysmToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * addAutoAneurysmMeasurement.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		controller.getVesselPanel().addAutoAneurysmMeasurement();
	}
}
