/*
 * Layout-mode event in the StudyManager group that holds a mode string and a vbLocation string in
 * plain fields. The constructor accepts any RVEventType, and the nested enum offers
 * CHANGE_LAYOUT_MODE. The constructor does not call sendImmediately.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventLayoutMode extends RVEvent {
	private String mode;
	private String vbLocation;
	

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getVbLocation() {
		return vbLocation;
	}

	public void setVbLocation(String vbLocation) {
		this.vbLocation = vbLocation;
	}

	public RVEventLayoutMode(RVEventType teaType) {
		super(RVEventGroup.StudyManager, teaType);
	}

	public enum RVEventLayoutModeType implements RVEventType {
		CHANGE_LAYOUT_MODE;
	}

	

}
