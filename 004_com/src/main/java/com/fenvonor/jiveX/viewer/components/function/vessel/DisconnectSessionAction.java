package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * DisconnectSessionAction class.
 * </p>
 */
class DisconnectSessionAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for DisconnectSessionAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	DisconnectSessionAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * hideAndClearLayout.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The panel field is read directly; it is the same object getVesselPanel returns.
		controller.vesselPanel.hideAndClearLayout();
	}
}
