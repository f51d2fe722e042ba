package com.fenvonor.rmi;

import java.rmi.Remote;

/**
 * The {@link RemoteServiceUser} is a pattern for a class which wants to acess a
 * RMI Service - without dealing with error/exception handling.
 */
public interface RemoteServiceUser {

	/**
	 * 
	 * @return ServiceName
	 */
	public String getServiceName();

	/**
	 * Check if the service is available - may use a quick connect to the
	 * ServiceRegistry to test if a corresponding entry exist.
	 * 
	 * @return true if the service is available
	 */
	public boolean isServiceAvailable() throws Exception;

	/**
	 * Returns the remote reference of the service.
	 * 
	 * @return Remote interface to be type casted.
	 */
	public Remote getRemoteReference() throws Exception;

	/**
	 * If the Remote Reference's registryServer or RegistryPort has changed: <br/>
	 * drop the remote reference
	 */
	public void flushRemoteReference() throws Exception;

}
