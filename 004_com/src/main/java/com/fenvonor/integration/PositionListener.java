package com.fenvonor.integration;

/**
 * A {@link PositionListener} is notified when a pane position changes. It can be registered using
 * {@link ViewerPane#addPositionListener(PositionListener)}
 */
public interface PositionListener {
    /**
     * xIndex is an int, while yIndex and zIndex are doubles.
     */
    void onPositionChanged(int xIndex, double yIndex, double zIndex, double ScaledDimension);
}
