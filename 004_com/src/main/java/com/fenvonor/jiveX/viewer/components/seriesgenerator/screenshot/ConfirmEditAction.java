/*
 * Swing action that, when fired, has the editor dialog's controller save the edited comments and
 * description and hand the series to the generator.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ConfirmEditAction extends ActionBase {

    final SeriesEditorDialog dialog;

    ConfirmEditAction(SeriesEditorDialog dialog, String command) {
        super(command);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
       dialog.controller.save();
    }
    
}
