/*
 * Tells a tracing thread, started at construction, about each AWT event just before and just after
 * the standard dispatch handles it.
 */
package com.fenvonor.tools.awt.event.tracing;

import java.awt.AWTEvent;
import java.awt.EventQueue;

public class TracingEventQueue extends EventQueue {

	private TracingEventQueueThread tracingThread 
			= new TracingEventQueueThread(100);
	
	public TracingEventQueue() {
		tracingThread.start();
	}

	@Override
	protected void dispatchEvent(AWTEvent event) {
		tracingThread.eventDispatched(event);
		super.dispatchEvent(event);
		tracingThread.eventProcessed(event);
	}
	
}
