/*
 * Event in the General group that pairs a component-controlling type with a TOGGLE_STATUS kept in
 * a plain field rather than stored through putProperty.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener.ComponentControllingEventType;
import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener.TOGGLE_STATUS;

public class ComponentControllingEvent extends RVEvent<ComponentControllingEventType> {

	private TOGGLE_STATUS isEnable;

	public ComponentControllingEvent(ComponentControllingEventType type,
			TOGGLE_STATUS toggleStatus) {
		super(RVEventGroup.General, type);
		// The status is stored before sendImmediately, so it is already in place when that call
		// runs.
		setToggleStatus(toggleStatus);
		sendImmediately();
	}

	public TOGGLE_STATUS getToggleStatus() {
		return isEnable;
	}

	public void setToggleStatus(TOGGLE_STATUS controllingEventType) {
		this.isEnable = controllingEventType;
	}
}
