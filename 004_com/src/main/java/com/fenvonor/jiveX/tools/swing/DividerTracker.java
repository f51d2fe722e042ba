/*
 * Keeps a VisusSplitPane's divider aligned with monitor boundaries. A change in the watched
 * component's showing state registers or unregisters the shared mouse listener with
 * MouseEventRegistry. Registration stores the UI's divider on the split pane, and
 * handleDividerDrag does nothing while that field is null. A left-button event that lands on the
 * divider moves it by the pointer's distance to the nearer vertical edge of the monitor under the
 * pointer.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.repaint.ShowingStateListener;
import com.fenvonor.tools.awt.event.MouseHandler;
import com.fenvonor.tools.awt.event.MouseEventRegistry;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Helper class that maintains the proper divider states for dual and
 * multi-monitor configurations.
 */
class DividerTracker extends ShowingStateListener {
  private MouseHandler mouseListener = new DividerMouseListener(this);
  final VisusSplitPane splitPane;
  
  /**
   * @param splitPane
   * @param newComponent
   * @param newRegisterShowingEvents
   */
  DividerTracker(VisusSplitPane splitPane, JComponent newComponent, boolean newRegisterShowingEvents) {
    super(newComponent, newRegisterShowingEvents);
    this.splitPane = splitPane;
  }
  
  public void onShowingChanged(boolean newShowingState, JComponent comp) {
    if (newShowingState) {
      registerMouse();
    } else {
      unregisterMouse();
    }
  }
  
  void unregisterMouse(){
    if (splitPane.divider != null) {
      MouseEventRegistry.unregister(mouseListener);
    }
  }
  
  void registerMouse(){
    SplitPaneUI ui = splitPane.getUI();
    if (ui instanceof BasicSplitPaneUI) {
      BasicSplitPaneUI bui = (BasicSplitPaneUI) ui;
      // Caches the divider on the split pane; unregisterMouse and handleDividerDrag both test this
      // field for null.
      splitPane.divider = bui.getDivider();
      if (splitPane.divider != null) {
        MouseEventRegistry.register(mouseListener);
      }
    }
  }
  
  void handleDividerDrag(MouseEvent me){
    if (splitPane.divider == null){
      return;
    }
    // The monitor lookup runs only when more than one monitor is present.
    if (!splitPane.hasMultipleMonitors()){
      return;
    }
    Point e=new Point(me.getPoint());
    SwingUtilities.convertPointToScreen(e, me.getComponent());
    
    Point divLoc=new Point(splitPane.getDividerLocation(), 0);
    SwingUtilities.convertPointToScreen(divLoc, splitPane);
    
    // Hit area in screen coordinates: it starts at the divider location, is getDividerSize wide
    // and spans the pane's full height.
    Rectangle screenRect = new Rectangle(
      divLoc.x,
      divLoc.y,
      splitPane.getDividerSize(),
      splitPane.getSize().height);
    if (!screenRect.contains(e)){
      return;
    }
    int pos=e.x;
    screenRect = ScreenProperties.
      getMonitorAtScreenPosition(e.x, e.y).
      getScreenRect();
    int delta;
    // Example: on a monitor with x 1920 and width 1920, a pointer at 2000 lies in the left half,
    // so delta is 80 and the divider moves 80 left. A pointer at 3700 gives delta 3700 - 3840 =
    // -140, so the divider moves 140 right.
    if (pos<(screenRect.x+(screenRect.width/2))){
      delta = pos - screenRect.x;
    } else {
      delta = pos - (screenRect.x + screenRect.width);
    }
    // A positive delta shrinks the left component and a negative one shrinks the right. The move
    // is dropped if that component is narrower than the shift. A delta of 0 passes the check and
    // leaves the location unchanged.
    if (delta > 0) {
      if(splitPane.getLeftComponent() != null) {
        if(splitPane.getLeftComponent().getBounds().width < Math.abs(delta)) {
          return;
        }
      }
    } else {
      if(splitPane.getRightComponent() != null) {
        if(splitPane.getRightComponent().getBounds().width < Math.abs(delta)) {
          return;
        }
      }
    }
    int newPos = splitPane.getDividerLocation() - delta;
    // Only strictly positive locations are applied.
    if (newPos>0){
      splitPane.setDividerLocation(newPos);
    }
  }
}
