/*
 * Periodically samples the local pointer and sends the samples out in batches. start replaces any
 * running executor, schedules a new MouseTransmitterTask every sampling period with a buffer sized
 * by the aggregation period, and sends the sampling period in a START packet. stop cancels the
 * task, then sends an empty position followed by STOP.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.tools.control.log.Logger;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class MousePositionTransmitter {

	private final Logger logger;
	private final MouseExecutorFactory executorFactory;
	private final MousePositionSampler sampler;
	private final MousePacketSender sender;
	private ScheduledExecutorService executor = null;
	/**
	 * Defaults: a sample every 100 ms, sent in groups of 10, so about one DATA packet per second,
	 * the first on the eleventh run about 1.1 s after start.
	 */
	private int samplingPeriod = 100;
	private int aggregationPeriod = 10;

	MousePositionTransmitter(final Logger logger, final ImageViewerPanel viewer) {
		this(logger, new MouseExecutorFactory(), new MousePositionSampler(viewer), new MousePacketSender(logger));
	}

	MousePositionTransmitter(final Logger logger, final MouseExecutorFactory executorFactory, final MousePositionSampler sampler,
							 final MousePacketSender sender) {
		super();
		this.logger = logger;
		this.executorFactory = executorFactory;
		this.sampler = sampler;
		this.sender = sender;
	}

	void setSamplingPeriod(final int samplingPeriod) {
		this.samplingPeriod = samplingPeriod;
		logger.debug("Set new sampling period to transmitter: {}", samplingPeriod);
	}

	int getSamplingPeriod() {
		return samplingPeriod;
	}

	void setAggregationPeriod(final int aggregationPeriod) {
		this.aggregationPeriod = aggregationPeriod;
		logger.debug("Set new aggregation period to transmitter: {}", aggregationPeriod);
	}

	int getAggregationPeriod() {
		return aggregationPeriod;
	}

	void start() {
		if (executor != null) {
			logger.debug("Old executor still present when starting transmission.");
			executor.shutdownNow();
		} else {
			logger.debug("Executor state clear when starting transmission.");
		}
		executor = executorFactory.newTransmitterExecutor();
		executor.scheduleAtFixedRate(new MouseTransmitterTask(getAggregationPeriod(), sampler, sender),
				getSamplingPeriod(), getSamplingPeriod(), TimeUnit.MILLISECONDS);
		// The START packet carries the sampling period, which a receiving dispatcher uses as its
		// replay period, so samples replay at the rate they were taken.
		sender.send(sender.sendStart(samplingPeriod));
		logger.debug("Started transmission executor.");
	}

	void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
			// Samples still in the task's buffer are dropped; the empty position goes out before
			// STOP, while the receiving side still accepts samples.
			sender.send(sender.sendEmptyPosition());
			sender.send(sender.sendStop());
			logger.debug("Transmission executor terminated on stop.");
		} else {
			logger.debug("Transmission executor not running when attempted to stop.");
		}
	}
}
