package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Event to inform the client that the license has been determined
 */
public class LicenseEvent extends RVEvent<LicenseEvent.LicenseEventType> {

	public enum LicenseEventType implements RVEventType {
		DETERMNIMED
	}

	/**
	 * Always group VB_LICENSE with the single type DETERMNIMED; this constructor does not call
	 * sendImmediately.
	 */
	public LicenseEvent() {
		super(RVEventGroup.VB_LICENSE, LicenseEventType.DETERMNIMED);
	}

}
