/*
 * Receives an input event plus the optional positions where the pointer was pressed and released.
 */
package com.fenvonor.jiveX.viewer.components.chart.graph;

import java.awt.event.InputEvent;
import java.awt.geom.Point2D;
import java.util.Optional;

public interface InputHandler {
    public void handleInput(InputEvent e, Optional<Point2D> positionPressed, Optional<Point2D> positionReleased);
}
