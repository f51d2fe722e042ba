/*
 * Kinds of cutline change: tangible translation, rotation, center move and extent move, each
 * dispatched by the cutline mouse handler while dragging.
 */
package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public enum CutlineEventType implements RVEventType {

    TANGIBLE_CUTLINE_TRANSLATION,
    TANGIBLE_CUTLINE_ROTATION,
    TANGIBLE_CUTLINE_CENTER_MOVED,
    EXTENT_CUTLINE_MOVED,
}
