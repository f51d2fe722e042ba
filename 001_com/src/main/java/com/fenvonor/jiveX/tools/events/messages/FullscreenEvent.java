/*
 * Carries a fullscreen on or off request, with a frame and a monitor index, to the StudyManager
 * group. It extends the raw RVEvent, and its constructor accepts any RVEventType. It is not marked
 * for immediate sending, so it goes to the queued dispatcher.
 */
package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import javax.swing.JFrame;

public class FullscreenEvent extends RVEvent {

	private JFrame frame;

	/**
	 * Defaults to 0 unless setMonitorIndex is called.
	 */
	private int monitorIndex = 0;

	public enum FullscreenEventType implements RVEventType {
		TOGGLE_FULLSCREEN_ON, TOGGLE_FULLSCREEN_OFF
	}

	public FullscreenEvent(final RVEventType type) {
		super(RVEventGroup.StudyManager, type);
	}

	public JFrame getFrame() {
		return frame;
	}

	public void setFrame(final JFrame frame) {
		this.frame = frame;
	}

	public int getMonitorIndex() {
		return monitorIndex;
	}

	public void setMonitorIndex(final int monitorIndex) {
		this.monitorIndex = monitorIndex;
	}
}
