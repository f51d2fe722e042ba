/*
 * Unbounded thread-safe queue shared by the receiver, which adds samples, and its task, which
 * polls them.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class MouseSampleQueue {

	private final BlockingQueue<MousePositionState> samples = new LinkedBlockingQueue<>();

	BlockingQueue<MousePositionState> getSamples() {
		return samples;
	}
}
