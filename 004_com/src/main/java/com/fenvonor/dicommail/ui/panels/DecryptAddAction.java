/*
 * Button action that, when fired, asks the account edit panel it was built with to choose a
 * certificate and add the resulting assignment.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class DecryptAddAction extends ActionBase {

    private static final long serialVersionUID = 1L;

    final AccountEditPanel panel;

    DecryptAddAction(AccountEditPanel panel, String nameKey) {
        super(nameKey);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.addCertificate();
    }
}
