package com.fenvonor.tools.util;

/**
 * An object that holds resources (listeners, images, threads) that its owner releases by calling
 * {@link #dispose()} when the object is no longer used.
 */
public interface Disposable {

	/**
	 * Releases the resources of this object.
	 */
	void dispose();
}
