package com.fenvonor.jiveX.viewer.model.capture;

/**
 * Calls the <code>Capture.refresh</code> method.
 */
class CaptureRefreshRunnable implements Runnable {
	/** parent model */
   	final Capture capture;

	/**
     * Constructs a new <code>CaptureRefreshRunnable</code> instance.
     */
	CaptureRefreshRunnable(Capture capture) {
		this.capture = capture;
    }

	/**
	 * Calls refresh on whatever thread runs this runnable, without any locking.
	 */
	public void run() {
		capture.refresh();
    }
}
