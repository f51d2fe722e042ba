/*
 * Defines the single vessel event type, SIZE_CHANGED, as an RVEventType constant.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public enum VesselEventType implements RVEventType {
    SIZE_CHANGED;
}
