package com.fenvonor.jiveX.general.rmi.jiveresource;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * This is the remote interface for a resource provider.
 */
public interface JiveResourceInterface extends Remote {

	/**
	 * This method returns an iterator to administrate all those resource
	 * URLs, which lie beyond the given prefix (declared in resourceURL). But to
	 * do this go to the right branch within this pool you may want to use
	 * includeThisURL. If set to true, then resourceURL itself will be
	 * regarded as a legal JiveResourceURL if it is available.
	 * <p>
	 * If and only if a resource exists in the resource pool but the requested
	 * resourceUrl does not correspond to a found resource it will be stored as
	 * a directory with jrl://ResourcePool/resourceUrl.
	 * <p>
	 * 
	 * @param resourceURL
	 *            is the prefix declaring the branch starting level
	 * @param includeThisURL
	 *            toggles whether the resource which is declared by
	 *            resourceURL is accounted or not.
	 */
	public Collection<JiveResourceURL> getResourceURLs(
			final JiveResourceURL resourceURL, boolean includeThisURL)
			throws ResourceNotFoundException, ResourceReadException,
			RemoteException;



	
	/**
	 * 
	 * Returns the resource which is corresponding to the given URL or raise AN
	 * JiveResourceExceptionByNotFound.
	 * 
	 * @param resourceURL
	 *            is URL, which points to the resource to be searched
	 * @return the resource object
	 * @throws ResourceNotFoundException
	 *             if the attempt to find the resource has failed.
	 * @throws ResourceReadException
	 *             if read does exeed the read-limit-property.
	 */
	public JiveResourceObject getResource(final JiveResourceURL resourceURL)
			throws ResourceNotFoundException, ResourceReadException,
			RemoteException;

	
	/**
	 * Loads the resource corresponding to this given url. The given timestamp
	 * helps to make sure the user sees the latest version of the file. if the
	 * file is already loaded and the given timestamp shows, that the loaded
	 * file is not up-to date a new loading should take place- if no newer file
	 * exists the object may be null. To check, if a new version is available or
	 * not a corresponding method is provided: hasNewResource()
	 * 
	 * @param resourceURL
	 *            defines the URL from which the object is returned
	 * @param timestamp
	 *            indicates, which timestamp the user already own.
	 * @return returns the up-to-date object corresponding to the given resource
	 *         URL, if a newer version is available. If no newer version is
	 *         available the given timestamp will be returned without overloading
	 *         it.(this method is for system intrinsic usage only,and is
	 *         therefore not regarded as API-Method)
	 * @throws ResourceNotFoundException 
	 * @throws ResourceReadException 
	 */

	public JiveResourceObject getResource(final JiveResourceURL resourceURL, final long timestamp) throws ResourceNotFoundException, ResourceReadException,
			RemoteException;
	

	/**
	 * 
	 * Returns true if and only if a newer version is available than the one,
	 * which was used at time of login and which is memorized by the parameter
	 * currenttimestamp. To verify this hasNewResource calls the server connection (and
	 * so generating a net traffic.....) to ask the server, if a new resource is
	 * available than the resource stored in the resource manager,stating by its
	 * timestamp.
	 * 
	 * @param rsURL
	 *            which is the URL, by which the resource is indentified
	 * @param currenttimestamp
	 *            is the timestamp of the already obtained resource, still to be
	 *            marked as current
	 * @return true, if the version of the resource stated by the timestamp
	 *         parameter is no more up-to-date.
	 * @throws ResourceNotFoundException
	 *             initially declared for future improvements. At the time this
	 *             exception will never thrown.
	 * @throws ResourceReadException
	 *             initially declared for future improvements. At the time this
	 *             exception will never thrown.
	 */
	public boolean hasNewResource(JiveResourceURL rsURL, long currenttimestamp)
			throws ResourceNotFoundException, ResourceReadException,
			RemoteException;

	public long getResourceTimestamp(JiveResourceURL rsURL)
			throws ResourceNotFoundException, ResourceReadException,
			RemoteException;

	
	/**
	 * Delegates to result-object is already existent.
	 *
	 * @return true, when the resource was successfully stored in the tree or
	 *         when resource already was existent.
	 */
	public boolean setResource(final JiveResourceURL resourceURL,
			JiveResourceObject rs) throws ResourceWriteException,
			RemoteException;
	
	public boolean setResource(final JiveResourceURL resourceURL,
			JiveResourceObject rs, boolean backup)
			throws ResourceWriteException, RemoteException;

	/**
	 * returns information about the existence of a thresource.
	 * 
	 * @param resourceURL
	 *            is the URL, which is tested if a ressource is available.
	 * @return true if a resource like the one in the url is already used
	 *         in this container.
	 */
	public boolean resourceExists(final JiveResourceURL resourceURL)
			throws RemoteException;

	public boolean deleteResource(JiveResourceURL resourceURL)
			throws RemoteException;
}
