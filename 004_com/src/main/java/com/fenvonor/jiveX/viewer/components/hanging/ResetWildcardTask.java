/*
 * Resets the shared any-image option's value to "*"; it is queued after an explicit image index
 * has been displayed.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

class ResetWildcardTask implements Runnable {

  final HangingProtocolDialog hangingDialog;

  ResetWildcardTask(HangingProtocolDialog hangingDialog) {
    this.hangingDialog = hangingDialog;
  }

  public void run() {
    MatrixPanel.anyImageOption.setValue("*");
  }
}
