/*
 * Serializable holder for image-upload connection settings: service name, called and calling AE
 * titles, hosts and ports, plus a test mode with a storage folder. initImportConfig builds one
 * from a configuration tree. It starts from the no-argument defaults and overwrites only the
 * fields whose attributes are present, so absent attributes keep their defaults. toString lists
 * the connection fields but leaves out testMode and storageFolder.
 */
package com.fenvonor.jiveX.server.main.clientcommunicationhandlers;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;

import java.io.Serializable;

public class ImageUploadParameter implements Serializable{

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
	/**
	 * Both child element names are accepted; see initImportConfig for which one wins when both
	 * exist.
	 */
	public static final String CFG_IMPORT_CONFIGURATION_OLD = "ImportConfiguration";

	public static final long serialVersionUID = -598266587L;
	/**
	 * Public mutable fields, written directly by initImportConfig.
	 */
	public String serviceName;
	public String calledAETitle;
	public String callingAETitle;
	public int callingPort;
	public String callingHost;
	public int calledPort;
	public String calledHost;
	public boolean testMode;
	public String storageFolder;
	
	
	public ImageUploadParameter(){
		// Defaults: no service name, both AE titles "JIVEX", both hosts the loopback address, and
		// both ports 0.
		this(null, "JIVEX","JIVEX",0,"127.0.0.1",0,"127.0.0.1");
	}
	
	public ImageUploadParameter(String serviceName, String calledAETitle,
			String callingAETitle, int callingPort, String callingHost,
			int calledPort, String calledHost) {
		super();
		this.serviceName = serviceName;
		this.calledAETitle = calledAETitle;
		this.callingAETitle = callingAETitle;
		this.callingPort = callingPort;
		this.callingHost = callingHost;
		this.calledPort = calledPort;
		this.calledHost = calledHost;
	}

	/**
	 * Returns the defaults unchanged when root is null or has neither import child, so the result
	 * is never null.
	 */
	public static ImageUploadParameter initImportConfig(ConfigurationElement root, Logger logger)
			throws ConfigurationException {
		ImageUploadParameter imageUploadParameter=new ImageUploadParameter();
		
		if (root == null
		    || (
                root.getChild(CFG_IMPORT_CONFIGURATION) == null &&
                root.getChild(CFG_IMPORT_CONFIGURATION_OLD) == null
                ))
			return imageUploadParameter;
		ConfigurationElement imageUploadConfig;
        // The old element name is checked first, so a configuration holding both children uses
        // ImportConfiguration and ignores DicomImportConfig.
        if (root.getChild(CFG_IMPORT_CONFIGURATION_OLD) != null){
            imageUploadConfig = root.getChild(CFG_IMPORT_CONFIGURATION_OLD);
        }else{
            imageUploadConfig = root.getChild(CFG_IMPORT_CONFIGURATION);
        }
		
		// Each attribute is read only when checkForAttribute finds it, so a missing one keeps its
		// constructor default; for example, a missing calledPort leaves 0.
		if (imageUploadConfig.checkForAttribute(SERVICE_NAME)) {
			imageUploadParameter.serviceName = imageUploadConfig
					.getStringValue(SERVICE_NAME);
		}

		if (imageUploadConfig.checkForAttribute(CALLED_AE_TITLE)) {
			imageUploadParameter.calledAETitle = imageUploadConfig
					.getStringValue(CALLED_AE_TITLE);
		}
		if (imageUploadConfig.checkForAttribute(CALLING_AE_TITLE)) {
			imageUploadParameter.callingAETitle = imageUploadConfig
					.getStringValue(CALLING_AE_TITLE);
		}
		
		if (imageUploadConfig.checkForAttribute(CALLING_HOST)) {
			imageUploadParameter.callingHost = imageUploadConfig
					.getStringValue(CALLING_HOST);
		}

		if (imageUploadConfig.checkForAttribute(CALLING_PORT)) {
			imageUploadParameter.callingPort = imageUploadConfig
					.getIntValue(CALLING_PORT);
		}
		
		if (imageUploadConfig.checkForAttribute(CALLED_PORT)) {
			imageUploadParameter.calledPort = imageUploadConfig
					.getIntValue(CALLED_PORT);
		}		 
		
		if (imageUploadConfig.checkForAttribute(CALLED_HOST)) {
			imageUploadParameter.calledHost = imageUploadConfig
					.getStringValue(CALLED_HOST);
		}
		
		// testMode falls back to false instead of using a presence check. storageFolder is read
		// only in test mode, without a presence check, and otherwise stays null.
		imageUploadParameter.testMode=imageUploadConfig.getBooleanValue(TEST_MODE,false);
		if(imageUploadParameter.testMode){
			imageUploadParameter.storageFolder=imageUploadConfig.getStringValue(STORAGE_FOLDER);
		}

		return imageUploadParameter;
	}

	/**
	 * String.valueOf prints null fields as "null". For defaults the result starts
	 * "ImageUploadParameter [serviceName=null, calledAETitle=JIVEX".
	 */
	public String toString() {
		final StringBuilder result = new StringBuilder();

		result.append("ImageUploadParameter");
		result.append(" [");
		result.append("serviceName");
		result.append("=");
		result.append(String.valueOf(this.serviceName));
		result.append(", ");
		result.append("calledAETitle");
		result.append("=");
		result.append(String.valueOf(this.calledAETitle));
		result.append(", ");
		result.append("callingAETitle");
		result.append("=");
		result.append(String.valueOf(this.callingAETitle));
		result.append(", ");
		result.append("callingHost");
		result.append("=");
		result.append(String.valueOf(this.callingHost));
		result.append(", ");
		result.append("callingPort");
		result.append("=");
		result.append(String.valueOf(this.callingPort));
		result.append(", ");
		result.append("calledHost");
		result.append("=");
		result.append(String.valueOf(this.calledHost));
		result.append(", ");
		result.append("calledPort");
		result.append("=");
		result.append(String.valueOf(this.calledPort));
		result.append("]");

		return result.toString();

	}

}
