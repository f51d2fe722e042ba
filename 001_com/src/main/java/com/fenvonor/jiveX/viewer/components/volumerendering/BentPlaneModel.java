package com.fenvonor.jiveX.viewer.components.volumerendering;

/**
 * The model of the bent (curved) cutting plane of a volume rendering. Each {@link VolumeRenderState}
 * keeps one (getBentPlaneModel); it has no members of its own.
 */
public class BentPlaneModel {
}
