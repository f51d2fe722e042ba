/*
 * Check box action that, when toggled, asks the account edit panel it was built with to enable or
 * disable its send credential fields.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ReceiveAuthAction extends ActionBase {

    private static final long serialVersionUID = 1L;

    final AccountEditPanel panel;

    ReceiveAuthAction(AccountEditPanel panel, String nameKey) {
        super(nameKey);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updateSendFields();
    }
}
