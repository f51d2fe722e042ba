package com.fenvonor.jiveX.general.rmi.jiveresource;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * The public part of the JiveRemoteProvider. The most important method is the
 * <code>getResource</code> method, but there is also functionality that allows
 * us to enumerate resources on a remote provider.
 * 
 * All methods declared here can throw a remote exception during execution. Note
 * that these specific errors are also subclasses of {@link RemoteException}.
 * 
 * 
 */
public interface JiveResourceInterface extends Remote {

	/**
	 * Gets a collection of resource URLs on the path designated by the passed JiveResourceURL.     
	 * @param jrl 
	 * @param recursive	Returns URLs recursively from sub directories.
	 * @return A collection of resource URLs on the passed JRL
	 * @throws ResourceNotFoundException
	 * @throws RemoteException 
	 */
	public Collection<JiveResourceURL> getResourceURLs(JiveResourceURL jrl, boolean recursive) throws ResourceNotFoundException, ResourceReadException, RemoteException;

	
	/**
	 * Gets the resource denoted by the passed JiveResourceURL
	 * @param jrl
	 * @return JiveResourceObject with corresponding content and metadata
	 * @throws ResourceNotFoundException
	 * @throws RemoteException 
	 */
	public JiveResourceObject getResource(JiveResourceURL jrl) throws ResourceNotFoundException, ResourceReadException, RemoteException;
		
	/**
	 * Gets the resource denoted by the passed jrl, however, only if the passed
	 * timestamp is different from the resource's latest timestamp. 
	 * @param jrl
	 * @param lastTimestamp
	 * @return JiveResourceObject if the jrl's timestamp is different from <code>lastTimestamp</code>,
	 * null otherwise
	 */
	public JiveResourceObject getResource (JiveResourceURL jrl, long lastTimestamp) throws ResourceNotFoundException, ResourceReadException, RemoteException;
	
	
	/**
	 * Check whether the passed timestamp is older than the jrl's resource's
	 * timestamp.
	 * @param jrl
	 * @param timestamp
	 * @return true if the jrl's resource's last timestamp is newer.
	 * @throws ResourceNotFoundException
	 * @throws ResourceReadException
	 * @throws RemoteException
	 */
	public boolean hasNewResource(JiveResourceURL jrl, long timestamp) throws ResourceNotFoundException, ResourceReadException, RemoteException;
	
	public long getResourceTimestamp(JiveResourceURL jrl) throws ResourceNotFoundException, ResourceReadException, RemoteException;

	
	public boolean setResource(JiveResourceURL jrl, JiveResourceObject entry) throws ResourceWriteException, RemoteException;
	public boolean setResource(JiveResourceURL jrl, JiveResourceObject entry, boolean createNonExistingDirectories) throws ResourceWriteException, RemoteException;
	
	public boolean resourceExists(JiveResourceURL jrl) throws RemoteException;
	
	/**
	 * Unlike setResource, this declares no ResourceWriteException, so the caller sees only the
	 * boolean result or a RemoteException.
	 */
	public boolean deleteResource(JiveResourceURL jrl) throws RemoteException;
	
	
	
	
	public Collection<JiveResourceURL> getSubDirectoryURLsWithinRemoteDirectory (JiveResourceURL entryURL, boolean importDeprecated) throws RemoteException;

	
}
