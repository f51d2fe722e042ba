package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ShowVesselFinderAction class.
 * </p>
 */
class ShowVesselFinderAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ShowVesselFinderAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ShowVesselFinderAction(VesselController controller, String id) {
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
		// This is the same panel call that ConnectToServerAction makes.
		controller.getVesselPanel().showVesselFinder();
	}
}
