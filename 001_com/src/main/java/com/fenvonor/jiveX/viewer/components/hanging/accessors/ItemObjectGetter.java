package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;

/**
 * Utility interface for the functional property getter in SeriesConfiguration.
 * Use for getting Object properties.
 *
 */
@FunctionalInterface
public interface ItemObjectGetter {
    /**
     * Reads one property of a series configuration as Object, possibly null.
     */
    Object get(SeriesConfiguration sc);
}
