package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ReportNavigateDownAction class.
 * </p>
 */
class ReportNavigateDownAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ReportNavigateDownAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ReportNavigateDownAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * nextPage.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// No bound check happens here; the panel handles the last-page case.
		controller.getVesselPanel().showNextPage();
	}
}
