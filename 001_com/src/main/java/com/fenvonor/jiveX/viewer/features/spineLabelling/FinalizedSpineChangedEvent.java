/*
 * Event in the spine labelling group that carries one spine graphic object and dispatches itself
 * from the constructor. The spine serves both as the event source and as the payload returned by
 * getSpine, and getEventType always reports the finalized-change type.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

/**
 * Sent immediately on creation, carrying the spine graphic object whose changes are final.
 */
public class FinalizedSpineChangedEvent extends RVEvent<SpineLabellingEventType> implements SpineLabellingEvent
{
    private static final SpineLabellingEventType TYPE = SpineLabellingEventType.FINALIZED_SPINE_GRAPHIC_OBJECT_CHANGED;

    /**
     * Transient, so Java serialization skips it and it reads null on an event that was
     * deserialized.
     */
    private transient SpineLabellingGraphicObject spine;

    public FinalizedSpineChangedEvent(SpineLabellingGraphicObject spine) {
        super(RVEventGroup.VB_SPINE_LABELING, TYPE);
        setSource(spine);
        this.spine = spine;
        this.sendImmediately();
    }

    public SpineLabellingGraphicObject getSpine() {
        return spine;
    }

    @Override
    public SpineLabellingEventType getEventType() {
        return TYPE;
    }
}
