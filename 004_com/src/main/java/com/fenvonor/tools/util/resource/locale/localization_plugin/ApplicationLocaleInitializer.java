/*
 * Runs the application's one-time locale setup and keeps the result in static state. It marks
 * itself initialized, registers German, builds a LocalizationPlugin from the manifest and adds
 * that plugin's available languages to the shared LocaleSelector. It then applies the language
 * named by a system property, freezes the selector and sets the JVM default locale. A second call
 * throws instead of redoing any of this.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.issue.DescribedIssue;
import com.fenvonor.tools.issue.IssueDescriptor;
import com.fenvonor.tools.issue.IssueManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.io.IOException;
import java.util.Locale;
import java.util.jar.Manifest;

public class ApplicationLocaleInitializer {

	private static Logger logger = LoggerFactory.getInstance("jx.locale.init");
	private static boolean alreadyInitialized = false;
	/**
	 * Stays null when initLocales is given no manifest.
	 */
	private static LocalizationPlugin localizationPlugin = null;

	public static final String ISSUE_ID = "LOCALIZATION_CLASSPATH_ERROR";

	/**
	 * @return Returns the alreadyInitialized.
	 */
	public static boolean isAlreadyInitialized() {
		return alreadyInitialized;
	}

	/**
	 * @return Returns the localizationPlugin.
	 */
	public static LocalizationPlugin getLocalizationPlugin() {
		return localizationPlugin;
	}

	/**
	 * @param manifest
	 * @return the localization plugin, or {@code null} if no manifest was given
	 * @throws LocalizationPluginException
	 * @throws IOException
	 */
	public static LocalizationPlugin initLocales(Manifest manifest)
			throws LocalizationPluginException, IOException {
		if (alreadyInitialized)
			throw new LocalizationPluginException(
					"available locales already initialized");
		// Set before any work is done, so a call that later fails with an IOException still counts
		// as initialized and cannot be retried.
		alreadyInitialized = true;
		LocaleSelector lSelector = LocaleSelector.getLocaleSelector();
		IssueManager issueManager = IssueManager.getInstance();
		// app supports german locales without localization plugin
		lSelector.addSupportedLocale(Locale.GERMAN);
		if (manifest == null) {
			logger.error("missing MANIFEST.MF for application - no plugin-languages supported.");
		} else {
			localizationPlugin = new LocalizationPlugin(manifest);
			try {
				localizationPlugin.checkLocalizationClassPath();
			} catch (LocalizationPluginException e) {
				String title = "LANGUAGE_MISCONFIGURE_WARNING";
				String msg = e.getMessage();
				// Backslashes in the message are turned into forward slashes before the path is
				// shown in the issue details.
				String pathMessage = msg.replaceAll("\\\\", "/");
				// The issue's resource keys are the title prefix plus ".TITLE", ".TITLE.NAME",
				// ".MSG" and ".MSG.NAME".
				DescribedIssue issue = new DescribedIssue(1,
						ApplicationLocaleInitializer.ISSUE_ID, true);
				issue
						.setDetailDescriptor(new IssueDescriptor(
								title + ".TITLE", title + ".TITLE.NAME"));
				issue.getDetailDescriptor().setExpanded(true);
				issue.setDescriptor(new IssueDescriptor(
						title + ".MSG",
						title
								+ ".MSG.NAME"));
				issue.getDescriptor().setDetails(new Object[] { pathMessage });
				issue.getDescriptor().setExpanded(true);
				issueManager.reportIssue(issue);
				logger.error("ApplicationLocaleInitializer Error:", e);
			}
			// Runs whether or not the class path check failed, so a misnamed JAR only produces a
			// reported issue and the plugin languages are still added.
			for (Locale locale : localizationPlugin.getAvailableLanguages())
				lSelector.addSupportedLocale(locale);
		}
		String languageValue = System.getProperty("com.fenvonor.ui.language");
		// A missing value or "default" in any case leaves the selector's choice alone. Any other
		// value is taken as a language code, so "fr" becomes new Locale("fr").
		if (languageValue != null && !languageValue.equalsIgnoreCase("default")) {
			Locale locale = new Locale(languageValue);
			lSelector.setPreferedLocale(locale);
			// The selector did not settle on the requested locale, so it is forced as the
			// user-defined locale. The preferred locale is then reset to whatever ends up
			// selected.
			if (!lSelector.getSelectedLocale().equals(
					lSelector.getPreferedLocale())) {
				// use the requested Locale even if no
				// compatible language plugin is available
				lSelector.setUserDefinedLocale(locale);
				Locale.setDefault(lSelector.getSelectedLocale());
				LocaleSelector.getLocaleSelector().setPreferedLocale(
						lSelector.getSelectedLocale());
				logger.warn("no compatible language plugin for option com.fenvonor.ui.language="
						+ languageValue
						+ " - using default language "
						+ lSelector.getDefaultLocale().getLanguage());
			}
		}
		// Must be the last step. The selector is frozen, and the JVM default follows its final
		// selection.
		lSelector.setImmutable(true);
		Locale.setDefault(lSelector.getSelectedLocale());
		return localizationPlugin;
	}
}
