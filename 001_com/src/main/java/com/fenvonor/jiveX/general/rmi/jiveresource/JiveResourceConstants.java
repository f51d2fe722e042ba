package com.fenvonor.jiveX.general.rmi.jiveresource;

/**
 * General constants for jive remote resources.
 * 
 */
public interface JiveResourceConstants {
		
	/**
	 * JiveResourceURL (JRL) prefix.
	 */
	final public String JRL_URL_PREFIX = "jrl://";
	
	final public String JRI_FILE_SUFFIX = ".jri";
	
	/**
	 * Used as key in the properties section of the JRI 
	 */
	final public String JRI_TIMESTAMP = "timestamp";
	
	/**
	 * Used as key in the properties section of the JRI 
	 */
	final public String JRI_VERSION = "jri_version";
	
	final public String JRI_TIMESTAMP_NOW = "now";

	final public String JRI_TIMESTAMP_NEW = "new";
	
	final public String JRI_TIMESTAMP_LAST_MODIFIED = "lastModified";
	
	/**
	 * Logger name for jive resource providers
	 */
	final static public String JRP_LOGGER_NAME = "JiveResourceInterface";
	
	final static public String PROPERTY_UPDATE_JRI_FILES = "com.fenvonor.remoteResources.updateJRIFiles";

	
	final static public String PROPERTY_USE_LOCAL_JAR = "com.fenvonor.remoteResources.useLocalCustomJar";

	
	final static public String PROPERTY_REMOTE_CUSTOM_RESOURCE = "com.fenvonor.remoteResources.customResource";

	
	/**
	 * This is the default name that will be assigned to JiveResourceInterfaces via a RMI registry. 
	 */
	public final static String DEFAULT_RMI_REGISTRY_NAME = "JiveResourceInterface";

}
