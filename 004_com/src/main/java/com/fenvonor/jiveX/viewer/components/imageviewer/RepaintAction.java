/*
 * Timer action for DelayedRepaintListener that repaints the listener's viewer on the Swing event
 * thread, reading it through its package-visible field.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RepaintAction extends AbstractAction {
  final DelayedRepaintListener listener;

  RepaintAction(DelayedRepaintListener listener) {
    this.listener = listener;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    listener.viewer.repaint();
  }
}
