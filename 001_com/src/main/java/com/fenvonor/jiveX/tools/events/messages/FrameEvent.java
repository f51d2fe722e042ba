package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Rich value event for frames being moved, resized, shown or changing their layout.
 */
public class FrameEvent extends RVEvent<FrameEvent.FrameEventType> {

	public enum FrameEventType implements RVEventType {
		FRAME_MOVED_AND_MOUSE_RELEASED, FRAME_RESIZED_AND_MOUSE_RELEASED, FRAME_SHOWN, FRAME_LAYOUT_CHANGED
	}

	/**
	 * Every frame event goes to the General group and is marked for immediate dispatch rather than
	 * queued.
	 */
	public FrameEvent(final FrameEventType type) {
		super(RVEventGroup.General, type);
		sendImmediately();
	}
}
