package com.fenvonor.jiveX.tools.resources.components.annotationbutton;

import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;

import java.beans.PropertyChangeEvent;
import java.util.Objects;

/**
 * This class listens to Annotation Events and deselects all actions of the
 * annotation action group when receiving a DESELECT_ALL Event
 */
public class AnnotationsEventListener implements RVEventListener {

    private ActionGroup annotationActionGroup;

    /**
     * The group is required, so a null group fails here rather than when the first event arrives.
     */
    public AnnotationsEventListener(ActionGroup annotationActionGroup) {
        this.annotationActionGroup = Objects.requireNonNull(annotationActionGroup);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only DESELECT_ALL is acted on. Other annotation event types, other event classes and
        // null are ignored by this pattern test.
        if (evt instanceof AnnotationsEvent annotationsEvent
            && annotationsEvent.getType() == AnnotationsEvent.AnnotationsEventType.DESELECT_ALL) {
            annotationActionGroup.deselectAll();
        }
    }

    @Override
    public String getName() {
        return "AnnotationsEventListener";
    }

}
