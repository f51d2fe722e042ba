/*
 * Passes viewer events delivered as property changes on to a ViewerBean. An END_OF_TRANSMISSION
 * event hands the event's string to setEndOfImageTransmission. A DECODE_UPDATE event passes the
 * SOP instance UID and the decoded and total frame counts to handleImageDecodeStatus. Other event
 * types, and events that are not ViewerEvents, are ignored.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.general.data.conference.objects.DecodeStatusToSend;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;

import java.beans.PropertyChangeEvent;

/**
 * Listener for all viewer related events.
 */
public class ViewerBeanEventListener implements NamedPropertyListener {

	private ViewerBean viewerBean = null;

	public ViewerBeanEventListener(ViewerBean viewerBean) {
		if (viewerBean == null) {
			throw new IllegalArgumentException("ViewerBean reference is null");
		}
		this.viewerBean = viewerBean;
	}

	public boolean isViewerEvent(final PropertyChangeEvent evt) {
		return (evt != null && evt instanceof ViewerEvent);
	}

	private void handleViewerEvent(final ViewerEvent viewerEvent) {
		ViewerEvent.ViewerEventType type = viewerEvent.getType();
		switch (type) {
		case END_OF_TRANSMISSION: {
			handleEndOfTransmission(viewerEvent);
			break;
		}
		case DECODE_UPDATE: {
			handleDecodeUpdate(viewerEvent);
			break;
		}
		}
	}

	private void handleEndOfTransmission(ViewerEvent viewerEvent) {
		this.viewerBean.setEndOfImageTransmission(viewerEvent.getString());
	}

	private void handleDecodeUpdate(ViewerEvent viewerEvent) {
		// The payload of a DECODE_UPDATE event is cast to DecodeStatusToSend, and an update
		// without a payload is dropped.
		DecodeStatusToSend decodeStatus = (DecodeStatusToSend) viewerEvent.getObjectToSend();
		if (decodeStatus != null) {
			this.viewerBean.handleImageDecodeStatus(decodeStatus.getSopInstanceUID(), decodeStatus.getNofFramesDecoded(),
					decodeStatus.getNofFramesTotal());
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (isViewerEvent(evt)) {
			handleViewerEvent((ViewerEvent) evt);
		}
	}

	@Override
	public String getName() {
		return "ViewerBean";
	}

}
