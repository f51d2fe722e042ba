package com.fenvonor.jiveX.general.rmi.jiveresource.user;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceInterface;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.ResourceNotFoundException;
import com.fenvonor.jiveX.general.rmi.jiveresource.ResourceReadException;
import com.fenvonor.jiveX.general.rmi.jiveresource.ResourceWriteException;
import com.fenvonor.rmi.RemoteServiceUserRMI;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Client side access point for read and write operations on the 
 * {@link com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceInterface} RMI module.
 * <p>
 * A server name can be specified within the constructor. If no server name is specified,
 * any available server is used to lookup the {@link JiveResourceInterface}.
 * 
 *
 */
public class JiveResourceInterfaceUserRMI implements JiveResourceInterface {

	/**
	 * Set to null by destructor(). After that, every method that dereferences it throws
	 * NullPointerException.
	 */
	private RemoteServiceUserRMI remoteUser;
	
	/**
	 * Default constructor passing null as server name.
	 */
	public JiveResourceInterfaceUserRMI()
	{
		// Null means no specific registry server, so any available server is used.
		this(null);
	}
	
	/**
	 * 
	 * @param server	Name of the RMI server. If null, any available server is used.
	 */
	public JiveResourceInterfaceUserRMI(String server)
	{
		// The service is looked up under the name "JiveResourceInterface".
		remoteUser = new RemoteServiceUserRMI("JiveResourceInterface", server);
	}
	
	/**
	 * Clears the registry server before dropping the helper. A second call does nothing because of
	 * the null check. Do not call any other method on this object afterwards.
	 */
	public void destructor() throws Exception
	{
		if(remoteUser != null)
		{
			remoteUser.setRegistryServer(null);
		    remoteUser = null;
		}
	}
	
	
	/**
	 * Returns the name of the RMI registry server used to lookup the resource interface.
	 * 
	 * @return
	 */
	public String getServer()
	{
		return remoteUser.getRegistryServer();
	}
	
	/**
	 * Sets the name of the RMI registry server used to lookup the resource interface.
	 * 
	 * @param server
	 * @throws RemoteException
	 */
	public void setServer(String server) throws RemoteException
	{
		// Can be changed at runtime. The delegating methods below fetch the reference through
		// getJiveResourceInterface() on each call rather than caching it here.
		remoteUser.setRegistryServer(server);
	}
	
	/**
	 * Returns the remote reference for the resource interface.
	 * 
	 * @return	The JiveResourceInterface remote object instance
	 * @throws RemoteException	If the service cannot be found.
	 */
	public JiveResourceInterface getJiveResourceInterface() throws RemoteException
	{
		// The cast fails with ClassCastException if the registry entry under this name does not
		// implement JiveResourceInterface.
		return (JiveResourceInterface)remoteUser.getRemoteReference();
	}
	
	
	/**
	 * Determines if lookup of the resource interface is possible.
	 * 
	 * @return	True, if the remote service is available, false otherwise
	 * @throws RemoteException	On any RMI errors
	 */
	public boolean isAvailable() throws RemoteException
	{
		return remoteUser.isServiceAvailable();
	}
	
	
	/**
	 * Every method from here on forwards one call to the remote interface. A lookup failure
	 * surfaces as RemoteException before the remote method runs, and remote exceptions propagate
	 * unchanged.
	 */
	@Override
	public JiveResourceObject getResource(JiveResourceURL jiveResourceURL)
			throws ResourceNotFoundException, ResourceReadException,
			RemoteException {

		return getJiveResourceInterface().getResource(jiveResourceURL);
	}

	@Override
	public JiveResourceObject getResource(JiveResourceURL jiveResourceURL,
			long timestamp) throws ResourceNotFoundException,
			ResourceReadException, RemoteException {

		return getJiveResourceInterface().getResource(jiveResourceURL, timestamp);
	}

	@Override
	public long getResourceTimestamp(JiveResourceURL jiveResourceURL)
			throws ResourceNotFoundException, ResourceReadException,
			RemoteException {

		return getJiveResourceInterface().getResourceTimestamp(jiveResourceURL);
	}

	@Override
	public boolean hasNewResource(JiveResourceURL jiveResourceURL,
			long timestamp) throws ResourceNotFoundException,
			ResourceReadException, RemoteException {

		return getJiveResourceInterface().hasNewResource(jiveResourceURL, timestamp);
	}

	@Override
	public boolean resourceExists(JiveResourceURL jiveResourceURL)
			throws RemoteException {
		return getJiveResourceInterface().resourceExists(jiveResourceURL);
	}

	@Override
	public boolean setResource(JiveResourceURL jiveResourceURL,
			JiveResourceObject resource) throws ResourceWriteException,
			RemoteException {

		return getJiveResourceInterface().setResource(jiveResourceURL, resource);
	}

	@Override
	public boolean setResource(JiveResourceURL jiveResourceURL,
			JiveResourceObject resource, boolean forceWrite)
			throws ResourceWriteException, RemoteException {

		return getJiveResourceInterface().setResource(jiveResourceURL, resource, forceWrite);
	}

	@Override
	public Collection<JiveResourceURL> getResourceURLs(
			JiveResourceURL jiveResourceURL, boolean recurse)
			throws ResourceNotFoundException, ResourceReadException,
			RemoteException {

		return getJiveResourceInterface().getResourceURLs(jiveResourceURL, recurse);
	}

	@Override
	public boolean deleteResource(JiveResourceURL jiveResourceURL)
			throws RemoteException {
		
		return getJiveResourceInterface().deleteResource(jiveResourceURL);
	}
	
	@Override
	public Collection<JiveResourceURL> getSubDirectoryURLsWithinRemoteDirectory(
			JiveResourceURL remoteDirectoryResourceURL, boolean recurse) throws RemoteException {
		
		return getJiveResourceInterface().getSubDirectoryURLsWithinRemoteDirectory(remoteDirectoryResourceURL, recurse);
	}

}
