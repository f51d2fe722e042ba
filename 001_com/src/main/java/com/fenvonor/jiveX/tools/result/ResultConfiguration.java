/*
 * Holds the settings of the result view, read once from a configuration element, with defaults in
 * the field initializers for any attribute that is absent. The constructor copies each attribute
 * it finds. It then parses a ResultStatusMap child through ResultStatusMapReader, and any
 * ConfigurationException raised while reading reaches the caller. After construction the values
 * are read through getters, and several can be changed by setters. buildStudyUrl fills a study UID
 * into the url template, and sortOrderChanged records whether setSortTextModulesByName ever
 * changed the sort setting.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.text.templates.TextTemplates;

import java.util.Hashtable;

public class ResultConfiguration {
      public static final String FORMAT_HTML = "html";

      public static final String FORMAT_TXT = "txt";

      /**
       * Compared in buildStudyUrl against the upper-cased mode, so "md5" and "Md5" also match.
       */
      public static final String HASH_MD5 = "MD5";

      /**
       * Template read by buildStudyUrl, where the token named studyInstanceUID is substituted; it
       * stays null unless the url attribute is present.
       */
      private String url;

      /**
       * When this equals HASH_MD5 ignoring case, buildStudyUrl returns null instead of the
       * filled-in url.
       */
      private String mode;

      private String resultImageDisplay;

      private String param;

      private boolean statusEnabled = false;

      /**
       * Null whenever ResultStatusMapReader got no element; hasResultStatusMap reports exactly
       * this case.
       */
      private ResultStatusMap resultStatusMap;

      /**
       * Starts as an empty string rather than null, so callers get "" when the attribute is
       * missing.
       */
      private String documentType = "";

      private boolean shortResultEnabled = false;

      /**
       * Defaults to true, unlike the other boolean flags here, which start false except
       * sortTextModulesByName and showDemographicMismatchWarning.
       */
      private boolean shortResultFirst = true;

      private boolean resultTextEditable = false;

      private boolean sortTextModulesByName = true;
      private String selectedTab;

      /**
       * Set to true only by setSortTextModulesByName when the value actually flips; nothing in
       * this class resets it.
       */
      private boolean sortOrderChanged = false;
      private boolean showDemographicMismatchWarning = true;

      private boolean showMetaInfoButton = false;

      /**
       * Null unless the attribute is configured; it is copied as given.
       */
      private String resultMetaInformationTemplate = null;

      /**
       * Attributes are read in a fixed order, and the first read that fails aborts construction
       * with its ConfigurationException. Fields already assigned are lost with the half-built
       * object.
       */
      public ResultConfiguration(final ConfigurationElement cfg) throws ConfigurationException {
            if (cfg.checkForAttribute("resultImageDisplay")) {
                  this.resultImageDisplay = cfg.getStringValue("resultImageDisplay");
            }

            try {
                  // The field's current value is passed as the fallback, so a missing attribute
                  // keeps the initializer default of false.
                  this.shortResultEnabled = cfg.getBooleanValue("shortResultEnabled", shortResultEnabled);
                  this.resultTextEditable = cfg.getBooleanValue("resultTextEditable", resultTextEditable);

                  if (cfg.checkForAttribute("selectedTab")) {
                        this.selectedTab = cfg.getStringValue("selectedTab");
                  }
            } catch (final ConfigurationException e) {
                  // The same exception is rethrown unchanged, as in every try block below, so the
                  // caller sees the original failure.
                  throw e;
            }

            try {
                  if (cfg.checkForAttribute("shortResultFirst")) {
                        this.shortResultFirst = cfg.getBooleanValue("shortResultFirst");
                  }
            } catch (final ConfigurationException e) {
                  throw e;
            }

            try {
                  if (cfg.checkForAttribute("url")) {
                        this.url = cfg.getStringValue("url");
                  }
            } catch (final ConfigurationException e) {
                  throw e;
            }

            try {
                  if (cfg.checkForAttribute("statusEnabled")) {
                        this.statusEnabled = cfg.getBooleanValue("statusEnabled");
                  }
            } catch (final ConfigurationException e) {
                  throw e;
            }

            try {
                  if (cfg.checkForAttribute("mode")) {
                        this.mode = cfg.getStringValue("mode");
                  }
            } catch (final ConfigurationException e) {
                  throw e;
            }

            try {
                  if (cfg.checkForAttribute("param")) {
                        this.param = cfg.getStringValue("param");
                  }
            } catch (final ConfigurationException e) {
                  throw e;
            }

            try {
                  if (cfg.checkForAttribute("documentType")) {
                        this.documentType = cfg.getStringValue("documentType");
                  }
            } catch (ConfigurationException e) {
                  throw e;
            }

            try {
                  if (cfg.checkForAttribute("showMetaInfoButton")) {
                        this.showMetaInfoButton = cfg.getBooleanValue("showMetaInfoButton");
                  }
            } catch (ConfigurationException e) {
                  throw e;
            }

            try {
                  if (cfg.checkForAttribute("resultMetaInformationTemplate")) {
                        this.resultMetaInformationTemplate = cfg.getStringValue("resultMetaInformationTemplate");
                  }
            } catch (ConfigurationException e) {
                  throw e;
            }

            try {
                  if (cfg.checkForAttribute("showDemographicMismatchWarning")) {
                        this.showDemographicMismatchWarning = cfg.getBooleanValue("showDemographicMismatchWarning");
                  }
            } catch (ConfigurationException e) {
                  throw e;
            }

            // Read with a literal fallback of true, which matches the field initializer.
            this.sortTextModulesByName = cfg.getBooleanValue("sortTextModulesByName", true);

            // Parsed last. parseStatusMap returns null for a null element, which leaves
            // hasResultStatusMap false.
            this.resultStatusMap = ResultStatusMapReader.parseStatusMap(cfg.getChild("ResultStatusMap"));
      }

      public String getUrl() {
            return this.url;
      }

      public void setUrl(final String url) {
            this.url = url;
      }

      public String getMode() {
            return this.mode;
      }

      public void setMode(final String mode) {
            this.mode = mode;
      }

      public String getResultImageDisplay() {
            return this.resultImageDisplay;
      }

      public void setResultImageDisplay(final String resultImageDisplay) {
            this.resultImageDisplay = resultImageDisplay;
      }

      @Override
      public String toString() {
            // Lists six settings only: resultImageDisplay, url, mode, param, statusEnabled and
            // shortResultEnabled.
            return "resultImageDisplay: " + this.resultImageDisplay + ", url: " + this.url + ", mode: " +
                    this.mode + ", param: " + this.param + ", statusEnabled: " + this.statusEnabled +
                    ", shortResultEnabled: " + this.shortResultEnabled;
      }

      public String getParam() {
            return this.param;
      }

      public void setParam(final String param) {
            this.param = param;
      }

      /**
       * Puts the single token studyInstanceUID into a Hashtable and lets TextTemplates.replace
       * fill it into url. studyInstanceUID must not be null, because Hashtable.put throws
       * NullPointerException on a null value. For example, with mode "md5" the upper-cased "MD5"
       * matches HASH_MD5 and null is returned.
       */
      public final String buildStudyUrl(final String studyInstanceUID) {
            final Hashtable<String, Object> tokens = new Hashtable<String, Object>();
            tokens.put("studyInstanceUID", studyInstanceUID);
            String ret;

            // The template is replaced before the mode is checked, so it runs even when the result
            // is then discarded.
            ret = TextTemplates.replace(this.url, tokens);

            // A null mode skips the check and keeps the replaced url.
            if ((this.mode != null) &&
                    (this.mode.toUpperCase().equals(ResultConfiguration.HASH_MD5))) {
                  ret = null;
            }

            return ret;
      }

      public boolean isStatusEnabled() {
            return this.statusEnabled;
      }

      public void setStatusEnabled(final boolean statusEnabled) {
            this.statusEnabled = statusEnabled;
      }

      public ResultStatusMap getResultStatusMap() {
            return this.resultStatusMap;
      }

      /**
       * True as soon as a map was parsed, even if that map has no entries.
       */
      public boolean hasResultStatusMap() {
            if (this.resultStatusMap == null) {
                  return false;
            } else {
                  return true;
            }
      }

      public String getDocumentType() {
            return documentType;
      }

      public boolean isShowDemographicMismatchWarning() {
            return showDemographicMismatchWarning;
      }

      public void setShowDemographicMismatchWarning(boolean _showDemographicMismatchWarning) {
            showDemographicMismatchWarning = _showDemographicMismatchWarning;
      }

      public void setDocumentType(final String documentType) {
            this.documentType = documentType;
      }

      public boolean isShortResultEnabled() {
            return shortResultEnabled;
      }

      public void setShortResultEnabled(final boolean shortResultEnabled) {
            this.shortResultEnabled = shortResultEnabled;
      }

      public boolean isResultTextEditable() {
            return resultTextEditable;
      }

      public boolean isShortResultFirst() {
            return shortResultFirst;
      }

      public boolean isSortTextModulesByName() {
            return this.sortTextModulesByName;
      }

      /**
       * Setting the value it already holds changes nothing, so sortOrderChanged only ever tracks
       * real changes.
       */
      public void setSortTextModulesByName(boolean b) {
            if (this.sortTextModulesByName != b) {
                  this.sortOrderChanged = true;
                  this.sortTextModulesByName = b;
            }
      }

      /**
       * Stays true once set, even if the sort setting is later switched back.
       */
      public boolean isSortOrderChanged() {
            return sortOrderChanged;
      }

      public void setShowMetaInfoButton(boolean showMetaInfoButton) {
            this.showMetaInfoButton = showMetaInfoButton;
      }

      public boolean isShowMetaInfoButton() {
            return showMetaInfoButton;
      }

      public void setResultMetaInformationTemplate(String resultMetaInformationTemplate) {
            this.resultMetaInformationTemplate = resultMetaInformationTemplate;
      }

      public String getResultMetaInformationTemplate() {
            return resultMetaInformationTemplate;
      }

      public void setSelectedTab(final String selectedTab) {
            this.selectedTab = selectedTab;
      }

      public String getSelectedTab() {
            return selectedTab;
      }
}
