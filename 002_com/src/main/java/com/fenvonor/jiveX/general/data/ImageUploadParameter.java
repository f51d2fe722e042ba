package com.fenvonor.jiveX.general.data;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;

import java.io.Serializable;

/**
 * The class <code>ImageUploadParameter</code> defines the most important values necessary to upload
 * images.
 * 
 * @PublicAPI
 */
public class ImageUploadParameter implements Serializable {

    /** Used to indicate that a service should be used to upload a dicom image. */
    public static final String SERVICE_NAME = "serviceName";

    /** The Constant CALLING_AE_TITLE. */
    public static final String CALLING_AE_TITLE = "callingAETitle";

    /** The Constant CALLING_PORT. */
    public static final String CALLING_PORT = "callingPort";

    /** The Constant CALLING_HOST. */
    public static final String CALLING_HOST = "callingHost";

    /** The Constant CALLED_AE_TITLE. */
    public static final String CALLED_AE_TITLE = "calledAETitle";

    /** The Constant CALLED_HOST. */
    public static final String CALLED_HOST = "calledHost";

    /** The Constant CALLED_PORT. */
    public static final String CALLED_PORT = "calledPort";

    /** The Constant TEST_MODE. */
    public static final String TEST_MODE = "testMode";

    /** The storage folder where images are stored for test cases. */
    public static final String STORAGE_FOLDER = "storageFolder";

    /**
     * The name of the import configuration used to define values used for dicom image uploads e. g.
     * the calledAETitle.
     */
    public static final String CFG_IMPORT_CONFIGURATION = "DicomImportConfig";

    /** The Constant CFG_IMPORT_CONFIGURATION_OLD. */
    public static final String CFG_IMPORT_CONFIGURATION_OLD = "ImportConfiguration";

    /** The Constant serialVersionUID. */
    public static final long serialVersionUID = -598266587L;

    /** defines the name of the service used to upload the image. */
    public String serviceName;

    /** The AE title used to identify the service. */
    public String calledAETitle;

    /** The AE title used to identify the client user. */
    public String callingAETitle;

    /** The port on which this uploader is running. */
    public int callingPort;

    /** Host on which this uploader is running. */
    public String callingHost;

    /** The port to which the images will be sent. */
    public int calledPort;

    /** The host to which the images will be sent. */
    public String calledHost;

    /** Test mode is used to run test cases. */
    public boolean testMode;

    /** The storage folder where the dicom images for a test case are stored */
    public String storageFolder;

    /**
     * Create a default dicom import config with default values = 127.0.0.1 / port 0
     */
    public ImageUploadParameter() {
        // Defaults are no service name, JIVEX for both AE titles, and port 0 on loopback for both
        // ends. Port 0 is below the 1..65535 range read from configuration and is left out by
        // storeImportConfig.
        this(null, "JIVEX", "JIVEX", 0, "127.0.0.1", 0, "127.0.0.1");
    }

    /**
     * Instantiates a new image upload parameter.
     * 
     * @param serviceName the name of the service which uploads the image
     * @param calledAETitle the called ae title
     * @param callingAETitle the calling ae title
     * @param sourcePort the source port
     * @param sourceHost the source host
     * @param targetPort the target port
     * @param targetHost the target host
     */
    public ImageUploadParameter(String serviceName, String calledAETitle, String callingAETitle, int sourcePort,
        String sourceHost, int targetPort, String targetHost) {
        this.serviceName = serviceName;
        this.calledAETitle = calledAETitle;
        this.callingAETitle = callingAETitle;
        this.callingPort = sourcePort;
        this.callingHost = sourceHost;
        this.calledPort = targetPort;
        this.calledHost = targetHost;
    }

