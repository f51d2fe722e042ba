/*
 * Action that forwards events to removeCaCertificate, which clears only the CA flag of the
 * selected list item; the assignment itself stays in the panel's assignment list.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class RemoveCaCertificateAction extends ActionBase {
    private static final long serialVersionUID = 1L;
    final AssignmentPanel assignmentPanel;
    RemoveCaCertificateAction(final AssignmentPanel assignmentPanel,
            String resourceKey) {
        super(resourceKey);
        this.assignmentPanel = assignmentPanel;
    }
    @Override
    public void actionPerformed(final ActionEvent e) {
        assignmentPanel.removeCaCertificate();
    }
}
