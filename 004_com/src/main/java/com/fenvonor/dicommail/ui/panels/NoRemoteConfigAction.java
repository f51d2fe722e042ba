/*
 * Action for the no-remote-configuration radio button; once it is selected, the panel's enablement
 * update disables the signature list, the CA controls and the dummy-participant box together.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class NoRemoteConfigAction  extends ActionBase {
    private static final long serialVersionUID = 1L;
    final AssignmentPanel assignmentPanel;
    NoRemoteConfigAction(final AssignmentPanel assignmentPanel,
            String resourceKey) {
        super(resourceKey);
        this.assignmentPanel = assignmentPanel;
    }
    @Override
    public void actionPerformed(final ActionEvent e) {
        assignmentPanel.onNoRemoteConfigSelected();
    }
}
