/*
 * Entry point for sharing the mouse position: it starts and stops local sampling and sending, and
 * starts, stops and feeds replay of received positions. The public constructor builds the
 * transmitter, receiver and dispatcher with one shared logger and gives the dispatcher this
 * service. Incoming packets passed to getDispatcher().dispatch therefore come back through
 * startReception, stopReception and applySamples.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

public class MousePositionService {

	private final Logger logger = LoggerFactory.getInstance("jx.vb.mpex");
	private final MousePositionTransmitter transmitter;
	private final MousePositionReceiver receiver;
	private final MousePacketDispatcher dispatcher;

	public MousePositionService(final ImageViewerPanel viewer) {
		super();
		transmitter = new MousePositionTransmitter(logger, viewer);
		receiver = new MousePositionReceiver(logger, viewer);
		dispatcher = new MousePacketDispatcher(logger, this);
	}

	MousePositionService(final MousePositionTransmitter transmitter, final MousePositionReceiver receiver, final MousePacketDispatcher dispatcher) {
		super();
		this.transmitter = transmitter;
		this.receiver = receiver;
		this.dispatcher = dispatcher;
	}

	/**
	 * Both periods are in milliseconds for sampling, but the aggregation period is a count: how
	 * many samples go into each DATA packet.
	 */
	public void startTransmission(final int samplingPeriod, final int aggregationPeriod) {
		logger.debug("Enabling mouse position transmission, sampling period {}, aggregation period {}.", samplingPeriod, aggregationPeriod);
		transmitter.setSamplingPeriod(samplingPeriod);
		transmitter.setAggregationPeriod(aggregationPeriod);
		transmitter.start();
	}

	public void stopTransmission() {
		logger.debug("Disabling mouse position transmission.");
		transmitter.stop();
	}

	/**
	 * Periods are set before start because the receiver reads them only when starting.
	 */
	public void startReception(final int replayPeriod, final int timeoutPeriod) {
		logger.debug("Enabling mouse position reception, replay period {}, timeout period {}.", replayPeriod, timeoutPeriod);
		receiver.setReplayPeriod(replayPeriod);
		receiver.setTimeoutPeriod(timeoutPeriod);
		receiver.start();
	}

	public void stopReception() {
		logger.debug("Disabling mouse position reception.");
		receiver.stop();
	}

	public void applySamples(final List<MousePositionState> samples) {
		logger.debug("To apply {} mouse position samples.", samples.size());
		receiver.enqueue(samples);
	}

	public MousePacketDispatcher getDispatcher() {
		return dispatcher;
	}
}
