/*
 * Builds the password change form and checks its input: three password fields sit as labelled rows
 * in an etched grid, and each field is created once by its getter so the layout, the getters and
 * initialize all use the same instances. The caller stores the certificate with setCertificate and
 * calls initialize, which throws a translatable exception for the first wrong field and focuses
 * it. Afterwards getPassword and getPasswordConfirmation return the old and the new password.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.dicommail.ui.utils.PasswordMatchListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Collects the current password of a certificate, which the service verifies, and the new
 * password with its confirmation.
 */
public class ChangePasswordPanel extends AbstractActionPanel
{
	private static final long serialVersionUID = 1L;

	private final DicomMailService context;

	/**
	 * Stays null until setCertificate is called, and initialize hands the current value to the
	 * service as it is.
	 */
	private DicomMailCertificate certificate;
	private JPasswordField oldPasswordField;
	private JPasswordField password1Field;
	private JPasswordField password2Field;

	public ChangePasswordPanel(ResourceActionRegistry resources, DicomMailService context)
	{
		super(resources);
		this.context = context;
		initLayout();
	}

	private void initLayout()
	{
		JPanel outerPanel = new JPanel(new BorderLayout());
		JPanel contentPanel = new JPanel(new GridBagLayout());

		// Grid row counter: the three labelled rows take rows 0, 1 and 2, and the empty panel
		// takes row 3.
		int i = 0;
		// Both new-password fields are created by this call already, before they are placed in the
		// grid.
		PasswordMatchListener.bind(getPassword1Field(), getPassword2Field());

		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		GridBagLayouts.addLabeledRow(contentPanel, resources.createLabel("PGP.LABEL.OLD_PASSWORD"), getOldPasswordField(), i++, 1);
		GridBagLayouts.addLabeledRow(contentPanel, resources.createLabel("PGP.LABEL.PASSWORD1"), getPassword1Field(), i++, 1);
		GridBagLayouts.addLabeledRow(contentPanel, resources.createLabel("PGP.LABEL.PASSWORD2"), getPassword2Field(), i++, 1);
		contentPanel.add(new JPanel(), GridBagLayouts.createFilledCellNoInsets(1, i++));

		outerPanel.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));
		outerPanel.add(contentPanel, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(outerPanel, BorderLayout.CENTER);
	}

	/**
	 * Created on first use with 20 columns; later calls return the same field.
	 */
	private JPasswordField getOldPasswordField()
	{
		if (oldPasswordField == null)
		{
			oldPasswordField = new JPasswordField(20);
			ComponentNames.nameTextComponent(oldPasswordField, "OldPassword");
		}
		return oldPasswordField;
	}

	private JPasswordField getPassword1Field()
	{
		if (password1Field == null)
		{
			password1Field = new JPasswordField(20);
			ComponentNames.nameTextComponent(password1Field, "Password1");
		}
		return password1Field;
	}

	private JPasswordField getPassword2Field()
	{
		if (password2Field == null)
		{
			password2Field = new JPasswordField(20);
			ComponentNames.nameTextComponent(password2Field, "Password2");
		}
		return password2Field;
	}

	/**
	 * The certificate whose password is changed; its current password is verified against it.
	 */
	public final void setCertificate(DicomMailCertificate certificate)
	{
		this.certificate = certificate;
	}

	/**
	 * Returns the current password.
	 */
	public final char[] getPassword()
	{
		// JPasswordField.getPassword returns a new array on each call, so the caller may clear it
		// without touching the field.
		return getOldPasswordField().getPassword();
	}

	/**
	 * Returns the confirmed new password; initialize has checked that it matches the first entry.
	 */
	public final char[] getPasswordConfirmation()
	{
		return getPassword2Field().getPassword();
	}

	/**
	 * Validates the fields in order; the first failure focuses its field and throws.
	 */
	@Override
	public void initialize() throws DicomMailTranslatableException
	{
		char[] oldPassword = getOldPasswordField().getPassword();
		if (oldPassword == null || oldPassword.length < 1)
		{
			getOldPasswordField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Missing password", "PGP.MESSAGE.NO_PASSWORD");
		}

		boolean verified;
		try
		{
			// Any exception during verification counts as a wrong password, so the user gets the
			// invalid password message instead of the exception.
			verified = context.verifyCertificatePassword(certificate, oldPassword);
		} catch (Exception e)
		{
			verified = false;
		}
		if (!verified)
		{
			getOldPasswordField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Invalid password", "PGP.MESSAGE.INVALID_PASSWORD");
		}

		char[] password1 = getPassword1Field().getPassword();
		// An empty first entry fails even when the confirmation is empty too. Arrays.equals
		// compares the characters, so a mismatch such as "abc" against "abd" focuses the
		// confirmation field and throws.
		if (password1 == null || password1.length < 1 || !Arrays.equals(password1, getPassword2Field().getPassword()))
		{
			getPassword2Field().requestFocusInWindow();
			throw new DicomMailTranslatableException("Invalid new password", "PGP.MESSAGE.INVALID_NEW_PASSWORD");
		}
	}
}
