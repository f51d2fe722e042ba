/*
 * Shows a blocking information panel on Windows systems that are not NT based, and disables itself
 * on every other system. The constructor decides whether the panel is used. initTexts then picks
 * English or German text from the selected locale, and initGUI puts that text in a bordered text
 * view. The Next button stays off, so the wizard cannot move past this panel.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.server.JiveXCSRegistryNames;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Displays a message if the setup runs on a Windows system that is not NT based.
 * 
 */
public class RequiresWindowsNT extends VisusWizardPanel 
implements JiveXCSRegistryNames {

	private String panel_title_text; 
	String applicationName = ""; 

	JLabel labelHeadline = null;

	JComponent componentTextArea = null;

	String not_administrator_text; 

	public RequiresWindowsNT (PropertyList pl , Log errorLog) {
		super(pl, errorLog);
		// The panel is enabled only when isWindows() is true and isWindowsNT() is false; returning
		// here skips building any components.
		if (!isWindows() || isWindowsNT()) {
			setEnabled(false);
			return;
		}
		initTexts();
		initGUI();
	}

	public String getName() { return "RequiresWindowsNT"; }

	void initGUI() {
		initTexts();
		setPanelTitle(panel_title_text);

		componentTextArea = new InfoTextView(not_administrator_text);
		componentTextArea.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
		componentTextArea.setBackground(getBackground());
		componentTextArea.setForeground(getForeground());
		add(componentTextArea, BorderLayout.CENTER);

	}

	public boolean isNextButtonEnabled() {
		return false;
	}

	private void initTexts() {
		// Falls back to the current value, an empty string, when packageName is undefined, so the
		// message then starts with " runs on".
		applicationName = getPropertyList().getProperty("packageName", applicationName);

		panel_title_text = "Setup Information";
		not_administrator_text = applicationName + " runs on Windows(TM)-NT or Linux based systems"
		+ " only. Please restart this setup on a"
		+ " computer running Windows NT4(SP6) or"
		+ " Windows 2000 or Windows XP or Linux.";

		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		// Only the language part is compared, so any German locale such as de_AT gets the German
		// text; every other language keeps the English text.
		if (locale.getLanguage().equals(new Locale("de","","").getLanguage())) {
			panel_title_text = "Setup Hinweis";
			not_administrator_text = applicationName + " läuft nur auf Windows(TM)-NT"
			+ " oder Linux"
			+ " basierten Systemen."
			+ " Bitte starten Sie das Setup erneut"
			+ " auf einem Computer mit Windows NT4(SP6), Windows 2000, "
			+ " Windows XP oder Linux als Betriebssystem.";
		}

	}

}
