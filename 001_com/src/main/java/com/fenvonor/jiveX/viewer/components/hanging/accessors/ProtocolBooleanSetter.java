package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

/**
 * Utility interface for the functional property setter in HangingProtocol.
 * Use for setting Boolean properties.
 *
 */
@FunctionalInterface
public interface ProtocolBooleanSetter {
    /**
     * Writes one Boolean property of a protocol; the boxed value may be null.
     */
    void set(HangingProtocol hp, Boolean value);
}
