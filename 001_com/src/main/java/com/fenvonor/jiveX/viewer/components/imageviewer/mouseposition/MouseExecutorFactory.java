/*
 * Creates the scheduled executors that drive mouse position sending and replay; each call returns
 * a new single-thread executor, and every executor of one kind uses the same static thread
 * factory.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import com.fenvonor.tools.lang.thread.NamedThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

class MouseExecutorFactory {

	private static final ThreadFactory transmitterThreadFactory = new NamedThreadFactory("MousePositionExchange",
			"MousePositionTransmitter");
	private static final ThreadFactory receiverThreadFactory = new NamedThreadFactory("MousePositionExchange",
			"MousePositionReceiver");

	/**
	 * The caller owns the returned executor and must shut it down.
	 */
	ScheduledExecutorService newTransmitterExecutor() {
		return Executors.newSingleThreadScheduledExecutor(transmitterThreadFactory);
	}

	ScheduledExecutorService newReceiverExecutor() {
		return Executors.newSingleThreadScheduledExecutor(receiverThreadFactory);
	}
}
