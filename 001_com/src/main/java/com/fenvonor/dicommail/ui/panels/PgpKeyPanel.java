/*
 * Collects the inputs for a new PGP key (name, mail address, description, expire time, key
 * strength and a password typed twice) and validates them. Each input component is created lazily
 * by its getter, so the layout code and the public accessors always share one instance per field.
 * The caller is expected to run initialize, which throws on the first invalid field and focuses
 * it, before reading values through getKeyName, getAddress, getDescription, getExpireTime,
 * getStrength and getPassword2.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.dicommail.ui.utils.PasswordMatchListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.DefaultComboBoxItems;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.MailAddressDocument;
import com.fenvonor.tools.text.RangeNumberDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This panel collects the information for creating PGP keys.
 */
public class PgpKeyPanel extends AbstractActionPanel
{
	private static final long serialVersionUID = 1L;

	private final Logger log;
	
	/**
	 * Created on first access by the matching private getter; read the fields through those
	 * getters rather than directly, since they stay null until then.
	 */
	private JTextField nameField;
	private JTextField addressField;
	private JTextField descriptionField;
	private JTextField expireTimeField;
	private AutoSizeComboBox strengthCombo;
	private JPasswordField password1Field;
	private JPasswordField password2Field;
	
	public PgpKeyPanel(ResourceActionRegistry resources, Logger log)
	{
        super(resources);
        this.log = log;
        initLayout();
	}

