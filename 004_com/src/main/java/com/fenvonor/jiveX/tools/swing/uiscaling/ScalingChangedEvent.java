package com.fenvonor.jiveX.tools.swing.uiscaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Tracks changes in UI scaling.
 * 
 * @see UIScalingAdapter#setScale
 */
public class ScalingChangedEvent extends RVEvent<ScalingChangedEvent.ScalingEventType> {
    
    /**
     * UIScalingAdapter reacts only to LOCAL_SCALING_CHANGED. setScale emits SCALING_CHANGED.
     */
    public enum ScalingEventType implements RVEventType {
        /** Component scaling has changed */
        SCALING_CHANGED,
        /** Local monitor scaling factor has changed */
        LOCAL_SCALING_CHANGED,
        FORCE_SCALING_CHANGED
    }

    /**
     * C'tor
     * @param type event type
     */
    public ScalingChangedEvent(ScalingEventType type) {
        super(RVEventGroup.General, type);
        // As with LogoffEvent, sendImmediately runs in the constructor once the group and type are
        // set.
        sendImmediately();
    }
}
