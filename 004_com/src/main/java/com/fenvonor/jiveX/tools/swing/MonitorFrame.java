/*
 * Borderless, non-resizable frame that covers a given screen area or a whole monitor. For a
 * monitor that is not spanned, it becomes the device's full-screen window and remembers the
 * display mode so dispose can restore it. Both constructors mark the frame as already scaled with
 * a UI scaling adapter, and setVisible re-marks it after each show or hide. When the taskbar is
 * always on top, toFront and toBack raise or lower the taskbar along with the frame.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.system.JavaRuntimeInfo;
import com.fenvonor.tools.system.OSVersion;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;

public class MonitorFrame extends VisusJFrame {
	private Monitor monitor = null;
	private DisplayMode originalMode = null;

	public MonitorFrame(Rectangle bounds) {
		super();
		// The frame stays decorated only on Apple systems where isJava142OrLater is false;
		// everywhere else it is undecorated.
		if(!(OSVersion.isApple() && !JavaRuntimeInfo.isJava142OrLater())) {
			setUndecorated(true);
		}
		setBounds(bounds);
		setBackground(Color.black);
		setResizable(false);
		setHasUIScalingAdapter(true);
		setAlreadyScaled(true);
	}
	
	public MonitorFrame(Monitor monitor) {
		// Built on the monitor's default graphics configuration, so the frame opens on that
		// device.
		super(monitor.getGraphicsDevice().getDefaultConfiguration());
		if(!OSVersion.isApple()) {
			setUndecorated(true);
		}
		setBounds(monitor.getScreenRect());
		setResizable(false);
		if(!monitor.isSpannedScreen()) {
			GraphicsDevice device = monitor.getGraphicsDevice();
			originalMode = device.getDisplayMode();
			device.setFullScreenWindow(this);
		}
		this.monitor = monitor;
		setHasUIScalingAdapter(true);
		setAlreadyScaled(true);
	}
	
	public void toFront() {
		if(ScreenProperties.isTaskbarAlwaysOnTop()) {
			ScreenProperties.setTaskbarZOrder(true);
		}
		super.toFront();
		ScreenProperties.toFront(this, false);
	}
	
	public void toBack() {
		if(ScreenProperties.isTaskbarAlwaysOnTop()) {
			ScreenProperties.setTaskbarZOrder(false);
		}
		super.toBack();
	}
	
	public void dispose() {
		// Restores the mode only if this frame took the device full-screen. The finally block
		// clears both fields, so a second dispose skips this even if restoring failed. Full-screen
		// is left and the frame disposed even then.
		try {
			if(monitor != null && originalMode != null) {
				GraphicsDevice device = monitor.getGraphicsDevice();
				try {
					if(device.isDisplayChangeSupported()) {
						device.setDisplayMode(originalMode);
					}
				}
				finally {
					monitor = null;
					originalMode = null;
					device.setFullScreenWindow(null);
				}
			}
		}
		finally {
			super.dispose();
		}
	} 
	
	public void setVisible(boolean b) {
		super.setVisible(b);
		setAlreadyScaled(true);
	}
	
	public void applyScale(Monitor monitor) {
		// A missing monitor or a scaling factor of zero or less leaves the current scale
		// untouched.
		if(monitor != null && monitor.getScalingFactor() > 0.0f) {
			VisusLafControl.get().setLocalScale(rootPane,monitor.getScalingFactor(), 0, true);
		}
	}
}
