/*
 * Reports localization problems at startup, but only once the application locale has been
 * initialized. It first asks the localization plugin for a misconfiguration warning about the
 * selected locale. It then asks for a removed-language error about the user-defined locale, or the
 * preferred locale when no user-defined one is set. Each non-empty text becomes an issue with that
 * text as its message argument, added only when the global Issues has no issue with that id yet.
 * The result is true if either issue was added.
 */
package com.fenvonor.jiveX.tools.issue.issues;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.issues.Issues;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.localization_plugin.ApplicationLocaleInitializer;
import com.fenvonor.tools.util.resource.locale.localization_plugin.LocalizationPlugin;

import java.util.Locale;

public class LocalePluginStartupIssueChecker extends StartupIssueChecker {

    private static final Logger logger = LoggerFactory.getInstance("jx.startup.issues");
    
    private static final String LANGUAGE_MISCONFIGURE_WARNING = "LANGUAGE_MISCONFIGURE_WARNING";
    private static final String LANGUAGE_REMOVED_WARNING = "LANGUAGE_REMOVED_WARNING";

    /**
     * Passed as the issue type for both issues this checker creates.
     */
    private final int type = 3;

    public boolean checkForIssue(Issues issues) {

        if (logger.debugIsEnabled()) logger.debug("Check for localization issues ...");
        // Before initialization no plugin is looked up and the method returns false.
        if(ApplicationLocaleInitializer.isAlreadyInitialized()) {
            LocalizationPlugin plugin = ApplicationLocaleInitializer.getLocalizationPlugin();
            Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
            if(plugin != null) {
                boolean ret = checkLanguageMisconfiguration(issues, plugin, locale);
                Locale requestedLocale = LocaleSelector.getLocaleSelector().getUserDefinedLocale();
                if(requestedLocale == null) {
                    requestedLocale = LocaleSelector.getLocaleSelector().getPreferedLocale();
                }
                // The removed-language issue reuses the misconfiguration resource id, so it shows
                // the same title and message pattern. Its own id still lets both issues exist at
                // once.
                String error = plugin.getLanguageRemovedError(requestedLocale);
                if(StringTool.isDefined(error)) {
                    // The duplicate check uses the store from Issues.getIssues(), not the issues
                    // argument.
                    if(Issues.getIssues().getIssue(LANGUAGE_REMOVED_WARNING) == null) {
                        // It passes cantSkip false, while the misconfiguration issue passes true.
                        addIssue(issues, LANGUAGE_REMOVED_WARNING, LANGUAGE_MISCONFIGURE_WARNING, type, new Object[]{error}, false, false);
                        ret = true;
                    }
                }

                return ret;
            }
            else {
                logger.warn("Localization Plugin is null!");
            }
        }

        return false;
    }
    
    /**
     * Returns false when the plugin gives no warning or an issue with this id already exists.
     */
    public boolean checkLanguageMisconfiguration(Issues issues, LocalizationPlugin plugin, Locale locale) {
        
        String warning = plugin.getLanguageMisconfigureWarning(locale);
        if(StringTool.isDefined(warning)) {
            if(Issues.getIssues().getIssue(LANGUAGE_MISCONFIGURE_WARNING) == null) {
                addIssue(issues, LANGUAGE_MISCONFIGURE_WARNING, LANGUAGE_MISCONFIGURE_WARNING, type, new Object[]{warning}, true, false);
                return true;
            }
        }
        
        return false;
    }

}
