package com.fenvonor.jiveX.general.data;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;

import java.io.Serializable;

/**
 * Configuration Object to store the parameter needed for a DICOM transfer such as 
 * Calling AE Title, Calling Host Name, Calling Port, Called Host name etc.
 */
public class ImageUploadParameter implements Serializable {

	// //////////////////////////////////////////////////////////////
	// constants
	// //////////////////////////////////////////////////////////////
	
	public static final String SERVICE_NAME = "serviceName";
	/**
	 * These names are both the attribute names read and written in the configuration and the
	 * labels in toString. Renaming one changes the stored format.
	 */
	public static final String CALLING_AE_TITLE = "callingAETitle";
	public static final String CALLING_PORT = "callingPort";
	public static final String CALLING_HOST = "callingHost";
	public static final String CALLED_AE_TITLE = "calledAETitle";
	public static final String CALLED_HOST = "calledHost";
	public static final String CALLED_PORT = "calledPort";
	public static final String TEST_MODE = "testMode";
	public static final String STORAGE_FOLDER = "storageFolder";

	public static final String CFG_IMPORT_CONFIGURATION = "DicomImportConfig";
	/**
	 * Older child name, still accepted when reading.
	 */
	public static final String CFG_IMPORT_CONFIGURATION_OLD = "ImportConfiguration";

	public static final long serialVersionUID = -598266587L;

	// //////////////////////////////////////////////////////////////
	// Variables
	// //////////////////////////////////////////////////////////////
	
	/** Service name */
	public String serviceName;
	
	/** Called AE Title Name of the receiving port of the other PACS system */
	public String calledAETitle;

	/** AE Title Name of our host */
	public String callingAETitle;

	/** Port (1 - 65535) of our host */
	public int callingPort;

	/** Name of our host (FQDN or IP address) */
	public String callingHost;

	/** Port (1 - 65535) of the other PACS host */
	public int calledPort;

	/** Name of the other PACS host (FQDN or IP address) */
	public String calledHost;

	/** Indicates if we are in test mode */
	public boolean testMode;

	/** Name of the test import folder, only read in test mode */
	public String storageFolder;
	
	// //////////////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////////////
	
	/**
	 * Creates a new {@link ImageUploadParameter} instance using default values.
	 * The values have to be initialized manually.
	 */
	public ImageUploadParameter() {
		// Defaults are no service name, "JIVEX" for both AE titles, port 0 and the loopback
		// address for both hosts. Port 0 lies outside 1 - 65535 and is not written by
		// storeImportConfig.
		this(null, "JIVEX", "JIVEX", 0, "127.0.0.1", 0, "127.0.0.1");
	}

	/**
	 * Creates a new {@link ImageUploadParameter} instance using the given values.
	 * 
	 * @param serviceName
	 *            name of the service on the PAC system, to that to image is sent
	 * @param calledAETitle
	 *            The called AE title of the PACS server
	 * @param callingAETitle
	 *            The AE Title of the JiveX system
	 * @param callingPort
	 *            The Port of the JiveX system
	 * @param callingHost
	 *            The Host of the JiveX system
	 * @param calledPort
	 *            The Port of the PACS server
	 * @param calledHost
	 *            The Host of the PACS server
	 */
	public ImageUploadParameter(String serviceName, String calledAETitle, String callingAETitle, int callingPort, String callingHost, int calledPort,
			String calledHost) {
		super();
		this.serviceName = serviceName;
		this.calledAETitle = calledAETitle;
		this.callingAETitle = callingAETitle;
		this.callingPort = callingPort;
		this.callingHost = callingHost;
		this.calledPort = calledPort;
		this.calledHost = calledHost;
	}
	

	// //////////////////////////////////////////////////////////////
	// Public Methods
	// //////////////////////////////////////////////////////////////
	
