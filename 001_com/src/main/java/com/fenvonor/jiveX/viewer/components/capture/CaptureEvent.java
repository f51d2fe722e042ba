/*
 * Wraps the capture update signal as an event in the ViewerBean group, marked for immediate
 * sending.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/** A wrapper for ViewerBean events */
public class CaptureEvent extends RVEvent<CaptureEvent.CaptureEventType>
{
	public static enum CaptureEventType implements RVEventType
	{
		UPDATESAVEDVIEW
	}

	/**
	 * Every instance is sent immediately, so callers need no separate sendImmediately call.
	 */
	public CaptureEvent(CaptureEventType eventType)
	{
		super(RVEventGroup.ViewerBean, eventType);
		sendImmediately();
	}
}
