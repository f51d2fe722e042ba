package com.fenvonor.jiveX.general.rmi.html.user;

/**
 * definition of the names of rmi services and logging
 */
public interface RMINames {

	/**
	 * log category name for the remote HTML interface
	 */
	public static final String LOG_REMOTE_CATEGORYNAME = "jivex.RemoteHTMLInterface";
	
	/**
	 * This is the default name that will be assigned to (JIVE) HTML interfaces. 
	 */
	public final static String DEFAULT_RMI_REGISTRY_NAME = "HTMLInterface";

	/**
	 * This is the default name that will be assigned to Archive interfaces that support HTML functionality.
	 */
	public final static String ARCHIV_RMI_REGISTRY_NAME = "ArchivImageRetrievalInterface";

}
