package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.ViewingSectionConfiguration;

/**
 * Utility interface for the functional property getter in ViewingSectionConfiguration.
 * Use for getting Object properties.
 *
 */
@FunctionalInterface
public interface ImageRefObjectGetter {
    /**
     * Reads one property of a viewing section configuration as Object, possibly null.
     */
    Object get(ViewingSectionConfiguration ir);
}
