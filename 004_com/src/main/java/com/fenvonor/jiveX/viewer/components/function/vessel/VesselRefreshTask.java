/*
 * Runnable queued by refreshLater. When it runs, it refreshes the viewports of the controller's
 * viewer.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.viewer.components.ToolBox2;

class VesselRefreshTask implements Runnable
{
	final VesselController controller;

	VesselRefreshTask(VesselController controller) {
		this.controller = controller;
	}

	/**
	 * Tells the viewports to rebuild.
	 */
	@Override
	public void run() {
		ToolBox2.refreshViewports(controller.viewer);
	}
}
