/*
 * Callback pair that KeyCaptureListener calls when Enter confirms or Escape cancels the capture.
 */
package com.fenvonor.jiveX.viewer.components.util;

public interface ConfirmCancelListener {
    public void onConfirm();

    public void onCancel();
}
