package com.fenvonor.jiveX.viewer.components.layout;

import com.fenvonor.jiveX.viewer.model.layouts.Layout2;

/** Layout event without a Mode, handled as regular mode. */
public class RegularLayoutModeEvent extends LayoutModeEvent {

	/** 
	 * Create a new RegularLayoutModeEvent.
	 * @param layout 
	 * 		active layout 
	 */
	public RegularLayoutModeEvent(Layout2 layout) {
		super(layout);
	}
}
