/*
 * Deferred task, run on the Swing event thread, that puts an ImageSizePanel back to its original
 * size and 100 percent. It sets the panel's updating flag, which makes focusLost return early,
 * while the three fields are written. It then sets lastPercent to 100.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;

import java.awt.Dimension;

class OriginalSizeReset extends LoggedRunnable {

  final Dimension originalSize;
  final ImageSizePanel panel;

  OriginalSizeReset(ImageSizePanel panel, Logger logger, Dimension originalSize) {
    super(logger);
    this.panel=panel;
    this.originalSize=originalSize;
  }

  @Override
  public void execute() {
    panel.updating = true;
    panel.widthField.setText(""+originalSize.width);
    panel.heightField.setText(""+originalSize.height);
    panel.percentField.setText("100");
    panel.updating = false;
    panel.lastPercent=100;
  }

}
