/*
 * Checks, once the application locale has been initialized, for two localization problems that the
 * localization plugin reports. The first is a misconfigured language for the selected locale. The
 * second is a removed language for the user-defined or, failing that, preferred locale. Each
 * problem becomes an issue through the inherited addIssue, unless the global IssueManager already
 * holds an issue with that id. The misconfiguration issue is shown at start; the removed-language
 * one is not.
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

public class LocalePluginStartupIssueChecker
   extends StartupIssueChecker
{
   private static final Logger logger =
      LoggerFactory.getInstance("jx.startup.issues");

   private static final String LANGUAGE_MISCONFIGURE_WARNING =
      "LANGUAGE_MISCONFIGURE_WARNING";
   private static final String LANGUAGE_REMOVED_WARNING =
      "LANGUAGE_REMOVED_WARNING";
   /**
    * Severity level passed as issueLevel for both issues this checker adds.
    */
   private final int type = 3;

   
   /**
    * @see IssueChecker#checkForIssue(IssueManager)
    */
   @Override
   public boolean checkForIssue(IssueManager mgr)
   {
      if(logger.debugIsEnabled())
         logger.debug("Check for localization issues ...");

      // Before initialization there is no plugin or selected locale to check, so false is returned
      // and nothing is reported.
      if(ApplicationLocaleInitializer.isAlreadyInitialized())
      {
         LocalizationPlugin locPlugin =
            ApplicationLocaleInitializer.getLocalizationPlugin();

         Locale usedLocale = LocaleSelector.getLocaleSelector().getSelectedLocale();
         
         if(locPlugin != null)
         {
            // The misconfiguration result seeds the return value, so the method returns true if
            // either check adds an issue.
            boolean issue = checkLanguageMisconfiguration(mgr, locPlugin, usedLocale);

            // check for removed language selected
            // select locale and get locale errors
            Locale userDefLocale = LocaleSelector.getLocaleSelector().
                                   getUserDefinedLocale();

            // Falls back to the preferred locale when the user defined none.
            if(userDefLocale == null)
               userDefLocale = LocaleSelector.getLocaleSelector().
                               getPreferedLocale();

            String localeError = locPlugin.getLanguageRemovedError(userDefLocale);

            // The duplicate guard queries the global IssueManager by id, not mgr; when
            // StringTool.isDefined rejects the error text, nothing is added.
            if(StringTool.isDefined(localeError) &&
               IssueManager.getInstance().findIssue(LANGUAGE_REMOVED_WARNING) == null)
            {
               // Registered under id LANGUAGE_REMOVED_WARNING so the guard above finds it on a
               // later call, with the error text as its only detail argument.
               addIssue(mgr, LANGUAGE_REMOVED_WARNING, LANGUAGE_MISCONFIGURE_WARNING, type,
                  new Object[] {localeError}, false, false);
               issue = true;
            }

            return issue;
         }
         else
         {
            logger.warn("Localization Plugin is null!");
         }
      }
      return false;
   }


   /**
    * Returns true only when a new misconfiguration issue was added; missing warning text or an
    * existing issue with that id gives false.
    */
   public boolean checkLanguageMisconfiguration(IssueManager mgr,
                                                LocalizationPlugin locPlugin,
                                                Locale usedLocale)
   {
      String misconfigureLangaugeWarning =
         locPlugin.getLanguageMisconfigureWarning(usedLocale);

      // create warning if there is one
      if( StringTool.isDefined(misconfigureLangaugeWarning) &&
          IssueManager.getInstance().findIssue(LANGUAGE_MISCONFIGURE_WARNING) == null)
      {
         // Shown as a popup at start, with the warning text as the single detail argument.
         addIssue(mgr, LANGUAGE_MISCONFIGURE_WARNING, LANGUAGE_MISCONFIGURE_WARNING,
            type, new Object []{misconfigureLangaugeWarning}, true, false);
         return true;         
      }
      return false;
   }

}
