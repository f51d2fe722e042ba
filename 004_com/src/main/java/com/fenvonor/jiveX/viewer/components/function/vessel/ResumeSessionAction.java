package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ResumeSessionAction class.
 * </p>
 */
class ResumeSessionAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ResumeSessionAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ResumeSessionAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * closeDialogAndDeselect.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The panel field is read directly; it is the same object getVesselPanel returns.
		controller.vesselPanel.closeDialogAndDeselect();
	}
}
