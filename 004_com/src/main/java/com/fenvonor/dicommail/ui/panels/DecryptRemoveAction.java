/*
 * Button action that, when fired, asks the account edit panel it was built with to remove the
 * selected certificate rows and reassign the signature key.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class DecryptRemoveAction extends ActionBase {

    private static final long serialVersionUID = 1L;

    final AccountEditPanel panel;

    DecryptRemoveAction(AccountEditPanel panel, String nameKey) {
        super(nameKey);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.removeCertificate();
    }
}
