/*
 * Requests that image loading be aborted, addressed to the StudyManager_ViewerBean group. It is
 * not marked for immediate sending, so EventRegistry routes it to the queued dispatcher.
 */
package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class ImageLoadingEvent extends RVEvent {

	public enum ImageLoadingEventType implements RVEventType {
		ABORT_IMAGE_LOADING
	}

	public ImageLoadingEvent(final ImageLoadingEventType type) {
		super(RVEventGroup.StudyManager_ViewerBean, type);
	}

}
