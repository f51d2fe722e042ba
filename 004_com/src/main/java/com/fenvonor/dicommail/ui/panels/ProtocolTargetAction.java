/*
 * Button action that, when fired, copies the row selected in the send panel's target table into
 * its optional protocol target.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ProtocolTargetAction extends ActionBase
{
    private static final long serialVersionUID = 1L;

    final DicomMailSendPanel panel;

    ProtocolTargetAction(DicomMailSendPanel panel, String buttonName)
    {
        super(buttonName);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        panel.applySelectedProtocolTarget();        
    }

}
