/*
 * Action for the all-participants radio button; the panel recomputes enablement only while that
 * button is selected, which disables the signature list and its add and delete buttons.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class AllRemoteConfigAction extends ActionBase {
    private static final long serialVersionUID = 1L;
    final AssignmentPanel assignmentPanel;
    AllRemoteConfigAction(final AssignmentPanel assignmentPanel,
            String resourceKey) {
        super(resourceKey);
        this.assignmentPanel = assignmentPanel;
    }
    @Override
    public void actionPerformed(final ActionEvent e) {
        assignmentPanel.onAllRemoteConfigSelected();
    }
}
