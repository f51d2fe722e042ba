/*
 * Event in the StudyManager_ViewerBean group with the single type ABORT_IMAGE_LOADING and no
 * payload. The constructor does not call sendImmediately.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventSharedBrowserViewer extends RVEvent {

	public enum RVEventSharedBrowserViewerType implements RVEventType {
		ABORT_IMAGE_LOADING;

	}

	public RVEventSharedBrowserViewer(RVEventSharedBrowserViewerType teaType) {
		super(RVEventGroup.StudyManager_ViewerBean, teaType);
	}
}
