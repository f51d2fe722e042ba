package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ReportSaveAction class.
 * </p>
 */
class ReportSaveAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ReportSaveAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ReportSaveAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * uploadPdfReport.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger starts one upload call.
		controller.getVesselPanel().uploadReport();
	}
}
