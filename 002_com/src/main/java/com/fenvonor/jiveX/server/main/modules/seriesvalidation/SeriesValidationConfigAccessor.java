package com.fenvonor.jiveX.server.main.modules.seriesvalidation;

import com.fenvonor.jiveX.general.data.codes.ExtendedValueSet;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Interface definition for components which allow access to the current {@link SeriesValidationConfig}.
 */
public interface SeriesValidationConfigAccessor
	extends Remote {
	
	/**
	 * Name under which this remote interface is looked up. Configurations cross the remote
	 * boundary by serialization, so callers receive copies.
	 */
	public static final String REGISTRY_NAME = "SeriesValidationConfigAccessor";
	
	/**
	 * Get the configuration for the series validation.
	 *
	 * @param sessionID the session id of a authorized user.
	 * @return the configuration.
     * @throws RemoteException if anything goes wrong.
	 */
	SeriesValidationConfig readConfiguration(String sessionID)
	throws RemoteException;
	
	/**
	 * Set the configuration for the series validation.
	 *
	 * @param sessionID the session id of a authorized user.
	 * @param jpeConfig the configuration.
     * @throws RemoteException if anything goes wrong.
	 */
	void writeConfiguration(String sessionID, SeriesValidationConfig jpeConfig)
	throws RemoteException;
	
	/**
	 * Gets all collections of {@link ExtendedValueSet}.
	 * @return the collections or a empty collection.
	 * @param sessionID session id of previous login.
     * @throws RemoteException if anything goes wrong.
	 */
	public Collection<ExtendedValueSet> getAvailableValueSets(String sessionID) 
	throws RemoteException;
	
	/**
	 * Takes no session ID, unlike the other methods. A failed call surfaces as RemoteException.
	 */
	void ping()
	throws RemoteException;
}
