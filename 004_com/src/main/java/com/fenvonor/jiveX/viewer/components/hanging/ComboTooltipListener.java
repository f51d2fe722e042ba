/*
 * Keeps the tooltip of the dialog's next-protocol combo equal to the text of its selected item.
 * When nothing is selected (index -1), it sets the tooltip to null, which removes it.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboTooltipListener implements ItemListener {

  final HangingProtocolDialog protocolCtrl;

  ComboTooltipListener(HangingProtocolDialog ctrl) {
    this.protocolCtrl = ctrl;
  }

  public void itemStateChanged(ItemEvent itemEvent) {
    if (protocolCtrl.nextHangingCombo.getSelectedIndex() >= 0) {
      protocolCtrl.nextHangingCombo.setToolTipText(protocolCtrl.nextHangingCombo.getSelectedItem().toString());
    } else {
      protocolCtrl.nextHangingCombo.setToolTipText(null);
    }
  }
}
