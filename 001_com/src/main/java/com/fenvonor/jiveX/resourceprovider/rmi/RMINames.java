/*
 * Holds the registry name used to look up the resource interface.
 */
package com.fenvonor.jiveX.resourceprovider.rmi;

public interface RMINames {

	public static final String DEFAULT_RMI_REGISTRY_NAME = "JiveResourceInterface";

}
