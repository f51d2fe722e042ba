/*
 * Defines a General-group event that signals a logoff; LOGOFF is its only type, and each instance
 * is marked for immediate sending when constructed.
 */
package com.fenvonor.jiveX.tools.swing.scaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class ReloginRVEvent extends RVEvent<ReloginRVEvent.ReloginRVEventType> {

	public enum ReloginRVEventType implements RVEventType {
		LOGOFF
	}

	public ReloginRVEvent(ReloginRVEventType type) {
		super(RVEventGroup.General, type);
		sendImmediately();
	}

}
