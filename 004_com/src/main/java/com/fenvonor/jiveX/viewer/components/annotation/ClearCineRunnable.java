/*
 * Runnable that refreshes the cine controls by calling FullscreenController.clearCine when run.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

/* package-private */
class ClearCineRunnable implements Runnable {
	final FullscreenController controller;

	ClearCineRunnable(FullscreenController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.clearCine();
	}
}
