/*
 * Defines a General-group event that reports a brightness or contrast change, dispatched from its
 * own constructor.
 */
package com.fenvonor.jiveX.tools.swing.dialog;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Simple rvEvent
 *
 */
public class AdjustEvent extends RVEvent<AdjustEvent.AdjustType> {

	public enum AdjustType implements RVEventType {

		/**
		 * Brightness changed.
		 */
		BRIGHTNESS_CHANGED,

		/**
		 * Contrast changed.
		 */
		CONTRAST_CHANGED;
	};

	public AdjustEvent(AdjustType type) {
		super(RVEventGroup.General, type);
		// Because sendImmediately runs inside the constructor, creating an instance is enough to
		// trigger it.
		sendImmediately();
	}
}
