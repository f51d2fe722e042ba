/*
 * Turns a supplied JFrame into a borderless, fixed-size black window covering the union of the
 * given monitors' screens. It then applies the first monitor's UI scaling to the frame's root
 * pane. All setup happens in the constructor, and FullscreenManager keeps one instance for reuse.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.tools.swing.uiscaling.LafScaleSetter;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JRootPane;

public class FullscreenFrame {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");
    JFrame frame;
    private List<Monitor> monitors;

    public FullscreenFrame(List<Monitor> monitors, JFrame frame) {
        this.monitors = monitors;
        this.frame = frame;
        frame.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        // setUndecorated is only legal while the frame is not yet displayable, so the frame passed
        // in must not have been shown.
        frame.setUndecorated(true);
        // Boolean.getBoolean reads a system property, so setting jx.vb.FullscreenNotOnTop to true
        // turns always-on-top off.
        frame.setAlwaysOnTop(!Boolean.getBoolean("jx.vb.FullscreenNotOnTop"));
        frame.setBackground(Color.black);
        frame.setResizable(false);
        Rectangle union = unionBounds(monitors);
        // With a null or empty monitor list the frame keeps its default bounds and size.
        if (union != null) {
            frame.setBounds(union);
            frame.setPreferredSize(union.getSize());
        }
        applyScaling();
    }

    Rectangle unionBounds(List<Monitor> monitors) {
        if (monitors == null || monitors.isEmpty()) {
            return null;
        }
        // Rectangle.union yields the smallest box covering both inputs. Monitors at 0,0 1920x1080
        // and 1920,0 1920x1080 give 0,0 3840x1080. Only the monitors after the first are logged.
        Rectangle rect = monitors.get(0).getScreenRect();
        for (int i = 1; i < monitors.size(); i++) {
            Monitor monitor = monitors.get(i);
            rect = rect.union(monitor.getScreenRect());
            logger.debug("Adding monitor to fullscreen frame:" + monitor);
        }
        return rect;
    }

    public JFrame getFrame() {
        return frame;
    }

    public void applyScaling() {
        if (monitors != null && !monitors.isEmpty()) {
            LafScaleSetter scaleSetter = new LafScaleSetter();
            scaleSetter.setLocalScale2(frame.getRootPane(), monitors.get(0).getScalingFactor());
        }
    }

}
