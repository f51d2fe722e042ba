package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * RemoveStenosisAction class.
 * </p>
 */
class RemoveStenosisAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for RemoveStenosisAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	RemoveStenosisAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * applyVesselAction.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger makes exactly this one call.
		controller.getVesselPanel().applyVesselAction();
	}
}
