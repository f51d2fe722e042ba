package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * RemoveVesselAction class.
 * </p>
 */
class RemoveVesselAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for RemoveVesselAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	RemoveVesselAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger makes exactly this one call.
		controller.getVesselPanel().updateExtendState();
	}
}
