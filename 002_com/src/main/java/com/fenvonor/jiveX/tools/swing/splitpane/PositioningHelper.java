/*
 * Records a divider's target location and counts failed positioning attempts against a fixed
 * limit.
 */
package com.fenvonor.jiveX.tools.swing.splitpane;

class PositioningHelper {

	private final int maxPositioningAttempts;

	private int failedCounter;

	private int location;

	public PositioningHelper(int location, int maxAttempts) {
		this.location = location;
		this.maxPositioningAttempts = maxAttempts;
	}

	void handlePositioningAttemptFailed() {
		failedCounter++;
	}

	int getLocation() {
		return location;
	}

	/**
	 * With a limit of 3, this turns true after the third recorded failure.
	 */
	boolean isMaxAttemptsReached() {
		return failedCounter >= maxPositioningAttempts;
	}

}
