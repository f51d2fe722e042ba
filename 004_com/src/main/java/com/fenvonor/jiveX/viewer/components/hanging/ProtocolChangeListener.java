/*
 * Flags the dialog's controller as changed on every item event, selection or deselection alike,
 * from the combo it listens to.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ProtocolChangeListener implements ItemListener {

  final HangingProtocolDialog protocolCtrl;

  ProtocolChangeListener(HangingProtocolDialog ctrl) {
    this.protocolCtrl = ctrl;
  }

  public void itemStateChanged(ItemEvent itemEvent) {
    protocolCtrl.controller.setChanged(true);
  }
}
