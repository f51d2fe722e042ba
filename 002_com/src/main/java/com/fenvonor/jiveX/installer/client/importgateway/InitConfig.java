/*
 * Adds a wizard step that runs the gateway's AnalogConfiguration class in a separate Java process,
 * with the application directory as its working directory, and then moves on to the next panel.
 * The constructor builds a bold title above an InfoTextView, and the title is German or English
 * depending on the selected locale. When the wizard comes back to this step going backwards, it
 * passes straight to the previous panel, so the configuration is not run again. The main method
 * shows the panel alone in a test frame.
 */
package com.fenvonor.jiveX.installer.client.importgateway;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Font;
import java.io.File;
import java.util.Locale;

import javax.swing.JLabel;

/**
 * Runs the analog configuration from jiveXGateway.jar in the application
 * directory.
 */
public class InitConfig extends VisusWizardPanel {
	public static final String PANEL_NAME = "InitConfig";

	public InitConfig(final PropertyList pl, final Log log) {
		super(pl, log);
		initTexts();
		initGUI();
	}

	@Override
	public String getName() {
		return PANEL_NAME;
	}

	private String panel_title_text;
	InfoTextView info_textarea;

	void initGUI() {
		// This must run before the label is built, because the JLabel takes its text from
		// panel_title_text when it is created.
		initTexts();

		final JLabel notice = new JLabel(panel_title_text, JLabel.CENTER);
		notice.setFont(new Font("BigFont", Font.BOLD, 14));
		notice.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));
		setLayout(new CezanneBorderLayout(11, 11));
		add(notice, "North");

		info_textarea = new InfoTextView();
		add(info_textarea, "Center");
	}


	/**
	 * When moving backwards this panel is skipped.
	 */
	@Override
	protected void setActive() throws Exception {
        // Going backwards skips the worker step entirely, so the external configuration only runs
        // when the user moves forward.
        if (movedBackwards()) {
            showPreviousPanel();
        } else {
            super.setActive();
        }
	}

	@Override
	protected void setActiveThreadBody() throws Exception {

		final File appDir = new File(getApplicationDirectory());
		// Using java.home makes the child process run on the same Java installation as the
		// installer.
		final File javaVM = new File(System.getProperty("java.home"), "bin/java");
		// The working directory is the application directory, so the relative path
		// lib/jiveXGateway.jar is resolved inside it.
		executeCommandAndWait(javaVM.getAbsolutePath(), "-cp lib/jiveXGateway.jar com.fenvonor.analog.AnalogConfiguration", appDir.getPath());

		// This runs only after executeCommandAndWait returns.
		showNextPanel();
	}

	private void initTexts() {
		panel_title_text = "init configuration files...";

		final Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		// Only the language code is compared, so any German locale such as de_DE or de_AT gets the
		// German title, and every other locale keeps the English default.
		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
			panel_title_text = "Konfiguration initialisieren...";
		}
	}


	public static void main(String[] args) {
		try {
			{
				System.setProperty("debug", "true");
			}

			final PropertyList propertylist = WizardPanelTestFrame.createPropertyList("JiveX [ig]", "InitConfig");
			// The test harness sets this property so that the panel runs as if the user had
			// administrator rights.
			propertylist.setProperty("com.fenvonor.system.administratorprivilegs", "true");
			final Log log = WizardPanelTestFrame.createLog();

			final WizardPanel demoApp = new InitConfig(propertylist, log);

			new WizardPanelTestFrame(new WizardPanel[] { demoApp });

		}
		catch (final Exception e) {
			e.printStackTrace();
			// Any failure while building the harness ends the JVM with exit code 1.
			System.exit(1);
		}
	}

}
