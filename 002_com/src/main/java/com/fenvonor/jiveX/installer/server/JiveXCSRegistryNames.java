package com.fenvonor.jiveX.installer.server;

/**
 * Name of the service state key under the package prefix; it is deleted during installation.
 */
public interface JiveXCSRegistryNames {
	/**
	 * name of the service state key
	 */
	public static final String SERVICESTATE_KEY_NAME = "ServiceStatus";

}
