/*
 * Action for the selected-participants radio button; once it is selected, the panel enables the
 * signature list and its add and delete buttons, unless the panel is read-only.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class SelectedRemoteConfigAction extends ActionBase {
    private static final long serialVersionUID = 1L;
    final AssignmentPanel assignmentPanel;
    SelectedRemoteConfigAction(final AssignmentPanel assignmentPanel,
            String resourceKey) {
        super(resourceKey);
        this.assignmentPanel = assignmentPanel;
    }
    @Override
    public void actionPerformed(final ActionEvent e) {
        assignmentPanel.onSelectedRemoteConfigSelected();
    }
}
