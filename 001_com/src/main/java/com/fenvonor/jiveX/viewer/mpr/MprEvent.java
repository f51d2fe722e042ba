/*
 * MPR event in the ViewerBean group typed by MprEventType; unlike MprRequestEvent, its constructor
 * does not call sendImmediately.
 */
package com.fenvonor.jiveX.viewer.mpr;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

public class MprEvent extends RVEvent<MprEventType>
{

	public MprEvent(MprEventType eventType)
	{
		super(RVEventGroup.ViewerBean, eventType);
	}

}
