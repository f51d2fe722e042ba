package com.fenvonor.jiveX.server.main.msq.rmi;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for accessing the configuration of the MSQServer via RMI.
 */
public interface MSQServerConfigAccessor extends Remote
{
	/** The identifier for the MSQServer {@link Remote} object, bound in the RMI registry */
	public static final String REGISTRY_NAME = "MSQServerConfigAccessor";

	/**
	 * @return Returns the {@link ConfigurationElement} with provided identifier.
	 * @param root The identifier of the configuration.
	 */
	public ConfigurationElement readConfiguration(String root) throws ConfigurationException, RemoteException;

	/**
	 * Updates or adds the provided configuration under identifier root.
	 * @param root the identifier of the configuration.
	 * @param config The configuration to store.
	 */
	public void writeConfiguration(String root, ConfigurationElement config) throws ConfigurationException, RemoteException;

	/**
	 * This may be used to determine whether the message server is reachable via
	 * RMI or whether it is completely broken.
	 * 
	 * @throws RemoteException
	 *             if e.g. the network connection is broken
	 */
	public void ping() throws RemoteException;
}
