package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;

/**
 * Utility interface for the functional property getter in SeriesConfiguration.
 * Use for getting Integer properties.
 *
 */
@FunctionalInterface
public interface ItemIntegerGetter {
    /**
     * Reads one Integer property of a series configuration; may return null.
     */
    Integer get(SeriesConfiguration sc);
}
