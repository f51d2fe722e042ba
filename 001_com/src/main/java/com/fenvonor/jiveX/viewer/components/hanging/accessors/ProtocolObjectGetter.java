package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

/**
 * Utility interface for the functional property getter in HangingProtocol.
 * Use for getting Object properties.
 *
 */
@FunctionalInterface
public interface ProtocolObjectGetter {
    /**
     * Reads one property of a protocol as a plain Object, which may be null.
     */
    Object get(HangingProtocol hp);
}
