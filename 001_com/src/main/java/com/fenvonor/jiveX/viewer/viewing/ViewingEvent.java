/*
 * Event of type IMAGE_VIEWER in the ViewerBean group; every instance calls sendImmediately in its
 * constructor.
 */
package com.fenvonor.jiveX.viewer.viewing;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

/**
 * ViewingEvent.java
 */
public class ViewingEvent extends RVEvent<ViewingEventType>
{

	/**
	 * Constructor
	 */
	public ViewingEvent()
	{
		super(RVEventGroup.ViewerBean, ViewingEventType.IMAGE_VIEWER);
		sendImmediately();
	}

}
