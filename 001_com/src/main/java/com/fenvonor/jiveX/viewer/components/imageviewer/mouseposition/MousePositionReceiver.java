/*
 * Replays received mouse samples on this viewer. enqueue adds samples to a shared queue only while
 * an executor exists. start schedules a new MouseReceiverTask that takes one sample per replay
 * period and hands it to the applier on the EDT. stop shuts the executor down, empties the queue
 * and clears the marker. The periods are read only in start, so setters must be called before it.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.tools.control.log.Logger;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class MousePositionReceiver {

	private final Logger logger;
	private final MouseExecutorFactory executorFactory;
	private final MouseSampleQueue queue;
	private final MousePositionApplier applier;
	private ScheduledExecutorService executor = null;
	/**
	 * Defaults in milliseconds: one sample every 100 ms, giving up after 10000 ms without samples.
	 */
	private int replayPeriod = 100;
	private int timeoutPeriod = 10000;

	MousePositionReceiver(final Logger logger, final ImageViewerPanel viewer) {
		this(logger, new MouseExecutorFactory(), new MouseSampleQueue(), new MousePositionApplier(logger, viewer));
	}

	MousePositionReceiver(final Logger logger, final MouseExecutorFactory executorFactory, final MouseSampleQueue queue,
						  final MousePositionApplier applier) {
		super();
		this.logger = logger;
		this.executorFactory = executorFactory;
		this.queue = queue;
		this.applier = applier;
	}

	void setReplayPeriod(final int replayPeriod) {
		this.replayPeriod = replayPeriod;
		logger.debug("Set new replay period to receiver: {}", replayPeriod);
	}

	int getReplayPeriod() {
		return replayPeriod;
	}

	void setTimeoutPeriod(final int timeoutPeriod) {
		this.timeoutPeriod = timeoutPeriod;
		logger.debug("Set new timeout period to receiver: {}", timeoutPeriod);
	}

	int getTimeoutPeriod() {
		return timeoutPeriod;
	}

	void start() {
		if (executor != null) {
			logger.debug("Old executor still present when starting reception.");
			// Restarting discards the previous executor and its task, so the new task begins with
			// a fresh idle timer.
			executor.shutdownNow();
		} else {
			logger.debug("Executor state clear when starting reception.");
		}
		executor = executorFactory.newReceiverExecutor();
		executor.scheduleAtFixedRate(new MouseReceiverTask(getTimeoutPeriod(), queue, applier), getReplayPeriod(),
				getReplayPeriod(), TimeUnit.MILLISECONDS);
		logger.debug("Started reception executor.");
	}

	void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
			queue.getSamples().clear();
			// Clearing goes through the EDT like every other applier call.
			SwingTool.runLaterOnEdt(applier::clearMousePosition);
			logger.debug("Reception executor terminated on stop.");
		} else {
			logger.debug("Reception executor not running when attempted to stop.");
		}
	}

	void enqueue(final List<MousePositionState> samples) {
		// Samples that arrive before start or after stop are dropped and only logged.
		if (executor != null) {
			final boolean result = queue.getSamples().addAll(samples);
			logger.debug("Enqueued {} mouse positions with result {}.", samples.size(), result);
		} else {
			logger.debug("Reception executor not running when attempted to apply mouse positions.");
		}
	}
}
