/*
 * Coalesces bursts of component move events into one viewer repaint that runs a fixed delay after
 * the last move, using a non-repeating Swing timer and RepaintAction.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Timer;

public class DelayedRepaintListener extends ComponentAdapter {

  private Timer repaintTimer;

  ImageViewerPanel viewer;

  private int delay;

  public DelayedRepaintListener(ImageViewerPanel viewer, int delay) {
    this.viewer = viewer;
    this.delay = delay;
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    scheduleRepaint();
  }

  void scheduleRepaint() {
    // The timer is created lazily on the first move and restarted on later moves; with a 200 ms
    // delay, repeated moves postpone the repaint until 200 ms after the final one.
    if (repaintTimer == null) {
      repaintTimer = new Timer(delay, new RepaintAction(this));
      repaintTimer.setRepeats(false);
      repaintTimer.start();
    }
    else {
      repaintTimer.restart();
    }
  }

}
