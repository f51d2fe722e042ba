package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ConnectToServerAction class.
 * </p>
 */
class ConnectToServerAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ConnectToServerAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ConnectToServerAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * showVesselFinder.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// This is the same panel call that ShowVesselFinderAction makes.
		controller.getVesselPanel().showVesselFinder();
	}
}
