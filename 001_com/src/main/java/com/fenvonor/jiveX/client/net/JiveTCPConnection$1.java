package com.fenvonor.jiveX.client.net;

import com.fenvonor.tools.swing.adb;

/**
 * Requests the focus for the given component after a delay of
 * 200 milliseconds.
 * 
 * @see adb
 */
class JiveTCPConnection$1 extends Thread {
  final adb component;

  final JiveTCPConnection connection;

  /**
   * Start this thread to request focus on the component after a 200 ms pause; the caller does not
   * wait for it.
   */
  JiveTCPConnection$1(JiveTCPConnection connection, adb component) {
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
