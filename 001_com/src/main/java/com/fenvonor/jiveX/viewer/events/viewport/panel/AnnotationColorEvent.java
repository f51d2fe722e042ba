package com.fenvonor.jiveX.viewer.events.viewport.panel;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Annotation panel events of the VB_Annotation event group.
 */
public class AnnotationColorEvent extends RVEvent<AnnotationColorEvent.AnnotationColorEventType> {

    private static final String KEY_NEW_TEXT_VALUE = "NEW_TEXT_VALUE";

    /**
     * Annotation panel event types.
     */
    public static enum AnnotationColorEventType implements RVEventType {

        ANNOTATED_IMAGES_COUNT_CHANGED
    }

    /**
     * @param type AnnotationColorEvent type
     */
    public AnnotationColorEvent(AnnotationColorEventType type) {
        super(RVEventGroup.VB_Annotation, type);
        sendImmediately();
    }

    /**
     * @param text the new text value, e.g. the number of annotated images
     */
    public void setNewTextValue(String text) {
        putProperty(KEY_NEW_TEXT_VALUE, text);
    }
}
