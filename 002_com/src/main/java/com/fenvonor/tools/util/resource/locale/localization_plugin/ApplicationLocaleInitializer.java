/*
 * Fills the global LocaleSelector once at start-up: it adds German, then, given a manifest, builds
 * a LocalizationPlugin, checks the localization class path and adds each available language. A
 * failed check becomes a start issue instead of stopping the run. It then applies the language
 * from the system property com.fenvonor.ui.language and freezes the selector.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.issues.IssueLabel;
import com.fenvonor.tools.issues.Issues;
import com.fenvonor.tools.issues.StartIssue;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.jar.Manifest;

/**
 * Initialisiert und liest available Language Plugins in den {@link LocaleSelector} der
 * Appication.
 */
public class ApplicationLocaleInitializer {

  public static final String ISSUE_ID = "LOCALIZATION_CLASSPATH_ERROR";

  private static Logger logger = LoggerFactory.getInstance("jx.locale.init");

  private static boolean alreadyInitialized = false;


  private static LocalizationPlugin localizationPlugin = null;

  public static boolean isAlreadyInitialized() {
    return alreadyInitialized;
  }

  public static LocalizationPlugin getLocalizationPlugin() {
    return localizationPlugin;
  }

  public static LocalizationPlugin initLocales(Manifest applicationManifest) throws LocalizationPluginException, IOException {
    // The flag is set before any other work, so even a call that failed partway makes every later
    // call throw.
    if (alreadyInitialized) {
      throw new LocalizationPluginException("available locales already initialized");
    }
    alreadyInitialized = true;
    LocaleSelector localeSelector = LocaleSelector.getLocaleSelector();
    Issues issues = Issues.getIssues();
    // getLocaleSelector already made English the selector's default, so adding German here does
    // not change the default.
    localeSelector.addSupportedLocale(Locale.GERMAN);
    if (applicationManifest == null) {
      logger.error("missing MANIFEST.MF for application - no plugin-languages supported.");
    } else {
      localizationPlugin = new LocalizationPlugin(applicationManifest);
      try {
        localizationPlugin.checkLocalizationClassPath();
      } catch (LocalizationPluginException e) {
        String resourceID = "LANGUAGE_MISCONFIGURE_WARNING";
        // Backslashes become forward slashes, so Windows paths show with '/' in the issue text.
        String message = e.getMessage().replaceAll("\\\\", "/");

        StartIssue issue = new StartIssue(1, ISSUE_ID, true);
        issue.setTitle(new IssueLabel("LANGUAGE_MISCONFIGURE_WARNING.TITLE", "LANGUAGE_MISCONFIGURE_WARNING.TITLE.NAME"));
        issue.getTitle().setContainsOnlyResourceKeys(true);

        issue.setDescription(new IssueLabel("LANGUAGE_MISCONFIGURE_WARNING.MSG", "LANGUAGE_MISCONFIGURE_WARNING.MSG.NAME"));
        issue.getDescription().setMessageObjects(new Object[] {message});
        issue.getDescription().setContainsOnlyResourceKeys(true);
        issues.addIssue(issue);

        logger.error("ApplicationLocaleInitializer Error:", e);
      }
      // Languages are still added when the class-path check failed; that failure only produces the
      // start issue.
      Set<Locale> locales = localizationPlugin.getAvailableLanguages();
      for (Locale locale : locales) {
        localeSelector.addSupportedLocale(locale);
      }
    }

    String locale = System.getProperty("com.fenvonor.ui.language");
    // 'default' in any letter case keeps the selector's choice; new Locale(locale) treats the
    // value as a language with no country.
    if (locale != null && !locale.equalsIgnoreCase("default")) {
      Locale userDefinedLocale = new Locale(locale);
      localeSelector.setPreferedLocale(userDefinedLocale);
      // If no supported locale has that language, the selector fell back to its default; the
      // request is then kept as the user-defined locale, and the preferred locale is reset to the
      // selected one.
      if (!localeSelector.getSelectedLocale().equals(localeSelector.getPreferedLocale())) {
        localeSelector.setUserDefinedLocale(userDefinedLocale);
        Locale.setDefault(localeSelector.getSelectedLocale());
        LocaleSelector.getLocaleSelector().setPreferedLocale(localeSelector.getSelectedLocale());
        logger.warn("no compatible language plugin for option com.fenvonor.ui.language=" + locale + " - using default language "
            + localeSelector.getDefaultLocale().getLanguage());
      }
    }
    // From here on, add and remove calls on the selector are ignored.
    localeSelector.setImmutable(true);
    Locale.setDefault(localeSelector.getSelectedLocale());

    return localizationPlugin;
  }

}
