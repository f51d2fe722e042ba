/*
 * Multi-monitor layout event in the StudyManager group that carries one flag in a plain field,
 * false until set.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventMultiMonitor extends RVEvent<RVEventMultiMonitor.RVEventMultiMonitorType> {

	public enum RVEventMultiMonitorType implements RVEventType {
		CHANGE_MULTIMONITOR_LAYOUT
	}

	/**
	 * A plain field rather than a putProperty value, so it is read and written only through the
	 * accessors in this class.
	 */
	private boolean multiMonitorEnabled = false;

	public void setMultiMonitorEnabled(boolean multiMonitorEnabled) {
		this.multiMonitorEnabled = multiMonitorEnabled;
	}

	public RVEventMultiMonitor(RVEventMultiMonitorType teaType) {
		super(RVEventGroup.StudyManager, teaType);
	}

	public boolean isMultiMonitorEnabled() {
		return multiMonitorEnabled;
	}

}
