package com.fenvonor.jiveX.viewer.components.hanging.accessors;

import com.fenvonor.jiveX.viewer.components.hanging.ViewingSectionConfiguration;

/**
 * Utility interface for the functional property getter in ViewingSectionConfiguration.
 * Use for getting Boolean properties.
 *
 */
@FunctionalInterface
public interface ImageRefBooleanGetter {
    /**
     * Reads one Boolean property of a viewing section configuration; may return null.
     */
    Boolean get(ViewingSectionConfiguration ir);
}
