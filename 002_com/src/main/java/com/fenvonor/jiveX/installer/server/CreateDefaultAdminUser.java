/*
 * Builds the wizard panel where the installer asks for the default administrator's login name,
 * password (entered twice) and a password mode, and stores them in the installer's property list.
 * initialize lays out the form once, from the constructor. isOk checks the input and writes the
 * three property keys only when every check passes. setActive and isOk both consult isPanelIgnore,
 * which skips the panel for archive installs, update mode, silent installs and a server without a
 * database schema, moving in whichever direction the user was travelling.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.UiUtilities;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;
import com.fenvonor.jiveX.installer.server.db.mariaconnect.DBTestConfigPanel;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.LimitedTextDocument;
import com.fenvonor.tools.text.VisusPasswordPolicyProver;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class CreateDefaultAdminUser extends VisusWizardPanel
{
	/**
	 * Property-list keys that isOk fills with the login name, the password and the chosen radio
	 * button's action command.
	 */
	public static final String DEFAULT_SECURE_LEVEL = "secureLevel";
	public static final String DEFAULT_ADMIN_USER_PASS = "defaultAdminUserPwd";
	public static final String DEFAULT_ADMIN_USER_NAME = "defaultAdminUserName";

	private JTextField adminLoginNameTF;
	private JTextField passwordPF;
	private JTextField retypePasswordPF;
	/**
	 * Each of these radio buttons carries an action command, "0" or "1", which becomes the stored
	 * secure level.
	 */
	private JRadioButton msqModeEnabled;
	private JRadioButton secureDefaultMode;

	private ModelViewAccess mva;

	/**
	 * Only one button in this group can be selected at a time, so getSecureLevel can return the
	 * first selected one it finds.
	 */
	private ButtonGroup bgroup;

	public CreateDefaultAdminUser(PropertyList properties, Log errorLog)
	{
		super(properties, errorLog);
		initialize();
	}

	/**
	 * Checks run in a fixed order: login name, then both password fields present, then the two
	 * passwords equal, then password complexity, then a password mode chosen. The first failure
	 * shows its note and returns false, so the user fixes one problem at a time.
	 */
	public boolean isOk()
	{
		// An ignored panel is accepted without writing any properties, so the three keys stay
		// unset for those install types.
		if (isPanelIgnore())
		{
			return true;
		}

		if ( ! StringTool.isDefined(adminLoginNameTF.getText())) // Admin Login Name
		{
			mva.getResourceString("UsernameNeeded");
			showText(mva.getResourceString("user.LoginNameNeeded"));
			return false;
		}

		// Both password fields must be non-empty; if either is blank the else branch reports an
		// empty field before any equality or complexity check runs.
		if (StringTool.isDefined(retypePasswordPF.getText())
				&& StringTool.isDefined(passwordPF.getText())) // check for defined values in the "password" fields
		{
			// The complexity check gets the login name as well as the password, and it runs only
			// after the two entries are known to match.
			if ( ! retypePasswordPF.getText().equals(passwordPF.getText())) // Password don't match
			{
				showText(mva.getResourceString("user.PWCheckFails"));
				return false;
			}
			else if ( ! VisusPasswordPolicyProver.isComplexPassword(adminLoginNameTF.getText(), passwordPF.getText()))
			{
				showText(mva.getResourceString("user.PWComplexityCheckFails"));
				return false;
			}
			else
			{
				// No radio button is preselected, so this is null until the user picks one, and
				// the panel cannot be passed without a choice.
				String secureLevel = getSecureLevel();
				if (!StringTool.isDefined(secureLevel))
				{
					showText(mva.getResourceString("user.passwordModeNeeded"));
					return false;
				}
				// Properties are written only here, after every check has passed, so a rejected
				// attempt leaves earlier values untouched.
				setProperty(DEFAULT_ADMIN_USER_NAME, adminLoginNameTF.getText());
				setProperty(DEFAULT_ADMIN_USER_PASS, passwordPF.getText());
				setProperty(DEFAULT_SECURE_LEVEL, secureLevel);

				return true;
			}
		}
		else
		{
			showText(mva.getResourceString("user.PWFieldEmpty"));
			return false;
		}
	}

	/**
	 * Walks the group's buttons and returns the selected one's action command ("0" or "1"), or
	 * null when none is selected.
	 */
	private String getSecureLevel()
	{
		Enumeration<AbstractButton> buttons = bgroup.getElements();
		while (buttons.hasMoreElements())
		{
			JRadioButton button = (JRadioButton) buttons.nextElement();
			if (button.isSelected())
			{
				return button.getActionCommand();
			}
		}
		return null;
	}

	protected void showText(String note)
	{
		UiUtilities.note(note, "OK");
	}

	/**
	 * For an ignored panel, forwards navigation in the direction the user came from, so going back
	 * does not land on this panel again.
	 */
	protected void setActive() throws Exception
	{
		if (isPanelIgnore())
		{
			if (movedBackwards())
			{
				showPreviousPanel();
			}
			else
			{
				showNextPanel();
			}
		}
	}

	protected void initialize()
	{
		// Resource access for the installer group; every label and message in this panel is looked
		// up through it.
		mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.INSTALLER, false);

		if (isSilentInstall()) // no visual feedback in silent install mode
		{
			// A silent install shows no feedback, so the whole panel is disabled.
			this.setEnabled(false);
		}

		EmptyBorder emptyborder = (EmptyBorder)CezanneBorderFactory.createEmptyBorder(12, 12, 12, 12);
		setLayout(new CezanneBoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(emptyborder);

		add(Box.createVerticalStrut(5));

		JLabel purposeLabel = mva.createLabel("user.CreateAdmin");
		purposeLabel.setFont(new Font("Bold", Font.BOLD, 12));
		purposeLabel.setAlignmentX(.5f);
		this.add(purposeLabel);

		this.add(Box.createVerticalStrut(15));

		// INIT LAYOUT

		GridBagConstraints gridbagconstraintsTF = GridBagControl.getDefaultConstraints();
		gridbagconstraintsTF.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraintsTF.insets.bottom = 5;

		GridBagConstraints gridbagconstraintsLbl = GridBagControl.getDefaultConstraints();
		gridbagconstraintsLbl.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraintsLbl.insets.bottom = 5;
		// Labels sit at the line start of their cell, while text fields only stretch horizontally.
		gridbagconstraintsLbl.anchor = GridBagConstraints.LINE_START;

		JPanel innerPanel = new JPanel();
		JPanel outerPanel = new JPanel(new CezanneFlowLayout(0));
		outerPanel.setBorder(CezanneBorderFactory.createCompoundBorder(
				CezanneBorderFactory.createEmptyBorder(0, 15, 50, 15),
				CezanneBorderFactory.createLineBorder(Color.GRAY)
				));
		innerPanel.setBorder(CezanneBorderFactory.createEmptyBorder(15, 15, 0, 0));
		GridBagControl gridbagcontrol = new GridBagControl(innerPanel);

		JLabel userNameLbl;
		userNameLbl = mva.createLabel("user.LoginName");
		gridbagcontrol.add(gridbagconstraintsLbl, userNameLbl);

		adminLoginNameTF = new JTextField();
		adminLoginNameTF.setEditable(true);

		// The login name field gets a LimitedTextDocument of 96, and each password field gets one
		// of 64.
		adminLoginNameTF.setDocument(new LimitedTextDocument(96));
		gridbagcontrol.endRow(gridbagconstraintsTF, adminLoginNameTF);

		JLabel passwdLbl;
		passwdLbl = mva.createLabel("user.Pass");
		gridbagcontrol.add(gridbagconstraintsLbl, passwdLbl);

		// The 64 passed to JPasswordField is its column count, which sets the field's preferred
		// width; the document set next is separate from it.
		passwordPF = new JPasswordField(64);
		passwordPF.setDocument(new LimitedTextDocument(64));
		gridbagcontrol.endRow(gridbagconstraintsTF, passwordPF);

		JLabel passwdRetypeLbl;
		passwdRetypeLbl = mva.createLabel("user.RetypePass");
		gridbagcontrol.add(gridbagconstraintsLbl, passwdRetypeLbl);

		retypePasswordPF = new JPasswordField(64);
		retypePasswordPF.setDocument(new LimitedTextDocument(64));
		gridbagcontrol.endRow(gridbagconstraintsTF, retypePasswordPF);

		JPanel pwEnryption = new JPanel();
		JPanel infoPanel = new JPanel();

		infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.X_AXIS));

		pwEnryption.setLayout(new BoxLayout(pwEnryption,BoxLayout.Y_AXIS));

		bgroup = new ButtonGroup();

		msqModeEnabled = new JRadioButton(mva.getResourceString("user.msqMode"));
		// The action command is the secure level that isOk stores: "0" for this button, "1" for
		// the secure-default one.
		msqModeEnabled.setActionCommand("0");

		secureDefaultMode = new JRadioButton(mva.getResourceString("user.secureDefault"));
		secureDefaultMode.setActionCommand("1");

		bgroup.add(msqModeEnabled);
		bgroup.add(secureDefaultMode);
		JLabel createLabel = mva.createLabel("user.securityInformation");
		createLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
		createLabel.setBorder(new EmptyBorder(0, 10, 0, 0));
		infoPanel.add(createLabel);
		// The secure-default option is displayed first, but the order of the buttons in the group
		// does not affect getSecureLevel.
		pwEnryption.add(secureDefaultMode);
		pwEnryption.add(msqModeEnabled);

		gridbagcontrol.endRow(gridbagconstraintsTF, mva.createLabel("user.secInformation"));
		gridbagcontrol.endRow(gridbagconstraintsTF, infoPanel);
		gridbagcontrol.endRow(gridbagconstraintsTF, pwEnryption);

		outerPanel.add(innerPanel);

		this.add(outerPanel);

	}

	protected boolean isPanelIgnore()
	{
		// True when any one of four conditions holds; both setActive and isOk depend on this.
		return isArchiveInstallation() || InstallRunMode.isUpdateMode() || isSilentInstall() || isServerWithoutDB();
	}

	protected boolean isServerWithoutDB()
	{
		// Counts as "without DB" only when the database panel exists, its remote-schema checkbox
		// is enabled, and the box is left unchecked.
		DBTestConfigPanel configPanel = (DBTestConfigPanel) getPanel(DBTestConfigPanel.class);
		if (configPanel != null && configPanel.isCBCreateDBSchemaOnRemoteServerEnabled() && !configPanel.isCreateDBSchemaOnRemoteServer())
		{
			return true;
		}
		return false;
	}

	protected boolean isArchiveInstallation()
	{
		// The install type is compared with "Archiving" ignoring case.
		return ("Archiving").equalsIgnoreCase(getInstallType());
	}

	protected JTextField getPassword()
	{
		return passwordPF;
	}

	protected JTextField getAdminName()
	{
		return adminLoginNameTF;
	}

	protected JTextField getRetypePassword()
	{
		return retypePasswordPF;
	}

	/**
	 * @return the msqModeEnabled
	 */
	protected JRadioButton getMsqModeEnabled()
	{
		return msqModeEnabled;
	}

	/**
	 * @return the secureDefaultMode
	 */
	protected JRadioButton getSecureDefaultMode()
	{
		return secureDefaultMode;
	}

	/**
	 * Standalone harness that shows this panel alone in a WizardPanelTestFrame, with debug enabled
	 * and a preset previous installation version.
	 */
	public static void main(String[] args)
	{
		try
		{
			System.setProperty("debug","true");
			PropertyList propertylist = WizardPanelTestFrame.createPropertyList("JiveX [cs]", "CreateDefaultAdminUser");
			propertylist.setProperty("PREVIOUS_INSTALLATION_VERSION", "1.0");

			Log log = WizardPanelTestFrame.createLog();

			WizardPanel jiveXCSAssertServicesUninstalled = new CreateDefaultAdminUser(propertylist, log);

			new WizardPanelTestFrame(new WizardPanel[] {jiveXCSAssertServicesUninstalled});
		}
		catch (Exception e)
		{
			logger.error(e);
			System.exit(1);
		}
	}
}
