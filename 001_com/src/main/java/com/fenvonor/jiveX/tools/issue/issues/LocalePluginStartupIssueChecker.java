/*
 * Registers start-up issues when the localization plugin reports a problem with the selected or
 * user locale. Nothing happens until the application locale initializer has run. After that, the
 * plugin is asked for a misconfiguration warning for the selected locale and a removed-language
 * message for the user-defined locale, or for the preferred locale when none is set. Each issue is
 * added only if its key is not already registered with the shared issue manager, and true is
 * returned when either one is added.
 */
package com.fenvonor.jiveX.tools.issue.issues;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.issue.IssueManager;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.localization_plugin.ApplicationLocaleInitializer;
import com.fenvonor.tools.util.resource.locale.localization_plugin.LocalizationPlugin;

import java.util.Locale;

public class LocalePluginStartupIssueChecker extends StartupIssueChecker {
    private static final Logger logger = LoggerFactory.getInstance("jx.startup.issues");

    private static final String LANGUAGE_MISCONFIGURE_WARNING = "LANGUAGE_MISCONFIGURE_WARNING";
    private static final String LANGUAGE_REMOVED_WARNING = "LANGUAGE_REMOVED_WARNING";

    /**
     * Issue type passed to both issues registered here.
     */
    private final int type = 3;

    @Override
    public boolean checkForIssue(IssueManager issueManager) {

        if (logger.debugIsEnabled()) {
            logger.debug("Check for localization issues ...");
        }

        // Returns false before locale initialization instead of waiting for it or triggering it.
        if (!ApplicationLocaleInitializer.isAlreadyInitialized())
            return false;

        LocalizationPlugin localizationPlugin = ApplicationLocaleInitializer.getLocalizationPlugin();
        Locale currentLocale = LocaleSelector.getLocaleSelector().getSelectedLocale();

        if (localizationPlugin != null) {

            boolean isLanguageMisconfigured = checkLanguageMisconfiguration(issueManager, localizationPlugin, currentLocale);

            Locale userDefinedLocale = LocaleSelector.getLocaleSelector().getUserDefinedLocale();

            if (userDefinedLocale == null) {
                userDefinedLocale = LocaleSelector.getLocaleSelector().getPreferedLocale();
            }

            String locLanguageRemoved = localizationPlugin.getLanguageRemovedError(userDefinedLocale);

            // Duplicates are looked up in the shared IssueManager instance, while registration
            // goes to the manager passed in.
            if (StringTool.isDefined(locLanguageRemoved) && IssueManager.getInstance().getIssue(LANGUAGE_REMOVED_WARNING) == null) {
                // Uses the misconfiguration resource texts under its own issue key and starts with
                // show-at-start off, whereas the misconfiguration issue starts with it on.
                addIssue(issueManager, LANGUAGE_REMOVED_WARNING, LANGUAGE_MISCONFIGURE_WARNING, type, new Object[]{locLanguageRemoved}, false, false);
                isLanguageMisconfigured = true;
            }
            return isLanguageMisconfigured;
        } else {
            logger.warn("Localization Plugin is null!");
            return false;
        }
    }

    /**
     * Returns true only when it registers a new issue; an undefined warning, or an issue already
     * registered under that key, gives false.
     */
    public boolean checkLanguageMisconfiguration(IssueManager issueManager, LocalizationPlugin plugin, Locale locale) {

        String locLanguageMisconfigureMessage = plugin.getLanguageMisconfigureWarning(locale);

        if (StringTool.isDefined(locLanguageMisconfigureMessage)
                && IssueManager.getInstance().getIssue(LANGUAGE_MISCONFIGURE_WARNING) == null) {
            addIssue(issueManager, LANGUAGE_MISCONFIGURE_WARNING, LANGUAGE_MISCONFIGURE_WARNING, type, new Object[]{locLanguageMisconfigureMessage},
                    true, false);
            return true;
        }
        return false;
    }
}
