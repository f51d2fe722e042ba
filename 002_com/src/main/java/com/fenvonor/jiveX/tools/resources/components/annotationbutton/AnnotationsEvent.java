/*
 * Event in the VB_Annotation_Button group whose type is one of five annotation-button kinds. It
 * can carry an action command key, stored as a property, and a consumed flag that receivers can
 * set.
 */
package com.fenvonor.jiveX.tools.resources.components.annotationbutton;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class AnnotationsEvent extends RVEvent<AnnotationsEvent.AnnotationsEventType> {

    private static final String ACTIONCOMMANDKEY = "ACTIONCOMMANDKEY";

    public enum AnnotationsEventType implements RVEventType {
        DESELECT_ALL,
        DESELECT_OTHERS,
        ANNOTATION_FINISHED,
        ANNOTATION_FINISHED_REPEAT,
        RELEASE;
    }

    /**
     * Kept as a plain field rather than a property. setConsumed only turns it on and nothing turns
     * it off, so once true it stays true.
     */
    private boolean consumed = false;

    public AnnotationsEvent(AnnotationsEventType type) {
        super(RVEventGroup.VB_Annotation_Button, type);
        // Called before the constructor returns, so it runs before any caller can set the action
        // command key.
        sendImmediately();
    }

    public String getActionCommandKey() {
        return getValue(ACTIONCOMMANDKEY, String.class);
    }

    public void setActionCommandKey(String actionCommandKey) {
        putProperty(ACTIONCOMMANDKEY, actionCommandKey);
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed() {
        consumed = true;
    }
}
