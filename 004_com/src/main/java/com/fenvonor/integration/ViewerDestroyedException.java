package com.fenvonor.integration;

/**
 * Exception signalling that the viewer has been destroyed.
 */
public class ViewerDestroyedException extends Exception {
	/**
	 * Checked exception, so callers of open and load methods must declare or catch it.
	 */
	public ViewerDestroyedException(String message) {
		super(message);
	}
}
