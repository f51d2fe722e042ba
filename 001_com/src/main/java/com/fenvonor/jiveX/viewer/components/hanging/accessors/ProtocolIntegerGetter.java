package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

/**
 * Utility interface for the functional property getter in HangingProtocol.
 * Use for getting Integer properties.
 *
 */
@FunctionalInterface
public interface ProtocolIntegerGetter {
    /**
     * Reads one Integer property of a protocol; the boxed result may be null.
     */
    Integer get(HangingProtocol hp);
}
