package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

/**
 * Utility interface for the functional property setter in HangingProtocol.
 * Use for setting String properties.
 *
 */
@FunctionalInterface
public interface ProtocolStringSetter {
    /**
     * Writes one String property of a protocol; the value may be null.
     */
    void set(HangingProtocol hp, String value);
}
