package com.fenvonor.jiveX.viewer.features.spineLabelling;

/**
 * A specific {@link java.beans.PropertyChangeEvent} that can be filtered, identified and separated by the
 * {@link SpineLabellingEventType}.
 *
 */
public interface SpineLabellingEvent {

    /**
     * Listeners switch on this type and cast to the matching event class, so type and class must
     * agree.
     */
    SpineLabellingEventType getEventType();

}
