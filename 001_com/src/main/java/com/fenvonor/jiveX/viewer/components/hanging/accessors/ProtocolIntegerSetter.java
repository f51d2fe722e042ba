package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

/**
 * Utility interface for the functional property setter in HangingProtocol.
 * Use for setting Integer properties.
 *
 */
@FunctionalInterface
public interface ProtocolIntegerSetter {
    /**
     * Writes one Integer property of a protocol; the boxed value may be null.
     */
    void set(HangingProtocol hp, Integer value);
}
