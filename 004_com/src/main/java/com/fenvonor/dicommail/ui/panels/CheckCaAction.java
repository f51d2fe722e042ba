/*
 * Action for the CA-check box; every toggle makes the panel recompute enablement, so the CA
 * certificate list and its buttons follow the box unless the panel is read-only.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class CheckCaAction  extends ActionBase {
    private static final long serialVersionUID = 1L;
    final AssignmentPanel assignmentPanel;
    CheckCaAction(final AssignmentPanel assignmentPanel,
            String resourceKey) {
        super(resourceKey);
        this.assignmentPanel = assignmentPanel;
    }
    @Override
    public void actionPerformed(final ActionEvent e) {
        assignmentPanel.onCheckCaChanged();
    }
}
