package com.fenvonor.jiveX.viewer.components.function.vessel;

/**
 * Runnable queued by refreshLater on the event dispatch thread.
 */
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
		// Disposing the viewport accessor is what makes the viewports rebuild.
		controller.viewer.getViewportAccessor().dispose();
	}
}
