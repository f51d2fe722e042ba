/*
 * Plain action that switches the vessel panel to its analysis view. It ignores the event, so each
 * trigger makes one call.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class ShowVesselAnalysisAction extends ActionBase
{
	final VesselController controller;

	ShowVesselAnalysisAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * showAnalysis.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		controller.getVesselPanel().showVesselAnalysis();
	}
}
