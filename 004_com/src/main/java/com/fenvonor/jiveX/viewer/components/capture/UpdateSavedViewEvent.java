/*
 * An event in the ViewerBean group with the single UPDATESAVEDVIEW type. The constructor marks
 * every instance for immediate sending, so CaptureControlModel.fireUpdateSavedView can dispatch it
 * without further setup.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Event requesting an update of the saved views.
 * 
 */
public class UpdateSavedViewEvent extends RVEvent<UpdateSavedViewEvent.UpdateSavedViewEventType> {

    public enum UpdateSavedViewEventType implements RVEventType {
        UPDATESAVEDVIEW
    }

    public UpdateSavedViewEvent(UpdateSavedViewEventType type) {
        super(RVEventGroup.ViewerBean, type);
        this.sendImmediately();
    }

}
