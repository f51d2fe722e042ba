/*
 * Lists PGP certificates and can act as a picker. After setSelectionEnabled(true) it filters to
 * keys with a private key, hides button 1 and adds a select button. Selecting opens a password
 * dialog for the chosen certificate. Only a successful password check stores the resulting
 * assignment and hides this dialog with the select id as result2.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.PgpCertificateListPanel;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Window;
import java.util.List;

public class CertificateListDialog extends AbstractContextDialog<PgpCertificateListPanel> {

	private static final long serialVersionUID = 1L;

	private static final String serviceName = "DicomMailService.EncryptionCertificateList";

	/**
	 * Its id is handled only while selection is enabled; otherwise it goes to the base handling.
	 */
	public static final int SELECT_BUTTON = 4;

	private DicomMailAccountCertficateAssignment assignment;

	/**
	 * False after initialize, so the dialog starts as a plain list.
	 */
	private boolean selectionEnabled;
	
	public CertificateListDialog(Window owner, ModalityType modality, DicomMailService context) {
		super(owner, modality, "PGP_LIST.DIALOG_TITLE", context);
		initialize();
	}

	private void initialize() {
		ComponentNames.nameComponent(this, "DicomMailEncryptionCertificateList");
		selectionEnabled = false;
		initLayout();
	}

	@Override
	protected String getResourcePrefix() {
		return serviceName;
	}

	@Override
	protected PgpCertificateListPanel createPanel() {
		return new PgpCertificateListPanel(context, resources, logger);
	}

	@Override
	protected void onButtonPressed(int id) {
		// Both conditions are needed. If selection is off, the id falls through to the base
		// handler.
		if ((SELECT_BUTTON == id) && selectionEnabled) {
			selectCertificate();
		} else {
			super.onButtonPressed(id);
		}
	}

	public void selectCertificate() {
		// A null selection does nothing, so the dialog stays open with no message.
		DicomMailCertificate certificate = getCertificate();

		if (certificate != null) {
			CertificatePasswordDialog dlgPw = null;
			try {
				dlgPw = new CertificatePasswordDialog(this, ModalityType.DOCUMENT_MODAL, context, certificate);
				dlgPw.setVisible(true);
				// The password dialog is modal, so its result is read only after it closes. A
				// result of 1 means its confirm passed the password check.
				if (dlgPw.getResult() == 1) {
					assignment = dlgPw.getAssignment();
					// Records the select id as the outcome before hiding, so the caller can tell a
					// selection from a plain close.
					result2 = SELECT_BUTTON;
					setVisible(false);
				}
			} finally {
				// The password dialog is disposed in every case, including a cancel or an
				// exception, after its assignment has been read.
				SwingUtil.disposeDialog(dlgPw);
			}
		}
	}

	public final void setCertificates(List<DicomMailCertificate> certificates) {
		panel.setCertificates(certificates);
	}

	public final DicomMailCertificate getCertificate() {
		return panel.getSelectedCertificate();
	}
	
	public final void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
		panel.setPrivateKeyFilterEnabled(selectionEnabled);
		// Button 1 is hidden and a select button is added on every call, whatever the flag's
		// value.
		getButton(1).setVisible(false);
		addNumberedButton(resources, "PGP_LIST.BUTTON.SELECT_KEY", SELECT_BUTTON);
	}

	public final void reset() {
		panel.disableKeyActions();
	}

	/**
	 * Null until selectCertificate has finished successfully.
	 */
	public final DicomMailAccountCertficateAssignment getAssignment() {
		return assignment;
	}
}
