/*
 * Opens the owning certificate panel's edit dialog when the certificate table is clicked exactly
 * twice, with any mouse button.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CertificateDoubleClickListener extends MouseAdapter {
	final CertificateListPanel owner;

	CertificateDoubleClickListener(CertificateListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			owner.editCertificate();
		}
	}

}
