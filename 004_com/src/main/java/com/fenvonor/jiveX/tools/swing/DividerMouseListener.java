/*
 * Forwards a mouse event to the owning DividerTracker only when its modifiers are exactly the
 * left-button mask, so drags with Shift or Ctrl held are ignored.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.event.MouseHandler;

import java.awt.event.MouseEvent;

class DividerMouseListener extends MouseHandler {
  final DividerTracker tracker;

  DividerMouseListener(DividerTracker tracker) {
    super();
    this.tracker = tracker;
  }

  @Override
  public void onMouseEvent(MouseEvent me) {
    if (me.getModifiers() == MouseEvent.BUTTON1_MASK) {
      tracker.handleDividerDrag(me);
    }
  }
}
