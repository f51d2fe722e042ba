package com.fenvonor.jiveX.client.net;

import com.fenvonor.jiveX.tools.swing.VisusJPasswordField;

/**
 * Requests the focus for the given component after a delay of
 * 200 milliseconds.
 * 
 * @see VisusJPasswordField
 */
class JiveTCPConnection$1 extends Thread {
  final VisusJPasswordField component;

  final JiveTCPConnection connection;

  /**
   * Start this thread to request focus on the component after a 200 ms pause; the caller does not
   * wait for it.
   */
  JiveTCPConnection$1(JiveTCPConnection connection, VisusJPasswordField component) {
    super();
    this.connection = connection;
    this.component = component;
  }

  @Override
  public void run() {
    try {
      sleep(200);
    } catch (InterruptedException e) {
      // ignored, the focus is requested anyway
    }

    this.component.requestFocus();
  }
}
