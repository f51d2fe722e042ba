/*
 * Enumerates fullscreen phases: two steady modes, two transitions, and UNKNOWN.
 */
package com.fenvonor.jiveX.viewer;

public enum FullscreenState {
	UNKNOWN,
	ENTERING_FULLSCREEN,
	EXITING_FULLSCREEN,
	FULLSCREEN_MODE_ACTIVE,
	REGULAR_MODE_ACTIVE;
}
