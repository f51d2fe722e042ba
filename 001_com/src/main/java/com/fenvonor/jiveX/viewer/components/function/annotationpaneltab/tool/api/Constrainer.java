package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Interface for classes which implement an additional constraint on a second
 * click in two step-tools
 *
 */
public interface Constrainer {

    /**
     * Checks if the given step is the second step
     *
     * @param step the current step
     * @return true if it is the second step, false otherwise
     */
    boolean isSecondStep(final int step);

    /**
     * Applies the constraint to the point. The constraint is applies under the
     * condition, that the second click is done when the constrain key is held
     * down.
     *
     * @param startPoint The point that was clicked at first.
     * @param endPoint The point that was clicked secondly
     * @return The aligned endPoint
     */
    Point2D.Double constrain(final Point2D.Double startPoint, final Point2D.Double endPoint);

    /**
     * Checks if the key was pressed that toggles the constrainer for the second
     * click. If using in tools with more steps, this method has to be
     * overwritten prior use.
     *
     * @param e the mouse event
     * @return true if the required key is pressed, false otherwise
     */
    default boolean isConstrainKeyDown(final MouseEvent e) {
        // Shift is the only key checked here; the step is not looked at, so callers also check
        // isSecondStep before constraining.
        return e.isShiftDown();
    }
}
