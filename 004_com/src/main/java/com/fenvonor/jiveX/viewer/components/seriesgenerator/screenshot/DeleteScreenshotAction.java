/*
 * Swing action that, when fired, has the editor dialog's controller delete the selected
 * screenshots, or the whole series, once the user confirms.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class DeleteScreenshotAction extends ActionBase {

    final SeriesEditorDialog dialog;

    DeleteScreenshotAction(SeriesEditorDialog dialog, String command) {
        super(command);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        dialog.controller.deleteScreenshots();
    }   
}
