package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import java.awt.Color;

/** Selects the given color in the controller's color box */
class SelectColorTask implements Runnable {
	final Color rgb;
	final ShutterController	ctrl;

	SelectColorTask(ShutterController ctrl, Color rgb) {
		this.ctrl = ctrl;
		this.rgb = rgb;
	}

	@Override
	public void run() {
		// The color is fixed when the task is created. The box is only touched when run executes.
		ctrl.colorBox.setSelectedItem(rgb);
	}
}
