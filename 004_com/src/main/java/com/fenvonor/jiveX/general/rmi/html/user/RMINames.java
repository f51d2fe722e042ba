package com.fenvonor.jiveX.general.rmi.html.user;

/**
 * All rmi-naming lookup uses constants described in this interface.
 */
public interface RMINames {

	
	public static final String DEFAULT_RMI_REGISTRY_NAME = "HTMLInterface";

	public static final String ARCHIV_RMI_REGISTRY_NAME = "ArchivImageRetrievalInterface";
	
	public static final String LOG_REMOTE_CATEGORYNAME = "jivex.RemoteHTMLInterface";
	
	public static final String ROSTER_RMI_REGISTRY_NAME = "RosterHTMLIntereface";

}
