/*
 * Passes ViewerBeanEvents arriving as property changes to one ViewerBean: END_OF_TRANSMISSION
 * hands over the event's string, and DECODE_UPDATE unpacks a DecodeStatusToSend into its SOP
 * instance UID and its decoded and total frame counts. Any other property change or event type is
 * ignored.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.general.data.conference.objects.DecodeStatusToSend;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;

import java.beans.PropertyChangeEvent;

public class ViewerBeanPropertyListener implements NamedPropertyListener {

    private ViewerBean viewerBean = null;

    public ViewerBeanPropertyListener(ViewerBean viewerBean) {
        if (viewerBean == null) {
            throw new IllegalArgumentException("ViewerBean reference is null");
        } else {
            this.viewerBean = viewerBean;
        }
    }

    public boolean isViewerEvent(PropertyChangeEvent evt) {
        return (evt != null && (evt instanceof ViewerBeanEvent));
    }

    private void handleViewerEvent(ViewerBeanEvent evt) {
        ViewerBeanEvent.EventType eventType = evt.getType();
        // Event types without a case here, such as VB_RESET, pass through with no effect.
        switch (eventType) {
            case END_OF_TRANSMISSION:
                handleEndOfTransmission(evt);
                break;

            case DECODE_UPDATE:
                handleDecodeUpdate(evt);
                break;
        }
    }

    private void handleEndOfTransmission(ViewerBeanEvent evt) {
        viewerBean.setEndOfImageTransmission(evt.getString());
    }

    private void handleDecodeUpdate(ViewerBeanEvent evt) {
        Object o = evt.getObjectToSend();
        // A payload of another type throws ClassCastException here; a null payload is skipped
        // below.
        DecodeStatusToSend decodeStatus = (DecodeStatusToSend) o;
        if (decodeStatus != null) {
            viewerBean.handleImageDecodeStatus(decodeStatus.getSopInstanceUID(), decodeStatus.getNofFramesDecoded(), decodeStatus.getNofFramesTotal());
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (isViewerEvent(evt)) {
            handleViewerEvent((ViewerBeanEvent) evt);
        }
    }

    @Override
    public String getName() {
        // The name under which this listener identifies itself as a NamedPropertyListener.
        return "ViewerBean";
    }

}
