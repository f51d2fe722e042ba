/*
 * Configures a given JFrame as a borderless fullscreen window spanning a list of monitors. The
 * constructor names the frame, removes its decorations, and makes it non-resizable with a black
 * background. It then sizes the frame to the union of all monitor rectangles, runs the dialog
 * initializer and applies the first monitor's scaling factor.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.tools.swing.dialog.DialogInitializer;
import com.fenvonor.jiveX.tools.swing.scaling.LafLocalScaleSetter;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JRootPane;

public class FullscreenFrame {

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");
	

	JFrame frame;

	private List<Monitor> monitors;
	
	public FullscreenFrame(List<Monitor> monitors, JFrame frame2) {
		this.monitors = monitors;
		this.frame = frame2;

		ComponentNames.nameComponent((Component) frame, "FullscreenFrame");
		frame.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		frame.setUndecorated(true);
		// The frame stays always on top unless the system property jx.vb.FullscreenNotOnTop is set
		// to true in any letter case, as Boolean.getBoolean reads it.
		boolean fullscreenNotAlwaysOnTop = Boolean.getBoolean("jx.vb.FullscreenNotOnTop");
		frame.setAlwaysOnTop(!fullscreenNotAlwaysOnTop);
		frame.setBackground(Color.black );

		frame.setResizable(false);
		Rectangle bounds = computeBounds(monitors);
		if (bounds != null) {
			frame.setBounds(bounds);	
			frame.setPreferredSize(bounds.getSize());
		}
		
		DialogInitializer.initialize((Window) frame);
		
		applyScaling();
	}

	/**
	 * Returns null for a null or empty list, which leaves the frame's bounds unchanged. Example:
	 * monitors at (0,0,1920,1080) and (1920,0,1920,1080) give (0,0,3840,1080).
	 */
	Rectangle computeBounds(List<Monitor> monitors) {
		if (monitors == null || monitors.isEmpty()) {
            return null;
        }
		Rectangle bounds = monitors.get(0).getScreenRect();
		
		for (int index = 1; index < monitors.size(); index++) {
			Monitor m = monitors.get(index);
			bounds= bounds.union(m.getScreenRect());
			logger.debug("Adding monitor to fullscreen frame:" + m);
		}
		return bounds;
	}

	public JFrame getFrame() {
		return frame;
	}

	public void applyScaling() {
		if (this.monitors == null || monitors.isEmpty()) {
			return;
		}
		LafLocalScaleSetter scaleSetter = new LafLocalScaleSetter();
		scaleSetter.setLocalScale2(frame.getRootPane(), monitors.get(0).getScalingFactor());
	}

}
