package com.fenvonor.dicomTk.imaging.render;

/**
 * The kinds of geometric interpolation that can be requested for rendering.
 */
public enum Interpolation {

    /**
     * Reordering or inserting constants changes their ordinal values.
     */
    COMPATIBLE,

    CONTINUOUS

}
