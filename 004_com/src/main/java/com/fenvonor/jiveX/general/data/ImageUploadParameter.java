/*
 * Holds the association settings used for image import: service name, calling and called AE
 * titles, hosts and ports, plus a test mode with its storage folder. initImportConfig builds an
 * instance from the no-argument defaults and overwrites only the attributes found in the import
 * configuration element. isConfigurationAvailable gives a quick presence check, but it looks only
 * at the newer element name. The fields are public and mutable, so callers can also set them
 * directly.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;

import java.io.Serializable;

public class ImageUploadParameter implements Serializable {


    public static final String SERVICE_NAME = "serviceName";

    public static final String CALLING_AE_TITLE = "callingAETitle";

    public static final String CALLING_PORT = "callingPort";

    public static final String CALLING_HOST = "callingHost";

    public static final String CALLED_AE_TITLE = "calledAETitle";

    public static final String CALLED_HOST = "calledHost";

    public static final String CALLED_PORT = "calledPort";

    public static final String TEST_MODE = "testMode";

    public static final String STORAGE_FOLDER = "storageFolder";

    public static final String CFG_IMPORT_CONFIGURATION = "DicomImportConfig";

    public static final String CFG_IMPORT_CONFIGURATION_OLD = "ImportConfiguration";

    public static final long serialVersionUID = -598266587L;

    public String serviceName;

    public String callingAETitle;

    public int callingPort;

    public String callingHost;

    public String calledAETitle;

    public int calledPort;

    public String calledHost;

    public boolean testMode;

    public String storageFolder;

    /**
     * Defaults are no service name, "JIVEX" for both AE titles, the loopback address for both
     * hosts and 0 for both ports. testMode stays false and storageFolder stays null.
     */
    public ImageUploadParameter() {
        this(null, "JIVEX", "JIVEX", 0, "127.0.0.1", 0, "127.0.0.1");
    }


    /**
     * The parameter order differs from the field order: the called AE title comes before the
     * calling one, and each port comes before its host. Positional arguments are easy to swap.
     */
    public ImageUploadParameter(final String serviceName, final String calledAETitle,
            final String callingAETitle, final int callingPort,
            final String callingHost, final int calledPort,
            final String calledHost
    ){
        this.serviceName = serviceName;
        this.calledAETitle = calledAETitle;
        this.callingAETitle = callingAETitle;
        this.callingPort = callingPort;
        this.callingHost = callingHost;
        this.calledPort = calledPort;
        this.calledHost = calledHost;
    }


    /**
     * A null cfg, or one with neither child element, returns the defaults unchanged. When both
     * children exist, the element named by CFG_IMPORT_CONFIGURATION_OLD is used. Each attribute
     * replaces its default only if it is present. ConfigurationException from the element
     * accessors reaches the caller.
     */
    public static ImageUploadParameter initImportConfig(final ConfigurationElement cfg, final Logger log) throws ConfigurationException{
        final ImageUploadParameter ret = new ImageUploadParameter(); 

        try {
            if (cfg == null) {
                return ret;
            }
            if (cfg.getChild(ImageUploadParameter.CFG_IMPORT_CONFIGURATION) == null
                    && cfg.getChild(ImageUploadParameter.CFG_IMPORT_CONFIGURATION_OLD) == null) {
                return ret;
            }

            ConfigurationElement el = null;
            if (cfg.getChild(ImageUploadParameter.CFG_IMPORT_CONFIGURATION_OLD) != null) {
                el = cfg.getChild(ImageUploadParameter.CFG_IMPORT_CONFIGURATION_OLD);
            }
            else {
                el = cfg.getChild(ImageUploadParameter.CFG_IMPORT_CONFIGURATION);
            }
            
            if (el.checkForAttribute(ImageUploadParameter.SERVICE_NAME)) {
                ret.serviceName = el.getStringValue(ImageUploadParameter.SERVICE_NAME);
            }
            
            if (el.checkForAttribute(ImageUploadParameter.CALLED_AE_TITLE)) {
                ret.calledAETitle = el.getStringValue(ImageUploadParameter.CALLED_AE_TITLE);
            }
            
            if (el.checkForAttribute(ImageUploadParameter.CALLING_AE_TITLE)) {
                ret.callingAETitle = el.getStringValue(ImageUploadParameter.CALLING_AE_TITLE);
            }

            if (el.checkForAttribute(ImageUploadParameter.CALLING_HOST)) {
                ret.callingHost = el.getStringValue(ImageUploadParameter.CALLING_HOST);
            }
            
            // The bounds 1 to 65535 are passed to getIntValueMinMax. When the attribute is absent,
            // the port keeps the default 0.
            if (el.checkForAttribute(ImageUploadParameter.CALLING_PORT)) {
                ret.callingPort = el.getIntValueMinMax(ImageUploadParameter.CALLING_PORT, 1, 65535);
            }

            if (el.checkForAttribute(ImageUploadParameter.CALLED_PORT)) {
                ret.calledPort = el.getIntValueMinMax(ImageUploadParameter.CALLED_PORT, 1, 65535);
            }

            if (el.checkForAttribute(ImageUploadParameter.CALLED_HOST)) {
                ret.calledHost = el.getStringValue(ImageUploadParameter.CALLED_HOST);
            }
            
            // testMode is always read, defaulting to false. storageFolder is read only when
            // testMode is true, so outside test mode it stays null even if configured.
            ret.testMode = el.getBooleanValue(ImageUploadParameter.TEST_MODE, false);
            
            if (ret.testMode == true) {
                ret.storageFolder = el.getStringValue(ImageUploadParameter.STORAGE_FOLDER);
            }             
        } catch(ConfigurationException e){
            throw e;
        }
            
        return ret;
    }

    
    /**
     * Checks only the CFG_IMPORT_CONFIGURATION child. A configuration holding only the
     * ImportConfiguration element reports false here, even though initImportConfig would read it.
     */
    public static boolean isConfigurationAvailable(ConfigurationElement cfg) {
        return (cfg != null && cfg.getChild(ImageUploadParameter.CFG_IMPORT_CONFIGURATION) != null);
    }

    
    /**
     * Leaves out testMode and storageFolder. Null strings print as "null".
     */
    @Override
    public String toString(){
        final StringBuilder builder = new StringBuilder();
        builder.append("ImageUploadParameter [");
        builder.append(SERVICE_NAME + "=" + serviceName + ", ");
        builder.append(CALLED_AE_TITLE + "=" + calledAETitle + ", ");
        builder.append(CALLING_AE_TITLE + "=" + callingAETitle + ", ");        
        builder.append(CALLING_HOST + "=" + callingHost + ", ");
        builder.append(CALLING_PORT + "=" + callingPort + ", ");
        builder.append(CALLED_HOST + "=" + calledHost + ", ");
        builder.append(CALLED_PORT + "=" + calledPort);
        builder.append("]");
        return builder.toString();
    }    
}
