/*
 * Swing action that, when fired, has the editor dialog's controller hide the dialog without saving
 * the series or its comments.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CancelEditAction extends ActionBase {

    final SeriesEditorDialog dialog;

    CancelEditAction(SeriesEditorDialog dialog, String command) {
        super(command);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
       dialog.controller.cancel();
    }
    
}
