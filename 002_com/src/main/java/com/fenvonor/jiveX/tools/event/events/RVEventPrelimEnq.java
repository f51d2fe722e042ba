/*
 * Event with four selection types and no payload. The caller chooses the group, and the
 * constructor calls sendImmediately once group and type are set.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventPrelimEnq extends RVEvent<RVEventPrelimEnq.RVEventPrelimEnqType> {

	public enum RVEventPrelimEnqType implements RVEventType {
		SELECT_JX_PID, SELECT_PID, SELECT_PID_FILTER, SELECT_PN_AND_PBD
	}

	public RVEventPrelimEnq(RVEventGroup group, RVEventPrelimEnqType type) {
		super(group, type);
		sendImmediately();
	}

}
