/*
 * Runnable queued on the event thread that updates the function panel's cine controls through the
 * controller's stored host, after the fullscreen layout has changed.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

/* package-private */
class ResetLayoutRunnable implements Runnable {
	final FullscreenController controller;

	ResetLayoutRunnable(FullscreenController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.getHost().getViewerHolder().getModelAccessor().getMainAccessor().getViewerFunctions().getPanelModel().getPanelController().updateCineControls();
	}
}
