/*
 * Event in the ViewerBean group, always typed IMAGE_VIEWER, that sends itself on construction and
 * carries no data.
 */
package com.fenvonor.jiveX.viewer.viewingsection;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

public class ViewingSectionEvent extends RVEvent<ViewingSectionType> {

	public ViewingSectionEvent() {
		super(RVEventGroup.ViewerBean, ViewingSectionType.IMAGE_VIEWER);
		this.sendImmediately();
	}

}
