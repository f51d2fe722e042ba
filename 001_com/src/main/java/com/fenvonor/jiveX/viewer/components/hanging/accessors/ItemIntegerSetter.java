package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;

/**
 * Utility interface for the functional property setter in SeriesConfiguration.
 * Use for setting Integer properties.
 *
 */
@FunctionalInterface
public interface ItemIntegerSetter {
    /**
     * Writes one Integer property of a series configuration; the value may be null.
     */
    void set(SeriesConfiguration sc, Integer value);
}
