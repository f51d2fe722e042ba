/*
 * Lets the user enter a new certificate password through a change-password panel, which receives
 * the mail service. The caller sets the certificate, shows the dialog, then reads the password and
 * its confirmation as char arrays. Validation on OK follows the inherited panel-dialog confirm.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.ChangePasswordPanel;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Window;

public class ChangePasswordDialog extends AbstractContextDialog<ChangePasswordPanel> {

	private static final long serialVersionUID = 1L;

	private static final String serviceName = "DicomMailService.ChangePassword";

	public ChangePasswordDialog(Window owner, ModalityType modality, DicomMailService context) {
		super(owner, modality, "PGP.DIALOG_TITLE.NEW_PASSWORD", context);
		// initLayout runs after super has set context, which createPanel passes on to the panel.
		initialize();
	}

	private void initialize() {
		ComponentNames.nameComponent(this, "DicomMailChangePassword");
		initLayout();
	}

	@Override
	protected String getResourcePrefix() {
		return serviceName;
	}

	@Override
	protected ChangePasswordPanel createPanel() {
		// The panel gets the registry and the service; which checks it runs on them happens inside
		// the panel.
		return new ChangePasswordPanel(resources, context);
	}

	public final void setCertificate(DicomMailCertificate certificate) {
		// Requires the panel, which the constructor has already laid out.
		panel.setCertificate(certificate);
	}
	
	public final char[] getPassword() {
		// Both getters return what the panel gives back, as char arrays rather than strings.
		return panel.getPassword();
	}
	
	public final char[] getPasswordConfirmation() {
		return panel.getPasswordConfirmation();
	}
}
