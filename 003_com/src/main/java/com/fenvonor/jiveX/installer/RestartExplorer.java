/*
 * Offers an explorer restart on Windows XP below service pack 3 and disables itself elsewhere. The
 * constructor builds the headline and message with a foreground equal to the background, so they
 * stay unreadable until setActiveThreadBody calls showInstallationMessage. When the
 * "com.fenvonor.install.restartexplorer" system property is not "true", setActiveThreadBody moves
 * straight to the next panel instead. When it is "true", leaving the panel through isOk passes
 * "explorer" to SystemProperties.killProcess.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.system.SystemProperties;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Detects Window XP and restarts explorer to update the start menu.
 * 
 */

public class RestartExplorer extends VisusWizardPanel {

	private String startMenuUpdateMsg;

	private String jExpressLabelText;

	JLabel labelHeadline = null;

	JTextArea textArea = null;

	private boolean explorerRestartDone = false;

	public RestartExplorer(PropertyList pl , Log errorLog) {
		super(pl, errorLog);
		if (!isWindowsXP()) {
			setEnabled(false);
			return;
		}

		// Windows XP systems with service pack 3 or later
		// skip this dialog
		try {
			// The property defaults to an empty string, so on JVMs without it the service pack
			// check is skipped and the panel stays enabled.
			String osPatchLevel = System.getProperty("sun.os.patch.level", "").toLowerCase();
			debug("osPatchLevel " + osPatchLevel);
			if (osPatchLevel.indexOf("service pack ") != -1) {
				// The number is the text after the last space: "service pack 2" gives " 2",
				// trimmed to 2, so the panel stays enabled. A non-numeric tail throws
				// NumberFormatException, which is logged below and also leaves the panel enabled.
				int servicePack = Integer.parseInt(osPatchLevel.substring(osPatchLevel.lastIndexOf(' ')).trim());
				debug("servicePack " + servicePack);
				if (servicePack>=3) {
					setEnabled(false);
					return;
				}
			}
		} catch (Exception ex) {
			error(ex);
		}

		initializeTexts();
		setLayout(new BorderLayout(11, 11));

		labelHeadline = new JLabel(jExpressLabelText, SwingConstants.CENTER);
		labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
		// Text colored like the background hides the headline until showInstallationMessage
		// switches it to the foreground color.
		labelHeadline.setForeground(getBackground());
		JPanel headline = new JPanel();
		headline.setLayout(new BorderLayout(11,11));
		headline.add(new JPanel(), BorderLayout.NORTH);
		headline.add(labelHeadline, BorderLayout.CENTER);
		add(headline, BorderLayout.NORTH);
		textArea = new JTextArea(startMenuUpdateMsg);
		textArea.setEditable(false);
		textArea.setBackground(getBackground());
		textArea.setForeground(getBackground());
		textArea.setFont(getFont());
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		this.add(textArea, BorderLayout.CENTER);

		// Empty panels in WEST and EAST act as side margins for the text area.
		this.add(new JPanel(), BorderLayout.WEST);
		this.add(new JPanel(), BorderLayout.EAST);
	}



	public String getName() { return "RestartExplorer"; }

	private void initializeTexts() {
		jExpressLabelText = "Start Menu Update";
		startMenuUpdateMsg = 
			"Winodws XP requires updating the start menu by restarting the explorer"
			+ " to make all new start menu links become visible.\n"
			+ "Press Next to restart the explorer. Any open explorer windows will be closed.";

		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		// German gets both strings translated. es, fr, it, nl and pt only set the headline, here
		// to the same English text, so their body stays English.
		if (locale.getLanguage().equals(new Locale("de","","").getLanguage())) {
			jExpressLabelText = "Aktualisierung des Startmenü";
			startMenuUpdateMsg = 
				"Windows XP erfordert eine Aktualisierung des Startmenüs, damit die"
				+ " neu erzeugten Einträge richtig angezeigt werden."
				+ " Hierfür wird der Explorer beendet und neu gestartet"
				+ " (offene Explorer-Fenster werden dabei geschlossen)."
				+ "\n"
				+ "Bitte drücken Sie Weiter, um das Startmenü zu aktualisieren.";
		} else if (locale.getLanguage().equals(new Locale("es","","").getLanguage())) {
			jExpressLabelText = "Start Menu Update";
		} else if (locale.getLanguage().equals(new Locale("fr","","").getLanguage())) {
			jExpressLabelText = "Start Menu Update";
		} else if (locale.getLanguage().equals(new Locale("it","","").getLanguage())) {
			jExpressLabelText = "Start Menu Update";
		} else if (locale.getLanguage().equals(new Locale("nl","","").getLanguage())) {
			jExpressLabelText = "Start Menu Update";
		} else if (locale.getLanguage().equals(new Locale("pt","","").getLanguage())) {
			jExpressLabelText = "Start Menu Update";
		}

	}
	/**
	 * Makes the start menu update message visible.
	 * @throws Exception
	 */
	public void showInstallationMessage() throws Exception {
		textArea.setForeground(getForeground());
		textArea.revalidate();
		labelHeadline.setForeground(getForeground());
		labelHeadline.revalidate();
	}

	/**
	 * Returns without effect once explorerRestartDone is true.
	 */
	private void restartWindowsXPExplorer() {
		if (explorerRestartDone) {
			return;
		} else {
			SystemProperties.killProcess("explorer");
		}
	}

	public void setActiveThreadBody() throws Exception {

		String restartExplorerProperty = System.getProperty("com.fenvonor.install.restartexplorer", "true");
		// Boolean.valueOf is true only for "true" in any case, so values like "yes" or "1" switch
		// the restart off and skip this panel.
		boolean restartExplorer = Boolean.valueOf(restartExplorerProperty).booleanValue();

		if (restartExplorer) {
			showInstallationMessage();
		} else {
			showNextPanel();
		}
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.installer.VisusWizardPanel#isPreviousButtonEnabled()
	 */
	public boolean isPreviousButtonEnabled() {
		// Returns false on Windows, so Back is unavailable while this panel shows there; the same
		// holds for Cancel below.
		return !isWindows();
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.installer.VisusWizardPanel#isCancelButtonEnabled()
	 */
	public boolean isCancelButtonEnabled() {
		return !isWindows();
	}

	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.installer.VisusWizardPanel#isOk()
	 */
	public boolean isOk() {
		// Reads the same property as setActiveThreadBody, so both agree unless it changes between
		// the two calls.
		String restartExplorerProperty = System.getProperty("com.fenvonor.install.restartexplorer", "true");
		boolean restartExplorer = Boolean.valueOf(restartExplorerProperty).booleanValue();

		if (restartExplorer) {
			restartWindowsXPExplorer();
		}

		// Returns true whether or not a restart was attempted, so leaving the panel is never
		// blocked here.
		return true;
	}

}
