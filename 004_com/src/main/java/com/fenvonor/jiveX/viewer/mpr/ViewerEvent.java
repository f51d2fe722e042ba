/*
 * Base event in the ViewerBean group whose type is one of the MprEventType values.
 */
package com.fenvonor.jiveX.viewer.mpr;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

public class ViewerEvent extends RVEvent<MprEventType> {

	public ViewerEvent(MprEventType type) {
		super(RVEventGroup.ViewerBean, type);
	}

}
