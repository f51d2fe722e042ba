package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreenHelper {

  private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.ScreenHelper");

  
  public List<Monitor> getAllMonitorsShowingComponent(Rectangle bounds, int percentageOnMonitor) {
    return ScreenProperties.getAllMonitorsShowingApplication(bounds, percentageOnMonitor);
  }
  
  
  public List<Monitor> getAllMonitorsShowingComponent(Component component, int percentageOnMonitor) {
    // getLocationOnScreen throws for a component that is not showing, so an empty list is returned
    // first.
    if (!component.isShowing()) {
      return new ArrayList<Monitor>();
    }
    
    Rectangle bounds = component.getBounds();
    Point locationOnScreen = component.getLocationOnScreen();
    // getBounds returns a new rectangle; its parent-relative location is swapped for the screen
    // location.
    bounds.setLocation(locationOnScreen);  
    return getAllMonitorsShowingComponent(bounds, percentageOnMonitor);
  }

  /**
   * @param applicationRectangle the screen area of the application
   * @param percentageOnMonitor the required percentage on a monitor
   * @return the monitors showing the area, sorted by location
   */
  public List<Monitor> getAllMonitorsShowingComponentSortedByLocation(Rectangle applicationRectangle, int percentageOnMonitor) {
    List<Monitor> monitorsShowingApplication = getAllMonitorsShowingComponent(applicationRectangle, percentageOnMonitor);
    return sortMonitorsByLocation(monitorsShowingApplication);
  }

  /**
   * @param component the component to examine
   * @param percentageOnMonitor the required percentage on a monitor
   * @return the monitors showing the component, sorted by location
   */
  public List<Monitor> getAllMonitorsShowingComponentSortedByLocation(Component component, int percentageOnMonitor) {
    List<Monitor> monitorsShowingApplication = getAllMonitorsShowingComponent(component, percentageOnMonitor);
    return sortMonitorsByLocation(monitorsShowingApplication);
  }

  /**
   * @param monitors the monitors to sort
   * @return a sorted copy of the given monitors
   */
  public List<Monitor> sortMonitorsByLocation(List<Monitor> monitors) {
    // Sorts a copy, so the caller's list keeps its order. The order comes from Monitor's natural
    // ordering.
    List<Monitor> sortedMonitors = new ArrayList<Monitor>();
    for (Monitor monitor : monitors) {
      sortedMonitors.add(monitor);
    }
    Collections.sort(sortedMonitors);
    return sortedMonitors;
  }

  /**
   * @param monitor the monitor to check
   * @param comp the component to examine
   * @return whether the center of the component lies on the monitor
   */
  public boolean isMiddleOfComponentShowingOnMonitor(Monitor monitor, Component comp) {
    if (!comp.isShowing()) {
      return false;
    }
    Point locationOnScreen = comp.getLocationOnScreen();
    // Truncates toward zero. Example: location (100,50) with size 301x200 gives (250.5,150), which
    // becomes (250,150).
    int middleOfViewingSectionX = (int)(locationOnScreen.getX()+comp.getWidth()/2.0);
    int middleOfViewingSectionY = (int)(locationOnScreen.getY()+comp.getHeight()/2.0);
    Point middleOfViewingSection = new Point(middleOfViewingSectionX, middleOfViewingSectionY);
    return monitor.contains(middleOfViewingSection);
  }
  
  

  public boolean isMultiMonitorSystem() {
    try {
      // Any exception is logged and treated as a single-monitor system.
      return ScreenProperties.getMonitors().length > 1;
    } catch (Exception e) {
      LOGGER.warn(e, e);
    }
    return false;
  }
}
