package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ClearContoursAction class.
 * </p>
 */
class ClearContoursAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ClearContoursAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ClearContoursAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * clearContours.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger makes exactly this one call.
		controller.getVesselPanel().clearContours();
	}
}
