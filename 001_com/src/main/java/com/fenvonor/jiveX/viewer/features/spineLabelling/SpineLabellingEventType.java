/*
 * Lists the three spine labelling event kinds; each event class shown here returns one fixed
 * constant from getEventType.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Event types of the spine labelling events.
 */
public enum SpineLabellingEventType implements RVEventType {

    FINALIZED_SPINE_GRAPHIC_OBJECT_CHANGED,
    AXIAL_SPINE_GRAPHIC_OBJECT_COLOR_CHANGED,
    AXIAL_SPINE_GRAPHIC_OBJECT_LABEL_TEXT_POSITION_CHANGED

}
