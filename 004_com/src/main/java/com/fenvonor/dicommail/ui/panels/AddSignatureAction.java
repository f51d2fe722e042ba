/*
 * Swing action that forwards events to addRemoteConfigCertificate; the chosen certificate's
 * assignment gets both remote-configuration and consistency-check flags and is shown in the
 * signature list.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class AddSignatureAction  extends ActionBase {
    private static final long serialVersionUID = 1L;
    final AssignmentPanel assignmentPanel;
    AddSignatureAction(final AssignmentPanel assignmentPanel,
            String resourceKey) {
        super(resourceKey);
        this.assignmentPanel = assignmentPanel;
    }
    @Override
    public void actionPerformed(final ActionEvent e) {
        assignmentPanel.addRemoteConfigCertificate();
    }
}
