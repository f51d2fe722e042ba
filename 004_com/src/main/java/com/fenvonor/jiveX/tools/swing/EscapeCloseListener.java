package com.fenvonor.jiveX.tools.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Closes the dialog when the escape key is pressed.
 */
class EscapeCloseListener implements ActionListener {
  final ScalingDialog dialog;

  EscapeCloseListener(final ScalingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(final ActionEvent ev) {
    if (dialog.getDefaultCloseOperation() == JDialog.DISPOSE_ON_CLOSE) {
      // Only dialogs disposed on close are closed by the escape key
      dialog.result = ScalingDialog.MODE_NONE;
      // The dialog is hidden before disposing, so the setVisible path releases the taskbar helper
      // and fires PROPERTY_SET_VISIBLE.
      dialog.setVisible(false);
      dialog.dispose();
    }
  }
}
