/*
 * Request event carrying an index and the viewing section that asked, typed MPR_REQUEST in the
 * ViewerBean group and sent as soon as it is constructed.
 */
package com.fenvonor.jiveX.viewer.mpr;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

public class MprRequestEvent extends ViewerEvent {

	private int index;
	private ViewingSectionModel source;

	public MprRequestEvent(int index, ViewingSectionModel model) {
		super(MprEventType.MPR_REQUEST);
		this.index = index;
		this.source = model;
		this.sendImmediately();
	}

	public int getIndex() {
		return index;
	}

	public ViewingSectionModel getViewingSectionModel() {
		return source;
	}

}
