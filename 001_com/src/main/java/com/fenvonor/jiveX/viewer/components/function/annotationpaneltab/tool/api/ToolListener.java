package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.ViewMode;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Optional;

import javax.swing.SwingUtilities;

/**
 * Base interface for listeners, handling specific tasks.
 *
 */
public interface ToolListener {

    /**
     * The callback is called if the mouse button is pressed.
     *
     * @param e the mouse event
     */
    void onMousePressed(final MouseEvent e);

    /**
     * The callback is called if the mouse is moved.
     *
     * @param e the mouse event
     */
    void onMouseMoved(final MouseEvent e);

    /**
     * The callback is called if the mouse is moved and the button is hold
     * simultaneously (drag).
     *
     * @param e the mouse event
     */
    void onMouseDragged(final MouseEvent e);

    /**
     * The callback is called if the button is released.
     *
     * @param e the mouse event
     */
    void onMouseReleased(final MouseEvent e);

    /**
     * Forwards the mouse wheel event to the parent.
     *
     * @param e the mouse wheel event.
     */
    default void forwardMouseWheel(final MouseWheelEvent e) {
        //Forward the mousewheel event for changing images etc.
        if (e.getSource() instanceof ImageViewport) {
            // Only events raised on an ImageViewport are forwarded; wheel events from any other
            // source are dropped.
            ImageViewport v = (ImageViewport) e.getSource();
            // The event is converted into the parent's coordinate space so the parent sees the
            // wheel position relative to itself.
            MouseEvent ev = SwingUtilities.convertMouseEvent(v, e, v.getParent());
            v.getParent().dispatchEvent(ev);
            // Repaint after dispatch so any image change the parent made on the wheel event
            // becomes visible.
            v.getParent().repaint();
        }
    }

    /**
     * Cancels the tool.
     */
    void cancel();

    /**
     * Finished the annotation.
     */
    void finish();

    /**
     * Returns the supported viewer modes if the annotation is enabled for
     * certain modes not available. If the annotation is enabled for all view
     * modes, return an empty array.
     *
     * @return The view modes.
     */
    ViewMode[] getSupportedModes();

    /**
     * The callback is called on deactivation.
     */
    default void onDeactivate() {
        // do nothing per default
    }

    /**
     * Returns whether the tool is busy at that moment.
     *
     * @return true if it is busy, false otherwise.
     */
    default boolean isBusy() {
        // Tools that are never busy keep this default; override it when an interaction is still in
        // progress.
        return false;
    }

    /**
     * The callback is called on activating.
     */
    default void onActivate() {
        // do nothing per default
    }

    /**
     * The callback is called when the view is changed.
     */
    default void onViewChanged() {
        // do nothing per default
    }

    /**
     * Checks whether the tool is locked.
     *
     * @return true if the tool is locked, false otherwise.
     */
    default boolean isLocked() {
        return false;
    }

    /**
     * Returns the internal graphic state for that tool.
     *
     * @return The state of the tool.
     */
    Optional<AnnotationGroup> getState();

    /**
     * Checks whether the tools state was from a file and thus is read only.
     *
     * @return true if it is read-only, false otherwise.
     */
    default boolean isReadOnly() {
        return false;
    }

    /**
     * Checks if the viewport is accessible. If not, tool annotations should be
     * skipped. Should be evaluated in mouse moved/dragged/released.
     *
     * @param v the viewport
     * @return true if a tool annotation can/should be created for this viewport, false otherwise.
     */
    default boolean isViewportReady(final ImageViewport v) {
        // A null viewport or one without an image is not ready, and tool annotations should be
        // skipped for it.
        return (v != null) && v.hasImage();
    }
}
