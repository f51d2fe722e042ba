package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;

/**
 * Utility interface for the functional property getter in SeriesConfiguration.
 * Use for getting Boolean properties.
 *
 */
@FunctionalInterface
public interface ItemBooleanGetter {
    /**
     * Reads one Boolean property of a series configuration; may return null.
     */
    Boolean get(SeriesConfiguration sc);
}
