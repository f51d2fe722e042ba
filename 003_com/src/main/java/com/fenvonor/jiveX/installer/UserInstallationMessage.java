/*
 * Warns a non-administrator on Windows NT that setup will install for the current user profile
 * only, and otherwise passes straight through. The constructor checks administrator rights once,
 * picks localized texts, and builds a headline and message hidden in the background color.
 * setActive reveals them when the user lacks rights. Otherwise it forwards to the previous or next
 * panel, depending on the direction of travel, then closes the error and debug logs in every case.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Displays a message, that the wizard will install for the current users only.
 *
 */
public class UserInstallationMessage extends VisusWizardPanel {

	private String noAdminMsg;

	private String jExpressLabelText;

	JLabel labelHeadline = null;

	JTextArea textArea = null;

	/**
	 * Set once in the constructor, so a change of rights during the setup is not seen by
	 * setActive.
	 */
	private boolean isAdmin;

	WindowsOS winOS;

	public UserInstallationMessage(PropertyList pl , Log errorLog) {
		super(pl, errorLog);
		winOS = new WindowsOS();

		initGlobalVariables();
		initializeTexts();
		setLayout( new BorderLayout(11, 11));

		// add headline label to North panel
		labelHeadline = new JLabel(jExpressLabelText, SwingConstants.CENTER);
		labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
		// Headline and text area start with a foreground equal to the background, so nothing is
		// readable until showInstallationMessage recolors them.
		labelHeadline.setForeground(getBackground());
		JPanel headline = new JPanel();
		headline.setLayout(new BorderLayout(11,11));
		headline.add(BorderLayout.NORTH, new JPanel());
		headline.add(BorderLayout.CENTER, labelHeadline);
		add(BorderLayout.NORTH, headline);
		textArea = new JTextArea(noAdminMsg);
		textArea.setEditable(false);
		textArea.setBackground(getBackground());
		textArea.setForeground(getBackground());
		textArea.setFont(getFont());
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		add(BorderLayout.CENTER, textArea);

		add(BorderLayout.WEST, new JPanel());
		add(BorderLayout.EAST, new JPanel());

	}

	public String getName(){ return "UserInstallationMessage"; }

	private void initializeTexts() {
		Properties props = getPropertyList();
		// Missing packageName or packageVersion properties fall back to built-in defaults, so the
		// message still names an application and a version.
		String package_name = props.getProperty("packageName", "JiveX");
		String package_version = props.getProperty("packageVersion", "3.0.0");
		String application = package_name + " " + package_version;

		jExpressLabelText = "Warning";
		noAdminMsg = "Administrator privilegs are required to install " + application
		+ " for all users."
		+ " If you continue the setup, the installation"
		+ " will be done only for your user profile."
		+ " Please restart the setup with administrator rights to"
		+ " perform an 'all users' installation.";

		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		// Only German gets a translated body; es, fr, it, nl and pt translate just the headline
		// and keep the English message.
		if (locale.getLanguage().equals(new Locale("de","","").getLanguage())) {
			jExpressLabelText = "Warnung";
			noAdminMsg = "Es sind Administrator-Rechte erfoderlich, um "
				+ application + " für alle Benutzer einzurichten."
				+ " Wenn Sie mit dem Setup"
				+ " fortfahren, wird die Installation nur für Ihr"
				+ " Benutzerprofil durchgeführt."
				+ " Bitte starten Sie"
				+ " Setup erneut mit Adminstrator Privilegien, um eine"
				+ " Installation für 'alle Benutzer' durchzuführen. ";
		} else if (locale.getLanguage().equals(new Locale("es","","").getLanguage())) {
			jExpressLabelText = "Aviso";
		} else if (locale.getLanguage().equals(new Locale("fr","","").getLanguage())) {
			jExpressLabelText = "Attention";
		} else if (locale.getLanguage().equals(new Locale("it","","").getLanguage())) {
			jExpressLabelText = "Avvertimento";
		} else if (locale.getLanguage().equals(new Locale("nl","","").getLanguage())) {
			jExpressLabelText = "Waarschuwing";
		} else if (locale.getLanguage().equals(new Locale("pt","","").getLanguage())) {
			jExpressLabelText = "Advertência";
		}

	}

	/**
	 * Initializes global variables.
	 * Checks if user has Admin Rights.
	 */
	void initGlobalVariables() {
		isAdmin = hasAdministratorPrivilegs();
	}

	/**
	 * Makes the message visible, that the installation is done for the current user only.
	 * @throws Exception
	 */
	public void showInstallationMessage() throws Exception {
		WindowsOS.clearError();
		textArea.setForeground(getForeground());
		textArea.revalidate();
		labelHeadline.setForeground(getForeground());
		labelHeadline.revalidate();
	}


	/**
	 * Does nothing when complete is false; the logs are ended only on a complete call.
	 */
	public void setActive(boolean complete) {
		if (complete) {
			try {

				// An administrator on NT, or any user for whom isWindowsNT() is false, never sees
				// the text and is moved on in the direction of travel.
				if (isWindowsNT() && !isAdmin) {

					showInstallationMessage();

				} else {

					if (movedBackwards()) {
						showPreviousPanel();
					} else {
						showNextPanel();
					}
				}

			} catch (Exception ex) {
				// A failure here is logged and not rethrown, so the caller of setActive is not
				// told of it.
				debug("exception while displaying installation options");
				error(ex);
			} finally {
				// Runs after the message path, after the forwarding path and after an exception.
				endErrorLog();
				endDebugLog();
			}
		}
	}
}
