/*
 * Plain action that saves the aneurysm measurements through the vessel panel. It ignores the
 * event, so each trigger makes exactly one call.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class SaveMaximumAneurysmDiameterAction extends ActionBase
{
	final VesselController controller;

	SaveMaximumAneurysmDiameterAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * saveAneurysmMeasurements.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		controller.getVesselPanel().saveAneurysmMeasurements();
	}
}
