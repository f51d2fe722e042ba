/*
 * Runs on the receiver's schedule and replays one queued sample per run on the EDT. While the
 * queue is empty it clears the marker each run, and once it has stayed empty for the timeout it
 * throws to end itself. For example, with 10000 the task stops ten seconds after the first empty
 * run.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import com.fenvonor.jiveX.tools.swing.SwingTool;

class MouseReceiverTask implements Runnable {

	private final int timeout;
	private final MouseSampleQueue queue;
	private final MousePositionApplier applier;
	private boolean idle = false;
	private long deadline = Long.MAX_VALUE;

	MouseReceiverTask(final int timeout, final MouseSampleQueue queue, final MousePositionApplier applier) {
		super();
		this.timeout = timeout;
		this.queue = queue;
		this.applier = applier;
	}

	@Override
	public void run() {
		if (queue.getSamples().isEmpty()) {
			SwingTool.runLaterOnEdt(applier::clearMousePosition);
			final long now = System.currentTimeMillis();
			if (!idle) {
				idle = true;
				deadline = now + timeout;
			}

			// throwing cancels further scheduled runs of this task
			if (now >= deadline) {
				throw new IllegalStateException("Mouse receiver exited due to lack of packets.");
			}
		} else {
			if (idle) {
				idle = false;
				deadline = Long.MAX_VALUE;
			}
			final MousePositionState sample = queue.getSamples().poll();
			SwingTool.runLaterOnEdt(() -> applier.applyPosition(sample));
		}
	}
}
