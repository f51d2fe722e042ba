/*
 * Action that fans out its enabled state: setEnabled never calls the inherited version and instead
 * enables or disables the slab-width view of each MPR panel in the panel's container.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class SlabWidthAction extends ActionBase {

    final Reconstruction3DPanel panel;

    SlabWidthAction(Reconstruction3DPanel panel, String id) {
        super(id);
        this.panel = panel;
    }

    @Override
    public void setEnabled(boolean newValue) {
        panel.container.getFunctions().stream().map(FunctionHost::getMprPanel).map(Reconstruction3DPanel.class::cast).map(Reconstruction3DPanel::getSlabWidthView).forEach(p -> p.setEnabled(newValue));
    }
}
