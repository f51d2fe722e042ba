/*
 * Builds a FullscreenEvent of the given type that carries a frame and a monitor index, and returns
 * it typed as a plain RVEvent.
 */
package com.fenvonor.jiveX.tools.events.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.messages.FullscreenEvent;

import javax.swing.JFrame;

public class InspectorEvents {

	public static RVEvent<?> createFrameEvent(JFrame frame, int index, FullscreenEvent.FullscreenEventType type) {
		FullscreenEvent frameEvent = new FullscreenEvent(type);
		frameEvent.setFrame(frame);
		frameEvent.setMonitorIndex(index);
		return frameEvent;
	}


}
