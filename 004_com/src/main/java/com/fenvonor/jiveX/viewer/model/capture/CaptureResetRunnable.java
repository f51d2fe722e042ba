package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;

/**
 * Called to reset the capture.
 */
class CaptureResetRunnable implements Runnable {
	/** view model */
	final ModelAccessor modelAccessor;

	/** parent model */
   	final Capture capture;

	/**
     * Constructs a new <code>CaptureResetRunnable</code> instance.
     */
	CaptureResetRunnable(Capture model, ModelAccessor modelAccessor) {
		this.capture = model;
		this.modelAccessor = modelAccessor;
    }

	/**
	 * The capture is reset first. Then only slot 0 has its pixel offset cleared; other slots keep
	 * theirs.
	 */
	public void run() {
		// reset the capture
		capture.reset();

		// reset the offset
		modelAccessor.getWorkspaceModel().getSlot(0).getSpacing().setPixelOffset(0, 0);
    }
}
