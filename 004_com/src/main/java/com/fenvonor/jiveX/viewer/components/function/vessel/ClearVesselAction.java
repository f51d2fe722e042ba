package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ClearVesselAction class.
 * </p>
 */
class ClearVesselAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ClearVesselAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ClearVesselAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * clearVessel.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; the panel decides what counts as the selected vessel.
		controller.getVesselPanel().clearVessel();
	}
}
