/*
 * Checkbox action for hiding atomic criteria. Besides the usual read-only handling, it passes the
 * read-only flag to the panel's list model through updateHideAtomics.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class HideAtomicsAction extends ActionBase {
    final HangingCriteriaPanel panel;

    HideAtomicsAction(final HangingCriteriaPanel pPanel, String actionName) {
        super(actionName);
        panel = pPanel;
    }

    @Override
    public boolean isHpSelection() {
        return true;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        panel.listModel.updateHideAtomics(readOnly);
    }
}
