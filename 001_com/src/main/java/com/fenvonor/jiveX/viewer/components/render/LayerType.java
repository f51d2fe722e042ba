/*
 * Names the layer kinds that renderers report through getType.
 */
package com.fenvonor.jiveX.viewer.components.render;

public enum LayerType {
    BACKGROUND,
    RASTER,
    LINE,
    CURSOR,
    LEGEND,
    CURVE
}
