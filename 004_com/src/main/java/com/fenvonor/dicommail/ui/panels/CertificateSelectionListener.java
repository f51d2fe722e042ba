/*
 * Calls the panel's mail prefill on every item event from the certificate combo, whether an entry
 * is selected or deselected.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CertificateSelectionListener implements ItemListener
{
	final MailAddressPanel panel;

	CertificateSelectionListener(MailAddressPanel panel) {
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		panel.fillMailFromCertificate();
	}
}
