package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains common methods for monitors related operations.
 * 
 */
public class ScreenHelper {

    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.ScreenHelper");

    /**
     * Find monitors for rectangle.
     * 
     * @param rectangle Rectangle to use.
     * @param minPercentageVisible Minimal percentage of the rectangle's area that must appear on one monitor.
     * 
     * @return List of monitors that contain minimum percentage of the given rectangle.
     */
    public List<Monitor> getMonitorsForRectangle(Rectangle rectangle, int minPercentageVisible) {
        // The percentage applies per monitor: a monitor is returned only if it alone shows that
        // share of the rectangle.
        return ScreenProperties.getAllMonitorsShowingApplication(rectangle, minPercentageVisible);
    }

    /**
     * Find monitors for component.
     * 
     * @param component The component to use
     * @param minPercentageVisible Minimal percentage of the rectangle's area that must appear on one monitor.
     * 
     * @return List of monitors that contain minimum percentage of the given rectangle.
     */
    public List<Monitor> getMonitorsForComponent(Component component, int minPercentageVisible) {
        // getLocationOnScreen throws for a component that is not showing. This case therefore
        // returns a new empty list instead.
        if (!component.isShowing()) {
            return new ArrayList<Monitor>();
        }
        // getBounds returns a new Rectangle in parent coordinates. Moving it to screen coordinates
        // does not move the component.
        Rectangle rectangle = component.getBounds();
        rectangle.setLocation(component.getLocationOnScreen());
        return getMonitorsForRectangle(rectangle, minPercentageVisible);
    }

    /**
     * Find monitors for rectangle and sort these monitors
     * 
     * @param rectangle Rectangle to use.
     * @param minPercentageVisible Minimal percentage of the rectangle's area that must appear on one monitor.
     * 
     * @return List of monitors that contain minimum percentage of the given rectangle.
     */
    public List<Monitor> getSortedMonitorsForRectangle(Rectangle rectangle, int minPercentageVisible) {
        return sortMonitors(getMonitorsForRectangle(rectangle, minPercentageVisible));
    }

    /**
     * Find monitors for component and sort these monitors
     * 
     * @param component The component to use
     * @param minPercentageVisible Minimal percentage of the rectangle's area that must appear on one monitor.
     * 
     * @return List of monitors that contain minimum percentage of the given rectangle.
     */
    public List<Monitor> getSortedMonitorsForComponent(Component component, int minPercentageVisible) {
        return sortMonitors(getMonitorsForComponent(component, minPercentageVisible));
    }

    /**
     * Sorts a copy, so the caller's list is left untouched. Monitor must be Comparable, and a null
     * list throws.
     */
    public List<Monitor> sortMonitors(List<Monitor> monitors) {
        List<Monitor> sortedMonitors = new ArrayList<Monitor>();
        for (Monitor monitor : monitors) {
            sortedMonitors.add(monitor);
        }
        // sort a copy using the natural order of the monitors
        Collections.sort(sortedMonitors);
        return sortedMonitors;
    }

    /**
     * Check if the center of the component is on the monitor
     */
    public boolean isComponentOnMonitor(Monitor monitor, Component component) {
        if (!component.isShowing()) {
            return false;
        }
        Point componentPos = component.getLocationOnScreen();
        // Example: a component at (100, 50) sized 301x200 gives 100 + 150.5 = 250.5, truncated to
        // 250, so the centre is (250, 150).
        int xPos = (int)(componentPos.getX() + component.getWidth() / 2.0);
        int yPos = (int)(componentPos.getY() + component.getHeight() / 2.0);
        Point pos = new Point(xPos, yPos);

        return monitor.contains(pos);
    }

    /**
     * Gets whether or not the given environment has more then one monitor.
     * 
     * @return true if there are multiple monitors, else false.
     */
    public boolean hasMultipleMonitors() {
        // Any failure while reading monitors is logged and reported as a single monitor.
        try {
            Monitor[] monitors = ScreenProperties.getMonitors();
            // Zero or one monitor both give false.
            if (monitors.length > 1) {
                return true;
            }
        }
        catch (Exception e) {
            LOG.warn(e, e);
        }
        return false;
    }
}
