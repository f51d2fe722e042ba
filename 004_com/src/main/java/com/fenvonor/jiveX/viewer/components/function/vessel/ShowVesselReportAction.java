/*
 * Plain action that switches the vessel panel to its report view. It ignores the event, so each
 * trigger makes one call.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class ShowVesselReportAction extends ActionBase
{
	final VesselController controller;

	ShowVesselReportAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * showReport.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		controller.getVesselPanel().showVesselReport();
	}
}
