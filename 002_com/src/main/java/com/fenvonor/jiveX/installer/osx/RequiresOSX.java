package com.fenvonor.jiveX.installer.osx;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JComponent;

/**
 * Forces to OSX 10.3 or higher...
 * 10.2 is not supported...
 */
public class RequiresOSX extends VisusWizardPanel {
	//------------------------------------------------------------------------
	// Class Variables
	String not_administrator_text;
	String panel_title_text;
	//------------------------------------------------------------------------
	// Constructors

	public RequiresOSX(PropertyList config, Log log) {
		super(config, log);
		// The panel is shown only on a Mac older than 10.3, where it tells the user to upgrade.
		if (isMac() && isOlderThan10_3(System.getProperty("os.version",""))) {
			initTexts();
			initGUI();
		} else {
			setEnabled(false);  // only needed on Mac OS X before 10.3
		}
	}

	/** compares the numeric major/minor parts, so that e.g. 10.10 counts as newer than 10.3 */
	private static boolean isOlderThan10_3(String version) {
		// Example: "10.2.8" gives major 10 and minor 2, so it is older. "10.10" gives minor 10, so
		// it is not older, although a plain string compare would call it older.
		String[] parts = version.split("\\.");
		try {
			int major = Integer.parseInt(parts[0]);
			int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			return major < 10 || (major == 10 && minor < 3);
		} catch (NumberFormatException e) {
			// A non-numeric part falls back to a lexical compare. For example, "10.3beta" fails to
			// parse and compares after "10.3", so it is not older.
			return version.compareTo("10.3")<0;
		}
	}

	//------------------------------------------------------------------------
	// Instance Methods
	/**
	 * Get the name of this panel.
	 */
	public String getName() {
		return "RequiresOSX";
	}

	//------------------------------------------------------------------------
	// GUI Building
	void initGUI() {
		// The constructor already ran initTexts. This second call only reassigns the same values.
		initTexts();
		setPanelTitle(panel_title_text);
		JComponent componentTextArea = new InfoTextView(not_administrator_text);
		componentTextArea.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));
		componentTextArea.setBackground(this.getBackground());
		componentTextArea.setForeground(this.getForeground());
		add(componentTextArea, BorderLayout.CENTER);
	}

	/**
	 * sets the panel title and the notice text, in German if that locale is selected
	 */
	private void initTexts() {
		String applicationName 
		= getPropertyList().getProperty("packageName","Application");
		panel_title_text = "Setup Information";
		not_administrator_text = applicationName
			+ " has been developed to install on Max OS X version > 10.3. Please upgrade your OS.";
			// translate
			Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
			// Only the language is compared, so any German locale, such as de_AT or de_CH, gets
			// the German texts.
			if ( (locale.getLanguage()).equals((new Locale("de","","")).getLanguage()) ) {
				panel_title_text = "Setup Hinweis";
				not_administrator_text = applicationName
					+ " wurde für Mac OS X ab der Version 10.3 entwickelt. Bitte aktualisieren Sie ihr Betriebssystem bevor  Sie mit der Installation fortführen.";
			}
	}

}
