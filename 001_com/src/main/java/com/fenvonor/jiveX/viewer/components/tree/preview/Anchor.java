package com.fenvonor.jiveX.viewer.components.tree.preview;

/**
 * Used to specify what end of the panel to use for positioning purposes.
 *
 */
public enum Anchor {
    LEFT_BOUND,
    /**
     * Makes indexAt and getCellBounds count cells from the right edge.
     */
    RIGHT_BOUND;
}
