/*
 * Opens or raises the captures dialog when captures exist and the any-tier license check passes.
 * It does nothing while the workspace is scrolling.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.dialogs.CapturesDialog;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;

import java.awt.event.ActionEvent;

/**
 * Action to open the Captures Dialog.
 */
@SuppressWarnings("serial")
class DialogAction extends CaptureControlModel.LabelledAction {
    final CaptureControlModel owner;

    DialogAction(CaptureControlModel owner, String key) {
        // The qualified call owner.super(key) supplies the enclosing CaptureControlModel instance
        // that the inner class LabelledAction needs.
        owner.super(key);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.isCaptureLocked())
            return;

        if (CaptureManager.getInstance().hasCaptures() && LicenseManager.getInstance().isProduct105AnyTierWithOverride()) {
            CapturesDialog captureDialog;

            captureDialog = CapturesDialog.getInstance(owner.viewer.getMainAccessor().getImageListModel().getParentFrame(), owner.viewer);
            // The table's data id is renewed even when the dialog is already showing. A hidden
            // dialog has its filter synced before it becomes visible, and toFront runs in both
            // cases.
            CaptureTableActions.renewDataId(captureDialog.getCapturesTable());
            if (CaptureManager.getInstance().hasCaptures()) {
                if (!captureDialog.isVisible()) {
                    captureDialog.syncFilterWithViewer();
                    captureDialog.setVisible(true);
                }
            }
            captureDialog.toFront();
        }

    }
}