	/**
	 * Creates the panel
	 */
	private void initLayout()
	{
		JPanel outerPanel = new JPanel(new BorderLayout());
		JPanel contentPanel = new JPanel(new GridBagLayout());
		
		// Grid row counter; it is post-incremented for each labeled row, so the seven fields take
		// rows 0 to 6 and the filler panel takes row 7.
		int i = 0;
		JLabel nameLabel = resources.createLabel("PGP.LABEL.NAME");
		JLabel addressLabel = resources.createLabel("PGP.LABEL.ADDRESS");
		JLabel descriptionLabel = resources.createLabel("PGP.LABEL.DESCRIPTION");
		JLabel expTimeLabel = resources.createLabel("PGP.LABEL.EXPIRE_TIME");
		JLabel strengthLabel = resources.createLabel("PGP.LABEL.STRENGTH");
		JLabel password1Label = resources.createLabel("PGP.LABEL.PASSWORD1");
		JLabel password2Label = resources.createLabel("PGP.LABEL.PASSWORD2");
		
		// The getters create both password fields here if needed, so the listener is bound to the
		// same instances that are added to the layout below.
		PasswordMatchListener.bind(getPassword1Field(), getPassword2Field());
		
		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		GridBagLayouts.addLabeledRow(contentPanel, nameLabel, getNameField(), i++, 1);
		GridBagLayouts.addLabeledRow(contentPanel, addressLabel, getAddressField(), i++, 1);
		GridBagLayouts.addLabeledRow(contentPanel, descriptionLabel, getDescriptionField(), i++, 1);
		GridBagLayouts.addLabeledRow(contentPanel, expTimeLabel, getExpireTimeField(), i++, 1);
		GridBagLayouts.addLabeledRow(contentPanel, strengthLabel, getStrengthCombo(), i++, 1);
		GridBagLayouts.addLabeledRow(contentPanel, password1Label, getPassword1Field(), i++, 1);
		GridBagLayouts.addLabeledRow(contentPanel, password2Label, getPassword2Field(), i++, 1);
		// Empty filler panel placed in the row after the last field, in column 1.
		contentPanel.add(new JPanel(), GridBagLayouts.createFilledCellNoInsets(1, i++));
		
		outerPanel.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));
		outerPanel.add(contentPanel, BorderLayout.CENTER);
		
		setLayout(new BorderLayout());
		add(outerPanel, BorderLayout.CENTER);
	}

	private JTextField getNameField()
	{
		if (nameField == null)
		{
			nameField = new JTextField();
			// The recursive getNameField call is safe because nameField is already assigned, so it
			// returns the new field; the width is forced to 160 while the default preferred height
			// is kept.
			Dimension dim = getNameField().getPreferredSize();
			dim.setSize(160, dim.getHeight());
			nameField.setPreferredSize(dim);
			ComponentNames.nameTextComponent(nameField, "Name");
		}

		return nameField;
	}

	private JTextField getAddressField()
	{
		if (addressField == null)
		{
			addressField = new JTextField();
			addressField.setDocument(new MailAddressDocument());
			ComponentNames.nameTextComponent(addressField, "Address");
		}

		return addressField;
	}

	private JTextField getDescriptionField()
	{
		if (descriptionField == null)
		{
			descriptionField = new JTextField();
			ComponentNames.nameTextComponent(descriptionField, "Description");
		}

		return descriptionField;
	}

	private JTextField getExpireTimeField()
	{
		if (expireTimeField == null)
		{
			expireTimeField = new JTextField();
			expireTimeField.setDocument(new RangeNumberDocument(3, false));
			ComponentNames.nameTextComponent(expireTimeField, "ExpireTime");
		}

		return expireTimeField;
	}

	private JPasswordField getPassword1Field()
	{
		if (password1Field == null)
		{
			password1Field = new JPasswordField();
			ComponentNames.nameTextComponent(password1Field, "Password1");
		}

		return password1Field;
	}

	private JPasswordField getPassword2Field()
	{
		if (password2Field == null)
		{
			password2Field = new JPasswordField();
			ComponentNames.nameTextComponent(password2Field, "Password2");
		}

		return password2Field;
	}

	private AutoSizeComboBox getStrengthCombo()
	{
		if (strengthCombo == null)
		{
			// Order of items sets the default: index 0 is selected, so a fresh panel reports a
			// strength of 4096.
			final String[] strengths = {"4096", "3072", "2048"};
			strengthCombo = new AutoSizeComboBox(new DefaultComboBoxItems());
			strengthCombo.setItemArray(strengths);
			strengthCombo.setSelectedIndex(0);
            ComponentNames.nameComboBox(strengthCombo, "Strength");
		}

		return strengthCombo;
	}
	
	public String getKeyName()
	{
		return getNameField().getText();
	}

	/**
	 * Returns the password if both password fields match, otherwise null.
	 */
	public final char[] getPassword2()
	{
		// Both fields are compared by content; on a match a fresh copy of the first field's
		// characters is returned, and two empty fields also match and yield an empty array.
		if (Arrays.equals(getPassword1Field().getPassword(), getPassword2Field().getPassword()))
			return getPassword1Field().getPassword();
		else
			return null;
	}
	
	public String getAddress()
	{
		return getAddressField().getText();
	}
	
	public String getDescription()
	{
		return getDescriptionField().getText();
	}
	
	public int getExpireTime()
	{
		String expireTimeStr = getExpireTimeField().getText();
		
		// Blank input yields 0; the value is parsed untrimmed, so text like " 12" throws
		// NumberFormatException, is logged and also yields 0.
		if (expireTimeStr != null && expireTimeStr.trim().length() > 0)
		{
			try
			{
				// The Integer is auto-unboxed to the int return type.
				return Integer.valueOf(expireTimeStr);
			} catch (NumberFormatException e)
			{
				log.error("Failed to get expire time value!", e);
			}
		}

		return 0;
	}

	public int getStrength()
	{
		String strengthString = (String) getStrengthCombo().getSelectedValue();
		
		// Only the three fixed combo items are ever offered, so parsing normally succeeds; the
		// guard covers no selection.
		if (strengthString != null && strengthString.length() > 0)
		{
			try
			{
				return Integer.valueOf(strengthString);
			} catch (NumberFormatException e)
			{
				log.info("String format failed.", e);
			}
		}

		// Fallback when nothing is selected or the selected text cannot be parsed.
		return 2048;
	}
	
	/**
	 * Validates the current field values.
	 */
	@Override
	public void initialize() throws DicomMailTranslatableException
	{
		// Checks run in field order and stop at the first failure. The name must have at least
		// five characters after trimming, so "  Bob  " fails with length 3.
		if (getNameField().getText() == null || getNameField().getText().trim().length() < 5)
		{
			getNameField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Invalid name!", "PGP.MESSAGE.INVALID_NAME");
		}
		
		// The address is optional: an empty field skips the check, while any text must match a
		// local part, an @ and either a dotted domain ending in a 2 to 6 letter suffix or a dotted
		// IPv4 address with optional brackets.
		if (getAddressField().getText().length() > 0 && !getAddressField().getText().matches(
				"^[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\.[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*@(([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,6})|(\\[?+(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\]?))$"))
		{
			getAddressField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Invalid mail address!", "ACCOUNT.MESSAGE.MISSING_ADDRESS");
		}
		
		// Both fields must be non-empty before the match is checked, so an empty second field
		// reports an invalid password rather than a mismatch.
		if (getPassword1Field().getPassword() == null || getPassword1Field().getPassword().length < 1)
		{
			getPassword1Field().requestFocusInWindow();
			throw new DicomMailTranslatableException("Missing password", "PGP.MESSAGE.NO_PASSWORD");
		}
		
		if (getPassword2Field().getPassword() == null || getPassword2Field().getPassword().length < 1)
		{
			getPassword2Field().requestFocusInWindow();
			throw new DicomMailTranslatableException("Invalid password", "PGP.MESSAGE.INVALID_PASSWORD");
		}
		
		// Reached only with two non-empty fields; a null result from getPassword2 means the
		// contents differ.
		if (getPassword2() == null)
		{
			getPassword2Field().requestFocusInWindow();
			throw new DicomMailTranslatableException("Invalid password", "PGP.MESSAGE.INVALID_PASSWORD");
		}
	}
	
}
