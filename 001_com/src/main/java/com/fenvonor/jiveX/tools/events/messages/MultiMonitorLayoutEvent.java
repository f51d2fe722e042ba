/*
 * Asks the StudyManager group to change the multi-monitor layout, with a flag saying whether the
 * layout is enabled. The flag is false until setLayoutEnabled is called. The event is not marked
 * for immediate sending, so it goes through the queued dispatcher.
 */
package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class MultiMonitorLayoutEvent extends RVEvent<MultiMonitorLayoutEvent.MultiMonitorLayoutEventType> {

	private boolean layoutEnabled = false;

	public MultiMonitorLayoutEvent(final MultiMonitorLayoutEventType type) {
		super(RVEventGroup.StudyManager, type);
	}

	public boolean isLayoutEnabled() {
		return layoutEnabled;
	}

	public void setLayoutEnabled(final boolean layoutEnabled) {
		this.layoutEnabled = layoutEnabled;
	}

	public enum MultiMonitorLayoutEventType implements RVEventType {
		CHANGE_MULTIMONITOR_LAYOUT
	}

}
