package com.fenvonor.jiveX.general.rmi.changehandler.user;

/**
 * The Interface RMINames.
 */
public interface RMINames {

	/**
	 * Default RMI registry name
	 */
	public static final String DEFAULT_RMI_REGISTRY_NAME = "UpdateInterface";

}
