package com.fenvonor.jiveX.resourceprovider;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Remote interface of the JiveX resource provider.
 * Resources are addressed by URLs and can be read, written, listed and deleted.
 */
public interface JiveResourceInterface extends Remote {
	
	/**
	 * Returns the resources matching the provided url.
	 * 
	 * In case of failure a ResourceNotFoundException is thrown.
	 * 
	 * @throws ResourceNotFoundException
	 * @throws ResourceReadException
	 * @throws RemoteException
	 */
	Object[] getResources(JiveResourceURL url) throws ResourceNotFoundException, ResourceReadException, RemoteException;
	
	/**
	 * Returns a collection of resource URLs matching the url.
	 * 
	 * In case of failure a ResourceNotFoundException is thrown.
	 * 
	 * @throws ResourceNotFoundException
	 * @throws RemoteException
	 */
	Collection getResourceURLs(JiveResourceURL theBasePath, boolean theRecursive) throws ResourceNotFoundException, ResourceReadException, RemoteException;
    
    /**
     * Returns the requested resource.
     * 
     * In case of failure a ResourceNotFoundException is thrown.
     * 
     * @throws ResourceNotFoundException
     * @throws RemoteException
     */
    JiveResourceObject getResource(JiveResourceURL theUrl) throws ResourceNotFoundException, ResourceReadException, RemoteException;
    
    /**
     * Like the other readers, this may throw ResourceNotFoundException or ResourceReadException.
     * Both extend RemoteException, so a catch of RemoteException placed first also takes them and
     * hides which failure occurred.
     */
    public JiveResourceObject getResource(JiveResourceURL theUrl, long theTimestamp) throws ResourceNotFoundException, ResourceReadException, RemoteException;

    public boolean hasNewResource(JiveResourceURL theUrl, long theTimestamp) throws ResourceNotFoundException, ResourceReadException, RemoteException;

    public long getResourceTimestamp(JiveResourceURL theUrl) throws ResourceNotFoundException, ResourceReadException, RemoteException;
    
    
    /**
     * Writes the requested resource.
     * 
     * Throws an exception, if the resource cannot be written. 
     * 
     * @throws ResourceWriteException
     * @throws RemoteException
     */
    boolean setResource(JiveResourceURL url, JiveResourceObject theResource) throws ResourceWriteException, RemoteException;
    
    
    /**
     * Writes the requested resource.
     * 
     * Parameter theCreateNew defines, whether the resource will not be written, if it is already present.
     * 
     * Throws an exception, if the resource cannot be written. 
     * 
     * @throws ResourceWriteException
     * @throws RemoteException
     */
    boolean setResource(JiveResourceURL url, JiveResourceObject theResource, boolean theCreateNew) throws ResourceWriteException, RemoteException;
    
    
    /**
     * Existence checks and deletes declare only RemoteException. Callers get no not-found or
     * write-specific exception type from these two methods.
     */
    public boolean resourceExists(JiveResourceURL url) throws RemoteException;
    
    public boolean deleteResource(JiveResourceURL url) throws RemoteException;
    
	
}
