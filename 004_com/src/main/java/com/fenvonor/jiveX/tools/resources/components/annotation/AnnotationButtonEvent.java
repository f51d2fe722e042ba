/*
 * Event carrying one of five annotation-button states in the VB_Annotation_Button group; the
 * constructor calls sendImmediately as soon as the superclass is set up, and an optional action
 * command string travels with it as a property under a fixed key.
 */
package com.fenvonor.jiveX.tools.resources.components.annotation;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class AnnotationButtonEvent extends RVEvent<AnnotationButtonEvent.State> {

    public enum State implements RVEventType {
        DESELECT_ALL,
        DESELECT_OTHERS,
        ANNOTATION_FINISHED,
        ANNOTATION_FINISHED_REPEAT,
        RELEASE
    }

    /**
     * Plain instance field, not stored as a property; it starts false and markDone can only set it
     * to true, never back.
     */
    private boolean done = false;
    private static final String actionCommandKey = "ACTIONCOMMANDKEY";

    public AnnotationButtonEvent(State status) {
        super(RVEventGroup.VB_Annotation_Button, status);
        sendImmediately();
    }

    public String getActionCommandKey() {
        return getValue(actionCommandKey, String.class);
    }

    public void setActionCommandKey(String s) {
        putProperty(actionCommandKey, s);
    }

    public boolean getDone() {
        return done;
    }

    public void markDone() {
        this.done = true;
    }
}
