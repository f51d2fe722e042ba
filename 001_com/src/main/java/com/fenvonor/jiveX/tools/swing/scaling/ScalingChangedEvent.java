/*
 * Defines the general-group event for scaling changes: UIScalingAdapter fires SCALING_CHANGED
 * after applying a local scale, and its listener handles LOCAL_SCALING_CHANGED by taking the
 * monitor from the event's return value.
 */
package com.fenvonor.jiveX.tools.swing.scaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Event about changes of the scaling.
 */
public class ScalingChangedEvent extends RVEvent<ScalingChangedEvent.ScalingEventType>
{
    public static enum ScalingEventType implements RVEventType
    {
        /**
         * @see UIScalingAdapter#applyLocalScale(float)
         */
        SCALING_CHANGED,
        /**
         * @see UIScalingAdapter#updateScaling()
         */
        LOCAL_SCALING_CHANGED,
        FORCE_SCALING_CHANGED,
        LAF_INITIALIZED
    }

    public ScalingChangedEvent(ScalingEventType type)
    {
        super(RVEventGroup.General, type);
        // Every type is sent on construction, as LogoffEvent is too.
        sendImmediately();
    }
}
