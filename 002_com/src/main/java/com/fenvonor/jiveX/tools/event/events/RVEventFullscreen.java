/*
 * Event in the General group with two types, fullscreen on and off, and no payload. The
 * constructor calls sendImmediately right after group and type are set.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventFullscreen extends RVEvent<RVEventFullscreen.RVEventFullscreenType> {

	public enum RVEventFullscreenType implements RVEventType {
		FULLSCREEN_ON, FULLSCREEN_OFF,
	}

	public RVEventFullscreen(RVEventFullscreenType type) {
		super(RVEventGroup.General, type);
		sendImmediately();
	}

}
