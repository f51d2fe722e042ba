/*
 * Sets up the application's supported locales once per JVM. German is always added, then a
 * LocalizationPlugin built from the application manifest adds the plugin languages, and a system
 * property may request a preferred language. The shared LocaleSelector is then made immutable, and
 * its selected locale becomes the JVM default. A badly named JAR in the localization class path
 * does not stop start-up: it is registered as an issue and logged, and the plugin languages are
 * still added.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.issue.DetailedIssue;
import com.fenvonor.tools.issue.IssueDetails;
import com.fenvonor.tools.issue.IssueManager;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.io.IOException;
import java.util.Locale;
import java.util.jar.Manifest;

public class ApplicationLocaleInitializer {
	private static Logger logger = LoggerFactory.getInstance("jx.locale.init");

	/**
	 * id of the issue registered at the {@link IssueManager} for an invalid localization class path.
	 */
	public static final String ISSUE_ID = "LOCALIZATION_CLASSPATH_ERROR";

	private static boolean alreadyInitialized = false;

	public static boolean isAlreadyInitialized() {
		return alreadyInitialized;
	}

	/**
	 * Stays null while initLocales has not run or when it was given no manifest.
	 */
	private static LocalizationPlugin localizationPlugin = null;

	public static LocalizationPlugin getLocalizationPlugin() {
		return localizationPlugin;
	}

	/**
	 * Initializes the available locales from plugin resources (languages) that are found throughout the environment.
	 * 
	 * @param applicationManifest
	 *            the manifest of the application, may be <code>null</code>
	 * @throws LocalizationPluginException
	 *             if the initialization process is called twice
	 * @throws IOException
	 *             in case of IO problems
	 */
	public static LocalizationPlugin initLocales(Manifest applicationManifest) throws LocalizationPluginException,
			IOException {
		if (alreadyInitialized) {
			throw new LocalizationPluginException("available locales already initialized");
		}
		// Set before any work, so a call that later fails with an IOException still blocks a
		// second attempt.
		alreadyInitialized = true;

		LocaleSelector localeSelector = LocaleSelector.getLocaleSelector();
		IssueManager issueManager = IssueManager.getInstance();

		localeSelector.addSupportedLocale(Locale.GERMAN);

		if (applicationManifest == null) {
			logger.error("missing MANIFEST.MF for application - no plugin-languages supported.");
		} else {

			localizationPlugin = new LocalizationPlugin(applicationManifest);
			try {
				localizationPlugin.checkLocalizationClassPath();
			} catch (LocalizationPluginException exception) {
				String message = "LANGUAGE_MISCONFIGURE_WARNING";
				// Backslashes become slashes, so C:\app\localization\x.jar is shown as
				// C:/app/localization/x.jar.
				Object[] values = new Object[] { exception.getMessage().replaceAll("\\\\", "/") };

				DetailedIssue languageMisconfigureWarning = new DetailedIssue(1, ISSUE_ID, true);
				// Resource keys are built from the message prefix, giving
				// LANGUAGE_MISCONFIGURE_WARNING.TITLE and
				// LANGUAGE_MISCONFIGURE_WARNING.TITLE.NAME; the data part uses .MSG in the same
				// way.
				languageMisconfigureWarning.setSummaryDetails(new IssueDetails(message + ".TITLE", message
						+ ".TITLE.NAME"));
				languageMisconfigureWarning.getSummaryDetails().setCollapsed(true);
				languageMisconfigureWarning.setDataDetails(new IssueDetails(message + ".MSG", message + ".MSG.NAME"));
				languageMisconfigureWarning.getDataDetails().setValues(values);
				languageMisconfigureWarning.getDataDetails().setCollapsed(true);

				issueManager.register(languageMisconfigureWarning);
				logger.error("ApplicationLocaleInitializer Error:", exception);
			}
			// Runs even after a class path error; the set holds English and German plus each
			// plugin language whose modules are complete.
			for (Locale language : localizationPlugin.getAvailableLanguages()) {
				localeSelector.addSupportedLocale(language);
			}
		}

		String userRequestedLanguage = System.getProperty("com.fenvonor.ui.language");
		// A missing property, or the value "default" in any case, leaves the selector's choice
		// alone; any other value is taken as a language code, e.g. "fr".
		if (userRequestedLanguage != null && !userRequestedLanguage.equalsIgnoreCase("default")) {
			Locale preferedLocale = new Locale(userRequestedLanguage);
			localeSelector.setPreferedLocale(preferedLocale);
			// If the selector did not pick the requested locale, the request is kept as
			// user-defined, the JVM default and the preference follow the actual selection, and a
			// warning names the default language.
			if (!localeSelector.getSelectedLocale().equals(localeSelector.getPreferedLocale())) {
				localeSelector.setUserDefinedLocale(preferedLocale);

				Locale.setDefault(localeSelector.getSelectedLocale());
				LocaleSelector.getLocaleSelector().setPreferedLocale(localeSelector.getSelectedLocale());

				logger.warn("no compatible language plugin for option com.fenvonor.ui.language="
						+ userRequestedLanguage + " - using default language "
						+ localeSelector.getDefaultLocale().getLanguage());
			}
		}
		localeSelector.setImmutable(true);

		Locale.setDefault(localeSelector.getSelectedLocale());

		return localizationPlugin;
	}

}
