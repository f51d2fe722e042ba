/*
 * Holds the settings for showing a result, read once from a ConfigurationElement and adjustable
 * afterwards through setters. The constructor copies each attribute only when it is present and
 * otherwise keeps the field's initial value, then builds the status map from a ResultStatusMap
 * child. buildUrl combines the url and mode settings into a per-study address. The sort setter
 * records whether the sort setting changed after loading.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.text.templates.TextTemplates;

import java.util.Hashtable;

public class ResultConfiguration {

	
	public final static String FORMAT_HTML = "html";
	public final static String FORMAT_TXT = "txt";
	public final static String HASH_MD5 = "MD5";
	
	private String url;
	private String mode;
	private String resultImageDisplay;
	private String param;
	
	private boolean statusEnabled = false;
	private ResultStatusMap resultStatusMap;
	/**
	 * Starts as an empty string, not null, and keeps that value when the documentType attribute is
	 * absent.
	 */
	private String documentType = "";
	private boolean shortResultEnabled = false;
	private boolean shortResultFirst = true;
	private boolean resultTextEditable = false;
	private boolean sortTextModulesByName = true;
	
	
	private String selectedTab;
	
	
	/**
	 * Only setSortTextModulesByName sets this, and only when the value really changes. The
	 * constructor writes sortTextModulesByName directly, so loading never marks it, and no shown
	 * code clears it again.
	 */
	private boolean sortTextModulesChanged = false;
	private boolean showDemographicMismatchWarning = true;
	private boolean showMetaInfoButton = false;
	private String resultMetaInformationTemplate = null;

	
	
	/**
	 * Absent attributes leave the field initializers in place: with no statusEnabled attribute,
	 * statusEnabled stays false and showDemographicMismatchWarning stays true. Any
	 * ConfigurationException from reading an attribute reaches the caller.
	 */
	public ResultConfiguration(ConfigurationElement pConfig) throws ConfigurationException
	{
		
		if (pConfig.checkForAttribute("resultImageDisplay"))
			resultImageDisplay = pConfig.getStringValue("resultImageDisplay");
		
		try {
			// Here the current field value is passed as the fallback instead of guarding the read
			// with checkForAttribute.
			shortResultEnabled = pConfig.getBooleanValue("shortResultEnabled", shortResultEnabled);
			resultTextEditable = pConfig.getBooleanValue("resultTextEditable", resultTextEditable);
			if (pConfig.checkForAttribute("selectedTab")) selectedTab = pConfig.getStringValue("selectedTab");
		} catch (ConfigurationException ex) {
		  throw rethrow(ex);
		}
		
		
		try {
			if (pConfig.checkForAttribute("shortResultFirst")) shortResultFirst = pConfig.getBooleanValue("shortResultFirst");
		} catch (ConfigurationException ex) {
			  throw rethrow(ex);
		}
		
		
		try {
			if (pConfig.checkForAttribute("url")) url = pConfig.getStringValue("url");
		} catch (ConfigurationException ex) {
			  throw rethrow(ex);
		}

		
		try {
			if (pConfig.checkForAttribute("statusEnabled")) statusEnabled = pConfig.getBooleanValue("statusEnabled");
		} catch (ConfigurationException ex) {
			  throw rethrow(ex);
		}
		
		
		try {
			if (pConfig.checkForAttribute("mode")) mode = pConfig.getStringValue("mode");
		} catch (ConfigurationException ex) {
			  throw rethrow(ex);
		}
		
		
		try {
			if (pConfig.checkForAttribute("param")) param = pConfig.getStringValue("param");
		} catch (ConfigurationException ex) {
			  throw rethrow(ex);
		}
		
		
		try {
			if (pConfig.checkForAttribute("documentType")) documentType = pConfig.getStringValue("documentType");
		} catch (ConfigurationException ex) {
			  throw rethrow(ex);
		}
		
		
		try {
			if (pConfig.checkForAttribute("showMetaInfoButton")) showMetaInfoButton = pConfig.getBooleanValue("showMetaInfoButton");
		} catch (ConfigurationException ex) {
			  throw rethrow(ex);
		}
		
		
		try {
			if (pConfig.checkForAttribute("resultMetaInformationTemplate")) resultMetaInformationTemplate = pConfig.getStringValue("resultMetaInformationTemplate");
		} catch (ConfigurationException ex) {
			  throw rethrow(ex);
		}
		
		
		try {
			if (pConfig.checkForAttribute("showDemographicMismatchWarning")) showDemographicMismatchWarning = pConfig.getBooleanValue("showDemographicMismatchWarning");
		} catch (ConfigurationException ex) {
			  throw rethrow(ex);
		}
		
		
		// The fallback of true matches the field's initializer.
		sortTextModulesByName = pConfig.getBooleanValue("sortTextModulesByName", true);
		
		// parse returns null for a null element. In that case getResultStatusMap returns null and
		// hasResultStatusMap reports false.
		resultStatusMap = ResultStatusMapParser.parse(pConfig.getChild("ResultStatusMap"));
		
		
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public void setUrl(String pUrl)
	{
		url = pUrl;
	}
	
	public String getMode()
	{
		return mode;
	}
	
	public void setMode(String pMode)
	{
		mode = pMode;
	}
	
	public String getResultImageDisplay()
	{
		return resultImageDisplay;
	}

	public void setResultImageDisplay(String string) {
		resultImageDisplay  = string;
	}

	/**
	 * Lists only six of the settings; the other fields are left out of the text.
	 */
	public String toString()
	{
		return "resultImageDisplay: "+resultImageDisplay 
		+ ", url: "+url
		+ ", mode: "+mode
		+ ", param: "+param
		+ ", statusEnabled: "+statusEnabled
		+ ", shortResultEnabled: "+shortResultEnabled;
		
	}

	public String getParam() {
		return param;
	}
	
	public void setParam(String pParam)
	{
		param = pParam;
	}
	
	
	/**
	 * Substitutes studyUID into url for the template variable named studyInstanceUID via
	 * TextTemplates. Hashtable rejects null values, so a null studyUID throws NullPointerException
	 * at the put.
	 */
	public final String buildUrl(String studyUID)
	{
		Hashtable ht = new Hashtable();
		ht.put("studyInstanceUID", studyUID);
		
		String sUrl = TextTemplates.replaceVariables(url, ht);
		// mode is compared case-insensitively through toUpperCase, so "md5" or "MD5" makes
		// buildUrl return null even though the template was already expanded. Any other mode, or
		// none, returns the expanded url.
		if (mode != null && mode.toUpperCase().equals(HASH_MD5) ) return null;
		return sUrl;
	}

	public boolean isStatusEnabled() {
		return statusEnabled;
	}

	public void setStatusEnabled(boolean pStatusEnabled) {
		statusEnabled = pStatusEnabled;
	}

	public ResultStatusMap getResultStatusMap() {
		return resultStatusMap;
	}
	
	/**
	 * There is no setter for resultStatusMap, so this reflects only what the constructor parsed.
	 */
	public boolean hasResultStatusMap()
	{
		if (resultStatusMap == null) return false;
		return true;
	}

	public String getDocumentType() {
		return documentType;
	}

	public boolean isShowDemographicMismatchWarning() {
		return showDemographicMismatchWarning;
	}

	public void setShowDemographicMismatchWarning(
			boolean showDemographicMismatchWarning) {
		this.showDemographicMismatchWarning = showDemographicMismatchWarning;
	}
	
	public void setDocumentType(String pDocumentType) {
		documentType = pDocumentType;
	}

	public boolean isShortResultEnabled() {
		return shortResultEnabled;
	}

	public boolean isResultTextEditable() {
		return resultTextEditable;
	}

	public boolean isShortResultFirst() {
		return shortResultFirst;
	}

	public void setShortResultEnabled(boolean shortResultEnabled) {
		this.shortResultEnabled = shortResultEnabled;
	}

	public boolean isSortTextModulesByName()
	{
		return sortTextModulesByName;
	}

	/**
	 * Assigning the same value leaves sortTextModulesChanged untouched. Once it is true it stays
	 * true, even if the sort value is later set back.
	 */
	public void setSortTextModulesByName(boolean pSortTextModulesByName)
	{
		if (this.sortTextModulesByName != pSortTextModulesByName) {
		    this.sortTextModulesByName = pSortTextModulesByName;
		    sortTextModulesChanged = true;
      }
	}
	
	public boolean isSortTextModulesChanged()
	{
		return sortTextModulesChanged;
	}

	public void setShowMetaInfoButton(boolean pShowMetaInfoButton) {
		showMetaInfoButton = pShowMetaInfoButton;
	}

	public boolean isShowMetaInfoButton() {
		return showMetaInfoButton;
	}

	public void setResultMetaInformationTemplate(String pResultMetaInformationTemplate) {
		resultMetaInformationTemplate = pResultMetaInformationTemplate;
	}

	public String getResultMetaInformationTemplate() {
		return resultMetaInformationTemplate;
	}

	public void setSelectedTab(String selectedTab)
	{
		this.selectedTab = selectedTab;
	}

	public String getSelectedTab()
	{
		return selectedTab;
	}

	
	/**
	 * Returns the given exception unchanged so that callers can rethrow it.
	 */
  private static ConfigurationException rethrow(ConfigurationException pEx) {
	    return pEx;
	}
}
