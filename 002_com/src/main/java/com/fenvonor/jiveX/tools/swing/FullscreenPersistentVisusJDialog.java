/*
 * Records the wall-clock time of each setVisible call made with true, across every setVisible
 * overload declared here, then delegates unchanged to VisusJDialog. Calls with false leave the
 * stored time as it was, so getLastSetVisibleTrue reports the most recent showing and returns 0
 * until the first one. The time is taken before delegating. For a modal dialog, whose
 * setVisible(true) blocks until it closes, it therefore marks the opening. Constructors pass their
 * arguments straight through, with defaults for the shorter forms.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.screen.Monitor;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;

/**
 * A VisusJDialog that records the last time it was set
 * visible.
 */
public class FullscreenPersistentVisusJDialog extends VisusJDialog {
    /**
     * Milliseconds from System.currentTimeMillis; 0 means never shown.
     */
    private long lastSetVisibleTrue;

    public FullscreenPersistentVisusJDialog(Frame parent, String title,
            boolean modal) {
        super(parent, title, modal);
    }

    public FullscreenPersistentVisusJDialog(Frame parent) {
        // No title and modeless.
        super(parent, null, false);
    }

    public FullscreenPersistentVisusJDialog(Window owner) {
        // No title, modeless and with shouldScale false.
        super(owner, null, Dialog.ModalityType.MODELESS, false);
    }

    public FullscreenPersistentVisusJDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public FullscreenPersistentVisusJDialog(Window owner, String title,
            Dialog.ModalityType modalityType, boolean shouldScale) {
        super(owner, title, modalityType, shouldScale);
    }

    public void setVisible(boolean visible) {
        // Stamping before the super call ensures the time is set even if showing blocks or throws.
        updateLastSetVisibleTrue(visible);
        super.setVisible(visible);
    }

    public void setVisible(boolean visible, Dimension size) {
        updateLastSetVisibleTrue(visible);
        super.setVisible(visible, size);
    }

    public void setVisible(boolean visible, Point screenPosition) {
        updateLastSetVisibleTrue(visible);
        super.setVisible(visible, screenPosition);
    }

    public void setVisible(boolean visible, boolean centerForMultimonitor) {
        updateLastSetVisibleTrue(visible);
        super.setVisible(visible, centerForMultimonitor);
    }

    public void setVisible(boolean visible, Point screenPosition, Dimension size) {
        updateLastSetVisibleTrue(visible);
        super.setVisible(visible, screenPosition, size);
    }

    public void setVisible(boolean visible, Point screenPosition, boolean correctPositionIfOutsideScreen) {
        updateLastSetVisibleTrue(visible);
        super.setVisible(visible, screenPosition, correctPositionIfOutsideScreen);
    }

    public void setVisible(boolean visible, Point screenPosition, Dimension size, boolean correctPositionIfOutsideScreen) {
        updateLastSetVisibleTrue(visible);
        super.setVisible(visible, screenPosition, size, correctPositionIfOutsideScreen);
    }

    public void setVisible(boolean visible, Point screenPosition, Dimension size,
            boolean correctPositionIfOutsideScreen, Monitor monitor, boolean isForceRescale) {
        updateLastSetVisibleTrue(visible);
        super.setVisible(visible, screenPosition, size, correctPositionIfOutsideScreen, monitor, isForceRescale);
    }

    public void setVisible(boolean visible, Point screenPosition, Dimension size,
            boolean correctPositionIfOutsideScreen, Monitor monitor, boolean isForceRescale,
            boolean centerOnParent) {
        updateLastSetVisibleTrue(visible);
        super.setVisible(visible, screenPosition, size, correctPositionIfOutsideScreen, monitor,
                isForceRescale, centerOnParent);
    }

    /**
     * Only a true argument updates the time, so hiding keeps the last showing time.
     */
    private void updateLastSetVisibleTrue(boolean visible) {
        if (visible) {
            lastSetVisibleTrue = System.currentTimeMillis();
        }
    }

    /**
     * @return the system's current time in milliseconds at
     * the point in time of the last call to {@link #setVisible}
     * with {@code true} to make this dialog visible.
     */
    public long getLastSetVisibleTrue() {
        return lastSetVisibleTrue;
    }
}
