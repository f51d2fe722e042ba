package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * SaveStenosisAction class.
 * </p>
 */
class SaveStenosisAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for SaveStenosisAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	SaveStenosisAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * refreshThreeD.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger makes exactly this one call.
		controller.getVesselPanel().refreshThreeD();
	}
}
