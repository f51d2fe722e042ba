package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * AddVesselAction class.
 * </p>
 */
class AddVesselAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for AddVesselAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	AddVesselAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger makes exactly this one call.
		controller.getVesselPanel().deleteVessel();
	}
}
