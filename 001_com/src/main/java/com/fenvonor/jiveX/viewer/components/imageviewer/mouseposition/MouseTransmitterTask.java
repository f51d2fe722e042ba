/*
 * Each run first sends the buffered samples if the buffer is full, then adds a new sample. A
 * capacity of n therefore sends n samples every n runs once the first n runs have filled it.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class MouseTransmitterTask implements Runnable {

	private final BlockingQueue<MousePositionState> buffer;
	private final MousePositionSampler sampler;
	private final MousePacketSender sender;

	/**
	 * Capacity comes from the aggregation period and must be at least one for ArrayBlockingQueue.
	 */
	MouseTransmitterTask(final int capacity, final MousePositionSampler sampler, final MousePacketSender sender) {
		super();
		this.sampler = sampler;
		this.sender = sender;
		buffer = new ArrayBlockingQueue<>(capacity);
	}

	@Override
	public void run() {
		if (buffer.remainingCapacity() == 0) {
			final List<MousePositionState> samplesToSend = new ArrayList<>(buffer.size());
			buffer.drainTo(samplesToSend);
			sender.send(sender.sendSamples(samplesToSend));
		}
		final MousePositionState newSample = sampler.sample();
		buffer.add(newSample);
	}
}
