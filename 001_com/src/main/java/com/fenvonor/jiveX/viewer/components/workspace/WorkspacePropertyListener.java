/*
 * Turns property change events into workspace calls. A multi-monitor layout change triggers
 * refreshAsync, and a thumbnail tree cache reset triggers refreshWorkspaceView. A set or reset
 * cursor event passes the event's cursor or the default cursor to onCursorChanged. Other event
 * classes and other subtypes are ignored.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.MultiMonitorLayoutEvent;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.events.CursorEvent;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;

import java.beans.PropertyChangeEvent;

class WorkspacePropertyListener implements NamedPropertyListener {

  private final WorkspaceView workspace;

  WorkspacePropertyListener(WorkspaceView workspace) {
    this.workspace = workspace;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // An exception from any handler is caught and logged with the event through the workspace
    // logger, so it does not propagate back to the sender.
    try {
      if (event instanceof MultiMonitorLayoutEvent) {
        MultiMonitorLayoutEvent mmle = (MultiMonitorLayoutEvent) event;

        if (mmle.getType().equals(MultiMonitorLayoutEvent.MultiMonitorLayoutEventType.CHANGE_MULTIMONITOR_LAYOUT)) {
          workspace.refreshAsync();
        }
      } else if (event instanceof FunctionPanelEvent) {
        FunctionPanelEvent cineEvent = (FunctionPanelEvent) event;
        if (cineEvent.getType().equals(FunctionPanelEvent.FunctionPanelEventType.RESET_THUMBNAILTREE_CACHE)) {
          workspace.refreshWorkspaceView();
        }
      } else if (event instanceof CursorEvent) {
        CursorEvent cursorEvent = (CursorEvent) event;
        if (cursorEvent.getType().equals(CursorEvent.CursorEventType.SET_CURSOR)) {
          workspace.onCursorChanged(cursorEvent.getCursor());
          // Returning here skips the reset check once a set cursor is handled.
          return;
        }

        if (cursorEvent.getType().equals(CursorEvent.CursorEventType.RESET_CURSOR)) {
          workspace.onCursorChanged(CursorFactory.getDefaultCursor());
        }
      }

    } catch (Exception e) {
      WorkspaceView.logger.error("propertyChange(" + event + ") failed:" + e, e);
    }
  }


  @Override
  public String getName() {
    return "Workspace";
  }
}
