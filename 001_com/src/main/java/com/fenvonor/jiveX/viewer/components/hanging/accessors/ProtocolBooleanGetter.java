package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

/**
 * Utility interface for the functional property getter in HangingProtocol.
 * Use for getting Boolean properties.
 *
 */
@FunctionalInterface
public interface ProtocolBooleanGetter {
    /**
     * Reads one Boolean property of a protocol; the boxed result may be null.
     */
    Boolean get(HangingProtocol hp);
}
