/*
 * Hanging-protocol event with one type and a single enabled flag kept through putProperty. The
 * caller chooses the group, and the constructor does not call sendImmediately.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventHangingProtocol extends RVEvent<RVEventHangingProtocol.RVEventHangingProtocolType> {

	public enum RVEventHangingProtocolType implements RVEventType {
		APPLY_PRELIM_ENQ_HP_SETTINGS_FOR_ALL_STUDIES
	}

	private static final String ENABLED = "ENABLED";

	public RVEventHangingProtocol(RVEventGroup group, RVEventHangingProtocolType type) {
		super(group, type);

	}

	public void setEnabled(boolean enabled) {
		putProperty(ENABLED, enabled);
	}

	public boolean isEnabled() {
		// No fallback is passed here, unlike the boolean getters in several sibling events.
		return getValue(ENABLED, Boolean.class);
	}

}
