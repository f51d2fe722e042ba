package com.fenvonor.jiveX.viewer.components.layout;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;

/** Event for a viewer layout state change. */
public class LayoutModeEvent extends RVEvent<LayoutModeEvent.Mode>{

	public enum Mode implements RVEventType {
		REGULAR_MODE,
		FULLSCREEN_MODE
	}
	
	/** layout switched */
	private Layout2 layout;

	/** 
	 * Create a new LayoutModeEvent.
	 * @param layout 
	 * 		layout switched
	 * @param type 
	 * 		switching mode
	 */
	public LayoutModeEvent(Layout2 layout, Mode type) {
		super(RVEventGroup.General, type);
		this.layout = layout;
		this.sendImmediately();
	}

	/** 
	 * Create a new LayoutModeEvent without a Mode. 
	 * @param layout 
	 * 		layout switched
	 */
	public LayoutModeEvent(Layout2 layout) {
		this(layout, null);		
	}
	
	/** @return the layout */
	public Layout2 getLayout() {
		return layout;
	}
}
