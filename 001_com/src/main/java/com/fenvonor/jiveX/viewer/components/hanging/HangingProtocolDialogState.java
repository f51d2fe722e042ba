/*
 * Holds the hanging protocol dialog's position, size and configuration element in one lazily
 * created shared instance. A location is kept only if it lies on a monitor; without one, getBounds
 * and getSize return null and getWidth and getHeight clamp the stored size to the monitor under
 * the mouse.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class HangingProtocolDialogState {

    private static HangingProtocolDialogState instance;

    private static final String DIALOG_CONFIG_NAME = "HangingProtocolDialog";

    private Point location;

    protected int width = 960;

    protected int height = 720;

    protected int defaultWidth = 960;

    protected int defaultHeight = 720;

    private ConfigurationElement auto;

    public static HangingProtocolDialogState getInstance(){
        if(instance == null){
            instance = new HangingProtocolDialogState();
        }
        return instance;
    }

    /**
     * A point on no monitor clears the location, which makes getBounds and getSize return null and
     * switches the size getters to clamping.
     */
    public void setLocation(Point orgLocation) {
        if (orgLocation != null && getMonitor(orgLocation) != null) {
            location = orgLocation;
        } else {
            location = null;
        }
    }

    public Point getLocation() {
        return location;
    }

    /**
     * Uses the raw stored width and height, not the clamped getter values.
     */
    public Rectangle getBounds() {
        if (location != null) {
            return new Rectangle(location, new Dimension(width, height));
        } else {
            return null;
        }
    }

    public Dimension getSize() {
        if (location != null) {
            return new Dimension(width, height);
        }
        return null;
    }

    public ConfigurationElement getConfiguration() {
        if (auto == null) {
            auto = new ConfigurationElement(DIALOG_CONFIG_NAME);
        }
        return this.auto;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Clamping applies only without a location. Example: monitor 1920 wide, width 1600, giving
     * 1920 * 0.75 = 1440. Without a monitor the cap is 1280. The 640 floor is checked last, so a
     * 800-wide monitor gives 600, raised to 640.
     */
    public int getWidth() {
        int aWidth = width;
        if (location == null) {
            Monitor monitor = getMonitor(MousePositionHandler.getMousePosition());
            if (monitor != null) {
                if (width > monitor.getWidth() * 0.75) {
                    aWidth = (int) (monitor.getWidth() * 0.75);
                }
            } else {
                if (width > 1280) {
                    aWidth = 1280;
                }
            }
            if (aWidth < 640) {
                aWidth = 640;
            }
        }
        return aWidth;
    }

    /**
     * Every monitor lookup goes through this method, so a subclass can replace it.
     */
    protected Monitor getMonitor(Point point) {
        return ScreenProperties.getMonitorAtScreenPosition(point);
    }

    /**
     * Same rules as getWidth with a 1024 cap and a 650 floor. Example: monitor 1080 high, height
     * 900, giving 810.
     */
    public int getHeight() {
        int aHeight = height;
        if (location == null) {
            Monitor monitor = getMonitor(MousePositionHandler.getMousePosition());
            if (monitor != null) {
                if (height > monitor.getHeight() * 0.75) {
                    aHeight = (int) (monitor.getHeight() * 0.75);
                }
            } else {
                if (height > 1024) {
                    aHeight = 1024;
                }
            }
            if (aHeight < 650) {
                aHeight = 650;
            }
        }
        return aHeight;
    }

    // replaces the shared instance
    protected void setInstance(HangingProtocolDialogState instance) {
        // Writes the static field, so every later getInstance caller gets the replacement.
        this.instance = instance;
    }

    /**
     * Stay 960 by 720; setWidth and setHeight never change them.
     */
    protected int getDefaultWidth() {
        return defaultWidth;
    }

    protected int getDefaultHeight() {
        return defaultHeight;
    }
}
