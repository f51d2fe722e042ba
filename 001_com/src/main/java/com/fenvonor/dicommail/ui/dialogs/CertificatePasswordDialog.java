/*
 * Asks for a certificate's password and checks it with the mail service before the dialog may
 * close. The inner panel holds a single password field. Pressing Enter there runs the dialog's
 * confirm, which calls the panel's initialize; that verifies the password through the service and
 * throws a translatable exception if the check fails or errors. After a successful confirm the
 * caller reads getAssignment, which pairs the certificate's format and ID with the typed password.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.utils.PasswordUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;

public class CertificatePasswordDialog extends AbstractContextDialog<CertificatePasswordDialog.PasswordPanel> {

	/**
	 * An inner, non-static class, so it reads the enclosing dialog's participantContext,
	 * certificate and logger.
	 */
	class PasswordPanel extends AbstractActionPanel {

		private static final long serialVersionUID = 1L;

		private JPasswordField passwordField;

		public PasswordPanel(ResourceActionRegistry resources) {
			super(resources);
			setLayout(new BorderLayout());
			add(getPasswordField(), BorderLayout.NORTH);
		}

		JPasswordField getPasswordField() {
			// Built lazily and once, so the constructor and getAssignment share the same field.
			if (passwordField == null) {
				passwordField = new JPasswordField(40);
				ComponentNames.nameComponent(passwordField, "CertificatePassword");
				passwordField.addKeyListener(new KeyAdapter() {
					
					@Override
					public void keyPressed(KeyEvent e) {
						if (KeyEvent.VK_ENTER == e.getKeyCode()) {
							// This is the enclosing dialog's confirm, so Enter does the same check
							// and close as OK.
							confirm();
						}
					}
				});
			}
			return passwordField;
		}

		@Override
		public void initialize() throws DicomMailTranslatableException {
			try {
				// getPassword returns the typed characters as a char array, which goes straight to
				// the service check.
				if (!participantContext.verifyCertificatePassword(certificate, getPasswordField().getPassword())) {
					throw new DicomMailTranslatableException("Incalid password!", "PGP.MESSAGE.INVALID_PASSWORD");
				}
			} catch (Exception e) {
				logger.error("Failed to check password!", e);
				throw new DicomMailTranslatableException("Failed to check password!", e, "PGP.MESSAGE.INVALID_PASSWORD");
			}
		}
	}

	private static final long serialVersionUID = 1L;

	private static final String serviceName = "DicomMailService.CertificatePassword";

	/**
	 * Same object as the inherited context; only the password check uses it.
	 */
	private final DicomMailService participantContext;
	/**
	 * The certificate whose password is checked and whose format and ID end up in the assignment.
	 */
	private final DicomMailCertificate certificate;

	public CertificatePasswordDialog(Window owner, ModalityType modality, DicomMailService context, DicomMailCertificate certificate) {
		super(owner, modality, "PGP.DIALOG_TITLE.PASSWORD", context);
		this.participantContext = context;
		this.certificate = certificate;
		initialize();
	}

	private void initialize() {
		ComponentNames.nameComponent(this, "DicomMailCertificatePassword");
		initLayout();
	}

	@Override
	protected String getResourcePrefix() {
		return serviceName;
	}

	@Override
	protected PasswordPanel createPanel() {
		return new PasswordPanel(resources);
	}

	/**
	 * Builds a new assignment on each call from the field's current text, so it should be read
	 * after a successful confirm.
	 */
	public final DicomMailAccountCertficateAssignment getAssignment() {
		DicomMailAccountCertficateAssignment ret = new DicomMailAccountCertficateAssignment();
		String password = PasswordUtils.readPassword(panel.getPasswordField(), null);

		ret.setCertificateFormat(certificate.getFormat());
		ret.setCertificateID(certificate.getID());
		ret.setPassword(password);

		return ret;
	}
}
