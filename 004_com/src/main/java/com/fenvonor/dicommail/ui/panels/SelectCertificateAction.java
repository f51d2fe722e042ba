/*
 * Swing action, registered by the panel under its select button's key, that opens the panel's
 * certificate chooser each time it fires.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SelectCertificateAction extends ActionBase
{
	private static final long serialVersionUID = 1L;

	final MailAddressPanel panel;

	SelectCertificateAction(MailAddressPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.chooseCertificate();
	}
}
