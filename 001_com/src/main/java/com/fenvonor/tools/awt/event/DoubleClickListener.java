package com.fenvonor.tools.awt.event;

import java.awt.event.MouseEvent;

/**
 * Interface for adding double click action to mouse click events.
 */
public interface DoubleClickListener {
  /**
   * millisecs.
   */
  int CLICK_INTERVAL_MS = 500;

  /**
   * single click.
   *
   * @param evt
   *            the mouse event
   */
  void onSingleClick(MouseEvent evt);

  /**
   * double click.
   *
   * @param evt
   *            the mouse event
   */
  void onDoubleClick(MouseEvent evt);

}
