package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.system.OSVersion;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;

/**
 * Implements a full-screen frame. When created for a {@link Monitor} that is not a spanned
 * screen, the frame is set up as the fullscreen window of the monitor's graphics device.
 * On Apple operating systems the frame is left decorated.
 * <p>
 * It may also make sense then to
 * call {@link #setAlwaysOnTop(boolean)} with a {@code true}
 * argument.
 * <p>
 * After use of this frame you MUST close it via {@link #dispose()} to restore the
 * original display mode of the {@link Monitor} this instance has been opened on!
 * <p>
 * You may of course freely define and reset the {@link JFullscreenFrame}'s bounds
 * with a call to {@link #setBounds(Rectangle)}. Take care to specify absolute coordinates.
 */
public class JFullscreenFrame extends VisusJFrame {
    private Monitor monitor = null;
    private DisplayMode originalDisplayMode = null;

    /**
     * This constructor neither enters fullscreen mode nor saves a display mode, so dispose leaves
     * the graphics device untouched.
     */
    public JFullscreenFrame(Rectangle bounds) {
        super();
        if (!OSVersion.isApple()) {
            setUndecorated(true);
        }
        setBounds(bounds);
        setBackground(Color.black);
        setResizable(false);
        setHasUIScalingAdapter(true);
        setAlreadyScaled(true); // no need to scale further when setting bounds
    }

    public JFullscreenFrame(Monitor monitor) {
        super(monitor.getGraphicsDevice().getDefaultConfiguration());
        if (!OSVersion.isApple()) {
            setUndecorated(true);
        }
        setBounds(monitor.getScreenRect());
        setResizable(false);
        // Spanned screens are only sized to the screen rectangle. Fullscreen mode and display-mode
        // restoration apply only to non-spanned monitors.
        if (!monitor.isSpannedScreen()) {
            GraphicsDevice gdevice = monitor.getGraphicsDevice();
            // Captured before entering fullscreen so that dispose can restore it.
            originalDisplayMode = gdevice.getDisplayMode();
            gdevice.setFullScreenWindow(this);
        }
        // monitor is kept even for spanned screens. dispose acts only when originalDisplayMode is
        // also set.
        this.monitor = monitor;
        setHasUIScalingAdapter(true);
        setAlreadyScaled(true); // no need to scale further when setting bounds
    }

    public void toFront() {
        // The taskbar's Z order is set again before and after changing the frame's stacking.
        if (ScreenProperties.isTaskbarAlwaysOnTop()) {
            ScreenProperties.setTaskbarZOrder(true); // re-set Z order of the taskbar
        }
        super.toFront();
        ScreenProperties.toFront(this, false);
    }

    public void toBack() {
        if (ScreenProperties.isTaskbarAlwaysOnTop()) {
            ScreenProperties.setTaskbarZOrder(false); // re-set Z order of the taskbar
        }
        super.toBack();
    }

    @Override
    public void dispose() {
        // The display mode is restored while the frame is still the fullscreen window, and only
        // then is fullscreen left. The fields are cleared even if restoring throws, so later
        // dispose calls do not repeat the restore. Fullscreen is left and the frame disposed even
        // if restoring throws.
        try {
            if (monitor != null && originalDisplayMode != null) {
                GraphicsDevice gdevice = monitor.getGraphicsDevice();
                try {
                    if (gdevice.isDisplayChangeSupported()) {
                        gdevice.setDisplayMode(originalDisplayMode);
                    }
                } finally {
                    monitor = null;
                    originalDisplayMode = null;
                    gdevice.setFullScreenWindow(null);
                }
            }
        } finally {
            super.dispose();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        setAlreadyScaled(true); // to avoid any scaling if the layouting influences the component's size
    }

    /**
     * If an initialMonitor is specified and it reports a scaling factor greater than zero, then
     * the scaling for the new <code>initialMonitor</code> is applied to this fullscreen frame.
     * Value <code>null</code> or scaling factors less than or equal to zero are ignored.
     */
    public void setInitialScaleFromMonitor(Monitor initialMonitor) {
        if (initialMonitor != null && initialMonitor.getScalingFactor() > 0) {
            VisusLafControl.get().setLocalScale(rootPane, initialMonitor.getScalingFactor(), 0, true); // apply scaling
        }
    }
}
