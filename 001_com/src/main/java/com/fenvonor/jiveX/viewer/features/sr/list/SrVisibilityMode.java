package com.fenvonor.jiveX.viewer.features.sr.list;

/**
 * Common modes for the visibility of SR CAD annotations for different purposes
 */
public enum SrVisibilityMode {

    /**
     * Always show.
     */
    ALWAYS,

    /**
     * Never show.
     */
    NEVER,

    /**
     * Show only if a condition is met.
     */
    CONDITIONAL
}
