/*
 * Window listener for the reconstruction dialog. Closing stops a running rotation recording or,
 * failing that, aborts a running ortho recording. Opening re-enables the rotation commands,
 * re-enables the ortho buttons when ortho support is on, and refreshes the series.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.ortho.OrthoRecorder;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationRecorder;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {
    final ReconstructionDialog dialog;

    DialogWindowListener(ReconstructionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(final WindowEvent windowEvent) {
        dialog.rotationController.getController();
        // Rotation is checked first, so when both report running only the rotation is stopped.
        if (RotationRecorder.isRotationRunning()) {
            dialog.rotationController.getController().stopRotation();
        } else if (OrthoRecorder.isRecording()) {
            dialog.orthoController.getGenerator().abort();
        }
    }

    @Override
    public void windowOpened(WindowEvent windowEvent) {
        dialog.rotationController.getController().updateRotationCommands(true);
        if (ReconstructionDialog.isOrthoEnabled()) {
            dialog.orthoController.getGenerator().updateButtons(true);
        }
        dialog.refreshSeries();
    }
}
