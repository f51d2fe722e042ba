/*
 * Defines the General-group event that announces UI scaling changes; each instance is marked for
 * immediate sending when constructed.
 */
package com.fenvonor.jiveX.tools.swing.scaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class UIScalingRVEvent extends RVEvent<UIScalingRVEvent.UIScalingRVEventType> {

	public enum UIScalingRVEventType implements RVEventType {
		SCALING_CHANGED,
		/**
		 * UIScalingAdapter reacts only to this type and reads the sending Monitor from the event's
		 * return value.
		 */
		LOCAL_SCALING_CHANGED,
		FORCE_SCALING_CHANGED,
		LAF_INITIALIZED
	}

	public UIScalingRVEvent(UIScalingRVEventType type) {
		super(RVEventGroup.General, type);
		sendImmediately();
	}

}
