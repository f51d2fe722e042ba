package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ReconnectSessionAction class.
 * </p>
 */
class ReconnectSessionAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ReconnectSessionAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ReconnectSessionAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * closeDialog.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The panel field is read directly; it is the same object getVesselPanel returns.
		controller.vesselPanel.closeDialog();
	}
}
