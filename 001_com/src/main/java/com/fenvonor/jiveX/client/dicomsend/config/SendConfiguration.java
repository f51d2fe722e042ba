/*
 * Immutable bundle of the global compression config element, the user profile send config element
 * and the current connection name. DicomSendConfigurator passes the two elements to ConfigMapper
 * and copies the connection name into DicomSendConfiguration. Values are stored as given, with no
 * null checks.
 */
package com.fenvonor.jiveX.client.dicomsend.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

public class SendConfiguration {
	
	private final ConfigurationElement globalValuesCompressionConfig;
	private final ConfigurationElement userProfileSendConfiguration;
	private final String currentConnectionName;
	
	/**
	 * Only way to build an instance, because the constructor is private.
	 */
	public static SendConfiguration create(ConfigurationElement globalValuesCompressionConfig,
	                                       ConfigurationElement userProfileSendConfiguration, String currentConnectionName) {

		return new SendConfiguration(globalValuesCompressionConfig, 
		                             userProfileSendConfiguration, currentConnectionName);
	}
	
	private SendConfiguration(ConfigurationElement globalValuesCompressionConfig,
	                          ConfigurationElement userProfileSendConfiguration, String currentConnectionName) {
		
		this.globalValuesCompressionConfig = globalValuesCompressionConfig;
		this.userProfileSendConfiguration = userProfileSendConfiguration;
		this.currentConnectionName = currentConnectionName;
	}
	
	public ConfigurationElement getGlobalValuesCompressionConfig() {
		return globalValuesCompressionConfig;
	}
	
	public ConfigurationElement getUserProfileSendConfiguration() {
		return userProfileSendConfiguration;
	}
	
	public String getCurrentConnectionName() {
		return currentConnectionName;
	}
	
	/**
	 * Each element is printed through the ConfigurationElement's own toString.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SendConfiguration [globalValuesCompressionConfig=");
		builder.append(globalValuesCompressionConfig);
		builder.append(", userProfileSendConfiguration=");
		builder.append(userProfileSendConfiguration);
		builder.append(", currentConnectionName=");
		builder.append(currentConnectionName);
		builder.append("]");
		return builder.toString();
	}
}
