package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.ViewingSectionConfiguration;

/**
 * Utility interface for the functional property getter in ViewingSectionConfiguration.
 * Use for getting Integer properties.
 *
 */
@FunctionalInterface
public interface ImageRefIntegerGetter {
    /**
     * Reads one Integer property of a viewing section configuration; may return null.
     */
    Integer get(ViewingSectionConfiguration ir);
}
