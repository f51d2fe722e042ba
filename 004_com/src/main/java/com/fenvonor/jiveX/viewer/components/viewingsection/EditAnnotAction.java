/*
 * Menu action that hands each event to editAnnotation on the canvas model, which it looks up
 * through its owning ViewingSectionActions when the event arrives.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class EditAnnotAction extends ActionBase {
    final ViewingSectionActions outer;

    EditAnnotAction(ViewingSectionActions outer, final String command) {
        super(command);
        this.outer = outer;
    }

    @Override
    public void actionPerformed( final ActionEvent ae ) {
        outer.getCanvasModel().editAnnotation();
    }
}
