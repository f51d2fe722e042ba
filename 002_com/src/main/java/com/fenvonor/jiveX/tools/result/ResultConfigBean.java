package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.text.replacer.StringReplacer;

import java.util.Hashtable;

/**
 * Result display settings read from a ConfigurationElement. Only a real change of
 * sortTextModulesByName marks the bean as needing storage.
 */
public class ResultConfigBean
{
    public static final String DOCUMENT_TYPE_HTML = "html";
    public static final String DOCUMENT_TYPE_PLAIN = "txt";
    public static final String MODE_MD5 = "MD5";

    private String url;
    private String mode;
    private String resultImageDisplay;
    private String param;
    private boolean statusEnabled = false;
    private ValueMap resultStatusMap;
    /**
     * Stays an empty string, not null, when the attribute is absent.
     */
    private String documentType = "";
    private boolean shortResultEnabled = false;
    private boolean shortResultFirst = true;
    private boolean resultTextEditable = false;
    private boolean sortTextModulesByName = true;
    private String selectedTab;
    private boolean needsToBeStored = false;
    private boolean showDemographicMissmatchWarning = true;
    private boolean showMetaInfoButton = false;
    /**
     * Stays null unless configured or set.
     */
    private String resultMetaInformationTemplate = null;

    public ResultConfigBean(ConfigurationElement cfg) throws ConfigurationException
    {
        // Attributes missing from cfg leave the field defaults above in place.
        if(cfg.checkForAttribute("resultImageDisplay")) resultImageDisplay = cfg.getStringValue("resultImageDisplay");
        shortResultEnabled = cfg.getBooleanValue("shortResultEnabled", shortResultEnabled);
        resultTextEditable = cfg.getBooleanValue("resultTextEditable", resultTextEditable);
        if(cfg.checkForAttribute("selectedTab")) selectedTab = cfg.getStringValue("selectedTab");
        if(cfg.checkForAttribute("shortResultFirst")) shortResultFirst = cfg.getBooleanValue("shortResultFirst");
        if(cfg.checkForAttribute("url")) url = cfg.getStringValue("url");
        if(cfg.checkForAttribute("statusEnabled")) statusEnabled = cfg.getBooleanValue("statusEnabled");
        if(cfg.checkForAttribute("mode")) mode = cfg.getStringValue("mode");
        if(cfg.checkForAttribute("param")) param = cfg.getStringValue("param");
        if(cfg.checkForAttribute("documentType")) documentType = cfg.getStringValue("documentType");
        
        if(cfg.checkForAttribute("showMetaInfoButton")) showMetaInfoButton = cfg.getBooleanValue("showMetaInfoButton");
        if(cfg.checkForAttribute("resultMetaInformationTemplate")) resultMetaInformationTemplate = cfg.getStringValue("resultMetaInformationTemplate");
        
        // The configuration attribute is spelled "Mismatch", unlike the field. Renaming either
        // side would silently stop the value from loading.
        if(cfg.checkForAttribute("showDemographicMismatchWarning"))
        {
            showDemographicMissmatchWarning = cfg.getBooleanValue("showDemographicMismatchWarning");
        }
        // Loading from configuration never sets needsToBeStored. Only the setter does.
        sortTextModulesByName = cfg.getBooleanValue("sortTextModulesByName", true);
        // May be null. hasResultStatusMap reports whether the factory returned a map.
        resultStatusMap = ValueMapFactory.createValueMap(cfg.getChild("ResultStatusMap"));
    }

    /**
     * @return Returns the url.
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @param url
     *            The url to set.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * @return the mode
     */
    public String getMode()
    {
        return mode;
    }

    /**
     * @param mode
     *            the mode to set
     */
    public void setMode(String mode)
    {
        this.mode = mode;
    }

    /**
     * @return Returns the resultImageDisplay.
     */
    public String getResultImageDisplay()
    {
        return resultImageDisplay;
    }

    /**
     * @param resultImageDisplay
     *            The resultImageDisplay to set.
     */
    public void setResultImageDisplay(String resultImageDisplay)
    {
        this.resultImageDisplay = resultImageDisplay;
    }

    /**
     * @return Returns a string representation of the ResultConfigBean.
     */
    @Override
    public String toString()
    {
        // Lists only a subset of the settings.
        return "resultImageDisplay: " + resultImageDisplay + ", url: " + url + ", mode: " + mode + ", param: " + param + ", statusEnabled: " + statusEnabled + ", shortResultEnabled: " + shortResultEnabled;
    }