    /**
     * Uses a configuration element to read the dicom import configuration.
     * 
     * @param configElement the config Element
     * @param logger the logger
     * @return the imageUploadParameter
     * @throws ConfigurationException if parsing the configuration, values do not match the provided
     *             range or aren't set.
     */
    public static ImageUploadParameter initImportConfig(ConfigurationElement configElement, Logger logger)
            throws ConfigurationException {
        ImageUploadParameter importConfig = new ImageUploadParameter();
        // Without either child element the defaults are returned, so the result is never null.
        if (configElement == null || (configElement.getChild(CFG_IMPORT_CONFIGURATION) == null
                && configElement.getChild(CFG_IMPORT_CONFIGURATION_OLD) == null)) {
            return importConfig;
        }
        ConfigurationElement dicomImportConfig = null;
        // If both children exist, the old name takes precedence.
        if (configElement.getChild(CFG_IMPORT_CONFIGURATION_OLD) != null)
            dicomImportConfig = configElement.getChild(CFG_IMPORT_CONFIGURATION_OLD);
        else
            dicomImportConfig = configElement.getChild(CFG_IMPORT_CONFIGURATION);
        // An attribute that is absent keeps its default value.
        if (dicomImportConfig.checkForAttribute(SERVICE_NAME))
            importConfig.serviceName = dicomImportConfig.getStringValue(SERVICE_NAME);
        if (dicomImportConfig.checkForAttribute(CALLED_AE_TITLE))
            importConfig.calledAETitle = dicomImportConfig.getStringValue(CALLED_AE_TITLE);
        if (dicomImportConfig.checkForAttribute(CALLING_AE_TITLE))
            importConfig.callingAETitle = dicomImportConfig.getStringValue(CALLING_AE_TITLE);
        if (dicomImportConfig.checkForAttribute(CALLING_HOST))
            importConfig.callingHost = dicomImportConfig.getStringValue(CALLING_HOST);
        // Ports are read with bounds 1 and 65535, so 0 can come only from the default.
        if (dicomImportConfig.checkForAttribute(CALLING_PORT))
            importConfig.callingPort = dicomImportConfig.getIntValueMinMax(CALLING_PORT, 1, 65535);
        if (dicomImportConfig.checkForAttribute(CALLED_PORT))
            importConfig.calledPort = dicomImportConfig.getIntValueMinMax(CALLED_PORT, 1, 65535);
        if (dicomImportConfig.checkForAttribute(CALLED_HOST))
            importConfig.calledHost = dicomImportConfig.getStringValue(CALLED_HOST);

        // testMode defaults to false. storageFolder is read only in test mode and otherwise stays
        // null.
        importConfig.testMode = dicomImportConfig.getBooleanValue(TEST_MODE, false);
        if (importConfig.testMode) {
            importConfig.storageFolder = dicomImportConfig.getStringValue(STORAGE_FOLDER);
        }

        return importConfig;
    }

    /**
     * Store import config.
     * 
     * @param importConfig the import config
     * @return the configuration element object containing the import configuration data.
     */
    public static ConfigurationElement storeImportConfig(ImageUploadParameter importConfig) {
        // A null argument returns null.
        ConfigurationElement cfg = null;
        if (importConfig != null) {
            // Output always uses the new element name, so reading an old-style config and storing
            // it again renames the element.
            cfg = new ConfigurationElement(CFG_IMPORT_CONFIGURATION);
            cfg.addAttribute(SERVICE_NAME, importConfig.serviceName);
            cfg.addAttribute(CALLED_AE_TITLE, importConfig.calledAETitle);
            cfg.addAttribute(CALLING_AE_TITLE, importConfig.callingAETitle);
            cfg.addAttribute(CALLING_HOST, importConfig.callingHost);
            // Only 1..65535 is written. 0 is left out, and on reading, an absent port keeps the
            // default 0.
            if (importConfig.callingPort > 0 && importConfig.callingPort <= 65535) {
                cfg.addAttribute(CALLING_PORT, importConfig.callingPort);
            }
            if (importConfig.calledPort > 0 && importConfig.calledPort <= 65535) {
                cfg.addAttribute(CALLED_PORT, importConfig.calledPort);
            }
            cfg.addAttribute(CALLED_HOST, importConfig.calledHost);
            cfg.addAttribute(TEST_MODE, importConfig.testMode);
            // storageFolder is written even when testMode is false.
            cfg.addAttribute(STORAGE_FOLDER, importConfig.storageFolder);
        }
        return cfg;
    }

    /**
     * Checks if is configuration is available and set as dicom import configuration.
     * 
     * @param configElement the configuration element used to check for the dicom import
     *            configuration.
     * @return true, if is configuration available
     */
    public static boolean isConfigurationAvailable(ConfigurationElement configElement) {
        // Only the new element name is checked. A config holding just the old child reports false,
        // although initImportConfig would read it.
        return configElement != null && configElement.getChild(CFG_IMPORT_CONFIGURATION) != null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // testMode and storageFolder are not included in this text.
        sb.append("ImageUploadParameter [").append(SERVICE_NAME).append("=").append(serviceName).append(", ");
        sb.append(CALLED_AE_TITLE).append("=").append(calledAETitle).append(", ");
        sb.append(CALLING_AE_TITLE).append("=").append(callingAETitle).append(", ");
        sb.append(CALLING_HOST).append("=").append(callingHost).append(", ").append(CALLING_PORT).append("=")
                .append(callingPort).append(", ");
        sb.append(CALLED_HOST).append("=").append(calledHost).append(", ").append(CALLED_PORT).append("=")
                .append(calledPort).append("]");
        return sb.toString();
    }

}
