package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ReportEditAction class.
 * </p>
 */
class ReportEditAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ReportEditAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ReportEditAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * showReportWindow.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger opens the window through the panel.
		controller.getVesselPanel().showReportWindow();
	}
}