	/**
	 * Retrieves import configuration from configuration element
	 * 
	 * @param configuration
	 *            The configuration node from the uploader settings
	 * @param logHandler
	 *            log controller to deploy messages
	 * @return {@link ImageUploadParameter} with the parameter values initialized
	 * @throws ConfigurationException
	 *             error occurs if the configuration has a wrong format e.g. number value in string tags
	 */
	public static ImageUploadParameter initImportConfig(ConfigurationElement configuration, Logger logHandler) throws ConfigurationException {
		ImageUploadParameter parameters = new ImageUploadParameter();

		// A null configuration, or one without either import child, yields the defaults instead of
		// an error.
		if (configuration == null) {
			return parameters;
		}

		if (configuration.getChild(CFG_IMPORT_CONFIGURATION) == null && configuration.getChild(CFG_IMPORT_CONFIGURATION_OLD) == null) {
			return parameters;
		}
		ConfigurationElement config;
		// When both children exist, the old one is read and the new one is ignored.
		if (configuration.getChild(CFG_IMPORT_CONFIGURATION_OLD) != null) {
			config = configuration.getChild(CFG_IMPORT_CONFIGURATION_OLD);
		} else {
			config = configuration.getChild(CFG_IMPORT_CONFIGURATION);
		}

		// Every attribute is optional. An absent one keeps the default from the no-argument
		// constructor.
		if (config.checkForAttribute(SERVICE_NAME)) {
			parameters.serviceName = config.getStringValue(SERVICE_NAME);
		}
		
		if (config.checkForAttribute(CALLED_AE_TITLE)) {
			parameters.calledAETitle = config.getStringValue(CALLED_AE_TITLE);
		}

		if (config.checkForAttribute(CALLING_AE_TITLE)) {
			parameters.callingAETitle = config.getStringValue(CALLING_AE_TITLE);
		}

		if (config.checkForAttribute(CALLING_HOST)) {
			parameters.callingHost = config.getStringValue(CALLING_HOST);
		}

		if (config.checkForAttribute(CALLING_PORT)) {
			// Read with the bounds 1 and 65535. Without the attribute the port stays 0.
			parameters.callingPort = config.getIntValueMinMax(CALLING_PORT, 1, 65535);
		}

		if (config.checkForAttribute(CALLED_PORT)) {
			parameters.calledPort = config.getIntValueMinMax(CALLED_PORT, 1, 65535);
		}

		if (config.checkForAttribute(CALLED_HOST)) {
			parameters.calledHost = config.getStringValue(CALLED_HOST);
		}

		// Test mode is false when the attribute is missing. Outside test mode the storage folder
		// is not read and stays null.
		parameters.testMode = config.getBooleanValue(TEST_MODE, false);
		if (parameters.testMode) {
			parameters.storageFolder = config.getStringValue(STORAGE_FOLDER);
		}

		return parameters;
	}

	/**
	 * Create a configuration object, which can be saved to file.
	 * 
	 * @param info
	 *            the {@link ImageUploadParameter} object with the settings to store
	 * @return {@link ConfigurationElement} containing the configuration settings from the given parameter object
	 */
	public static ConfigurationElement storeImportConfig(ImageUploadParameter info) {
		if (info != null) {
			// Always written under the new child name, even when the settings were read from the
			// old one.
			ConfigurationElement element = new ConfigurationElement(CFG_IMPORT_CONFIGURATION);

			element.addAttribute(SERVICE_NAME, info.serviceName);
			element.addAttribute(CALLED_AE_TITLE, info.calledAETitle);
			element.addAttribute(CALLING_AE_TITLE, info.callingAETitle);
			element.addAttribute(CALLING_HOST, info.callingHost);

			// Only ports from 1 to 65535 are written, so the default 0 is left out and reading it
			// back keeps 0.
			if (info.callingPort > 0 && info.callingPort <= 65535) {
				element.addAttribute(CALLING_PORT, info.callingPort);
			}

			if (info.calledPort > 0 && info.calledPort <= 65535) {
				element.addAttribute(CALLED_PORT, info.calledPort);
			}

			element.addAttribute(CALLED_HOST, info.calledHost);
			// Test mode and storage folder are written even when test mode is off.
			element.addAttribute(TEST_MODE, info.testMode);
			element.addAttribute(STORAGE_FOLDER, info.storageFolder);

			return element;
		}

		// A null argument gives null, not an empty element.
		return null;
	}

	public static boolean isConfigurationAvailable(ConfigurationElement configuration) {
		// Only the new child name is checked, so a configuration holding just the old name gives
		// false here.
		return (configuration != null && configuration.getChild(CFG_IMPORT_CONFIGURATION) != null);
	}

	/**
	 * Generates a String with the Server properties
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ImageUploadParameter [");

		// Test mode and storage folder are not part of this text.
		sb.append(SERVICE_NAME).append("=").append(serviceName);
		sb.append(", ");
		sb.append(CALLED_AE_TITLE).append("=").append(calledAETitle);
		sb.append(", ");
		sb.append(CALLING_AE_TITLE).append("=").append(callingAETitle);
		sb.append(", ");
		sb.append(CALLING_HOST).append("=").append(callingHost);
		sb.append(", ");
		sb.append(CALLING_PORT).append("=").append(callingPort);
		sb.append(", ");
		sb.append(CALLED_HOST).append("=").append(calledHost);
		sb.append(", ");
		sb.append(CALLED_PORT).append("=").append(calledPort);
		sb.append("]");

		return sb.toString();
	}
}
