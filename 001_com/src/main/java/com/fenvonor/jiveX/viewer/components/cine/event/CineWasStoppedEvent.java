package com.fenvonor.jiveX.viewer.components.cine.event;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class CineWasStoppedEvent extends RVEvent<CineWasStoppedEvent.CineEventType> {
	 

	/**
	 * Event
	 */
	public enum CineEventType implements RVEventType {
		CINE_WAS_STOPPED;
	}

	
	/**
	 * Constructor
	 * @param eventType the eventtype
	 * @param source the source of this event
	 */
	public CineWasStoppedEvent(CineEventType eventType, Object source) {
		// The group and type are fixed by the super call.
		super(RVEventGroup.VB_CINE, eventType);
		// The source is set before sendImmediately, so it is in place when that call runs.
		// Creating an instance already calls sendImmediately.
		setSource(source);
		sendImmediately();
	}
}