    /**
     * Sets the parameter for the URL.
     * 
     * @param param
     *            The parameter to set.
     */
    public void setParam(String param)
    {
        this.param = param;
    }

    /**
     * @return Returns the parameter for the URL.
     */
    public String getParam()
    {
        return param;
    }

    /**
     * @param studyinstanceUID
     *            The UID of the study that is inserted into the URL.
     * @return Returns the URL with the study instance UID filled in, or null in MD5 mode.
     */
    public final String createURL(String studyinstanceUID)
    {
        // studyinstanceUID must not be null, because Hashtable rejects null values.
        Hashtable map = new Hashtable();
        map.put("studyInstanceUID", studyinstanceUID);
        String tmp = url;
        // Replaces the "studyInstanceUID" placeholder in the configured url.
        String returnValue = StringReplacer.replaceMap(tmp, map);

        // MD5 mode is matched case-insensitively, so "md5" also returns null.
        if((mode != null) && (mode.toUpperCase().equals(MODE_MD5)))
        {
            return null;
        }

        return returnValue;
    }

    /**
     * @return Returns true if status display is enabled.
     */
    public boolean isStatusEnabled()
    {
        return statusEnabled;
    }

    /**
     * @param statusEnabled
     *            true to enable the display of status.
     */
    public void setStatusEnabled(boolean statusEnabled)
    {
        this.statusEnabled = statusEnabled;
    }

    /**
     * @return Returns the resultStatusMap.
     */
    public ValueMap getResultStatusMap()
    {
        return resultStatusMap;
    }

    public boolean hasResultStatusMap()
    {
        if(resultStatusMap == null)
            return false;
        else
            return true;
    }

    /**
     * @return the documentType
     */
    public String getDocumentType()
    {

        return documentType;
    }

    /**
     * @return the showDemographicMissmatchWarning
     */
    public boolean isShowDemographicMissmatchWarning()
    {
        return showDemographicMissmatchWarning;
    }

    /**
     * @param showDemographicMissmatchAlert
     *            the showDemographicMissmatchWarning to set
     */
    public void setShowDemographicMissmatchWarning(boolean showDemographicMissmatchAlert)
    {
        this.showDemographicMissmatchWarning = showDemographicMissmatchAlert;
    }

    /**
     * @param documentType
     *            the documentType to set
     */
    public void setDocumentType(String documentType)
    {
        this.documentType = documentType;
    }

    /**
     * @return Returns true when short result is enabled.
     */
    public boolean isShortResultEnabled()
    {
        return shortResultEnabled;
    }

    /**
     * @return Returns true if the result text is editable by user.
     */
    public boolean isResultTextEditable()
    {
        return resultTextEditable;
    }

    /**
     * @return Returns true if short result is first.
     */
    public boolean isShortResultFirst()
    {
        return shortResultFirst;
    }

    /**
     * @param shortResultEnabled
     *            true if short result should be enabled.
     */
    public void setShortResultEnabled(boolean shortResultEnabled)
    {
        this.shortResultEnabled = shortResultEnabled;
    }

    /**
     * @return the sortTextModulesByName
     */
    public boolean isSortTextModulesByName()
    {
        return sortTextModulesByName;
    }

    /**
     * @param sortTextModulesByName
     *            the sortTextModulesByName to set
     */
    public void setSortTextModulesByName(boolean sortTextModulesByName)
    {
        // Setting the current value again leaves needsToBeStored unchanged.
        if(this.sortTextModulesByName != sortTextModulesByName)
        {
            this.sortTextModulesByName = sortTextModulesByName;
            needsToBeStored = true;
        }
    }
    
    /**
     * Becomes true after sortTextModulesByName changes and is never reset within this class.
     */
    public boolean needsToBeStored()
    {
        return needsToBeStored;
    }
    
    public void setShowMetaInfoButton(boolean show)
    {
        showMetaInfoButton = show;
    }
    
    public boolean isShowMetaInfoButton()
    {
        return showMetaInfoButton;
    }
    
    public void setResultMetaInformationTemplate(String resultMetaInformation)
    {
        this.resultMetaInformationTemplate = resultMetaInformation;
    }
    
    public String getResultMetaInformationTemplate()
    {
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
}
