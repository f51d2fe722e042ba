/*
 * Plain action that removes the aneurysm measurements through the vessel panel. It ignores the
 * event, so every trigger makes exactly one call.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class RemoveMaximumAneurysmDiameterAction extends ActionBase
{
	final VesselController controller;

	RemoveMaximumAneurysmDiameterAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * removeAneurysmMeasurements.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		controller.getVesselPanel().removeAneurysmMeasurements();
	}
}
