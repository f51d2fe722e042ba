/*
 * Toggle action that passes its current selected state as the flag to the canvas model's
 * setAnnotationLabels. It reaches the model through its owning ViewingSectionActions at each
 * event.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ViewMammoLocatorAction extends ResourceAction {
    final ViewingSectionActions outer;

    ViewMammoLocatorAction( ViewingSectionActions outer, final String command) {
        super(command);
        this.outer = outer;
    }

    @Override
    public void actionPerformed( final ActionEvent ae ) {
        outer.getCanvasModel().setAnnotationLabels(isSelected());
    }
}
