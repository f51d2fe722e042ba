package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ReportNavigateUpAction class.
 * </p>
 */
class ReportNavigateUpAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ReportNavigateUpAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ReportNavigateUpAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * previousPage.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// No bound check happens here; the panel handles the first-page case.
		controller.getVesselPanel().showPreviousPage();
	}
}
