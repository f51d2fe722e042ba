/*
 * Client-side implementation of the resource interface that forwards every call to a remote
 * object. The remote object is reached through a RemoteServiceUserRMI bound to the registry name
 * from RMINames. Each forwarding method asks the helper for the remote reference again through
 * getJiveResourceInterface, so a server set with setServer is used from the next call on.
 * destructor must be the last call: it clears the registry server and drops the helper, and the
 * other members use the helper without a null check.
 */
package com.fenvonor.jiveX.resourceprovider.rmi;

import com.fenvonor.jiveX.resourceprovider.JiveResourceInterface;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.resourceprovider.ResourceNotFoundException;
import com.fenvonor.jiveX.resourceprovider.ResourceReadException;
import com.fenvonor.jiveX.resourceprovider.ResourceWriteException;
import com.fenvonor.rmi.RemoteServiceUserRMI;

import java.rmi.RemoteException;
import java.util.Collection;

public class JiveResourceInterfaceUserRMI implements JiveResourceInterface,
        RMINames {

    /**
     * Set by both constructors; becomes null only in destructor.
     */
    private RemoteServiceUserRMI remoteUser = null;
    
    public JiveResourceInterfaceUserRMI() {
        // Passes a null server URL on to the helper.
        this(null);
    }
    
    public JiveResourceInterfaceUserRMI(String theServerUrl) {
        remoteUser = new RemoteServiceUserRMI(DEFAULT_RMI_REGISTRY_NAME, theServerUrl);
    }
    
	/**
	 * The null check makes a repeated call do nothing. The catch rethrows unchanged, so if
	 * setRegistryServer throws, the helper is not cleared and stays usable.
	 */
	public void destructor() throws Exception {
		try {
			if(remoteUser!=null){
				remoteUser.setRegistryServer(null);
				remoteUser = null;
			}
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	public String getServer() {
		return remoteUser.getRegistryServer();
	}

	public void setServer(String serverName) throws RemoteException {
		remoteUser.setRegistryServer(serverName);
	}

	/**
	 * The cast requires that the object bound under DEFAULT_RMI_REGISTRY_NAME implements
	 * JiveResourceInterface; otherwise it throws ClassCastException.
	 */
	public JiveResourceInterface getJiveResourceInterface() throws RemoteException {
		return (JiveResourceInterface)remoteUser.getRemoteReference();
	}
    
    public boolean isAvailable() throws RemoteException {
        return remoteUser.isServiceAvailable();
    }

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.resourceprovider.JiveResourceInterface#getResource(com.fenvonor.jiveX.resourceprovider.JiveResourceURL)
	 */
	public JiveResourceObject getResource(JiveResourceURL theUrl)
			throws ResourceNotFoundException, ResourceReadException,
			RemoteException {
		// Exceptions from the remote side, such as ResourceNotFoundException, pass through
		// unchanged, since each one is a RemoteException.
		return getJiveResourceInterface().getResource(theUrl);
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.resourceprovider.JiveResourceInterface#getResource(com.fenvonor.jiveX.resourceprovider.JiveResourceURL, long)
	 */
	public JiveResourceObject getResource(JiveResourceURL theUrl, long theTimestamp)
			throws ResourceNotFoundException, ResourceReadException,
			RemoteException {
		return getJiveResourceInterface().getResource(theUrl,theTimestamp);
	}
	
	public long getResourceTimestamp(JiveResourceURL url) throws ResourceNotFoundException, ResourceReadException, RemoteException{return getJiveResourceInterface().getResourceTimestamp(url);}

	public boolean hasNewResource(JiveResourceURL url, long theTimestamp) throws ResourceNotFoundException, ResourceReadException, RemoteException{return getJiveResourceInterface().hasNewResource(url, theTimestamp);}


	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.resourceprovider.JiveResourceInterface#resourceExists(com.fenvonor.jiveX.resourceprovider.JiveResourceURL)
	 */
	public boolean resourceExists(JiveResourceURL url) throws RemoteException {
		return getJiveResourceInterface().resourceExists(url);
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.resourceprovider.JiveResourceInterface#setResource(com.fenvonor.jiveX.resourceprovider.JiveResourceURL, com.fenvonor.jiveX.resourceprovider.JiveResourceObject)
	 */
	public boolean setResource(JiveResourceURL url, JiveResourceObject theResource)
			throws ResourceWriteException, RemoteException {
		return getJiveResourceInterface().setResource(url,theResource);
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.resourceprovider.JiveResourceInterface#setResource(com.fenvonor.jiveX.resourceprovider.JiveResourceURL, com.fenvonor.jiveX.resourceprovider.JiveResourceObject, boolean)
	 */
	public boolean setResource(JiveResourceURL url, JiveResourceObject theResource,
			boolean theCreateNew) throws ResourceWriteException,
			RemoteException {
		// theCreateNew is forwarded as given; per the interface, true means an existing resource
		// is left unwritten.
		return getJiveResourceInterface().setResource(url, theResource,theCreateNew);
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.resourceprovider.JiveResourceInterface#getResources(com.fenvonor.jiveX.resourceprovider.JiveResourceURL)
	 */
	public Object [] getResources(JiveResourceURL url)
			throws ResourceNotFoundException, ResourceReadException,
			RemoteException {
		return getJiveResourceInterface().getResources(url);
	}

	public Collection getResourceURLs(JiveResourceURL theBasePath, boolean theRecursive) throws ResourceNotFoundException, ResourceReadException, RemoteException {
		return getJiveResourceInterface().getResourceURLs(theBasePath, theRecursive);
	}

   public boolean deleteResource(JiveResourceURL url) throws RemoteException {
      return getJiveResourceInterface().deleteResource(url);
   }
	
}
