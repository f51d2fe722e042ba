/*
 * Event with the single type UPDATE_CAPTURES and no payload. The caller picks the group, and the
 * constructor does not call sendImmediately.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventCaptures extends RVEvent<RVEventCaptures.RVEventCapturesType> {

	public enum RVEventCapturesType implements RVEventType {
		UPDATE_CAPTURES
	}

	public RVEventCaptures(RVEventGroup group, RVEventCapturesType type) {
		super(group, type);
	}

}
