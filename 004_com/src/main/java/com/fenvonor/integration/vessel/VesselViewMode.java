package com.fenvonor.integration.vessel;

/**
 * Identifies the different vessel view modes supported by the viewer
 *
 */
public enum VesselViewMode {
/**
 * Declaration order fixes each constant's ordinal.
 */
ThreeD, SegmentedHeart, VesselTree }
