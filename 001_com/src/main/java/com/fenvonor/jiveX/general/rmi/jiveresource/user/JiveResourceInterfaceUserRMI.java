/*
 * Client-side adapter that satisfies JiveResourceInterface by forwarding every call to a remote
 * object found through a RemoteServiceUserRMI registered under the name "JiveResourceInterface".
 * Each resource method first asks getJiveResourceInterface for the remote reference and then
 * delegates with the same arguments, so this class keeps no reference of its own between calls.
 * The registry server can be changed at any time with setServer, and destructor ends the
 * instance's use.
 */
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

public class JiveResourceInterfaceUserRMI implements JiveResourceInterface {

    /**
     * Looks up the remote service; set once in the constructor and set to null by destructor,
     * after which every other method here would dereference null.
     */
    private RemoteServiceUserRMI remoteUser;

    public JiveResourceInterfaceUserRMI() {
        this(null);
    }

    /**
     * A null registryServer is passed through unchanged, as the no-argument constructor does; what
     * null selects is decided by RemoteServiceUserRMI.
     */
    public JiveResourceInterfaceUserRMI(String registryServer) {
        remoteUser = new RemoteServiceUserRMI("JiveResourceInterface", registryServer);
    }

    /**
     * A second call returns at the null check; the registry server is cleared before the field is
     * dropped, so this must be the last call on the instance.
     */
    public void destructor() throws Exception {
        if (remoteUser == null) {
            return;
        }
        remoteUser.setRegistryServer(null);
        remoteUser = null;
    }

    public String getServer() {
        return remoteUser.getRegistryServer();
    }

    public void setServer(String registryServer) throws RemoteException {
        remoteUser.setRegistryServer(registryServer);
    }

    /**
     * Fetches the reference anew on every call, so a server set through setServer applies from the
     * next resource call; the cast fails with ClassCastException if the registered object does not
     * implement JiveResourceInterface.
     */
    public JiveResourceInterface getJiveResourceInterface() throws RemoteException {
        return (JiveResourceInterface) remoteUser.getRemoteReference();
    }

    public boolean isAvailable() throws RemoteException {
        return remoteUser.isServiceAvailable();
    }

    @Override
    public JiveResourceObject getResource(JiveResourceURL resourceURL) throws ResourceNotFoundException, ResourceReadException, RemoteException {
        // Each override below delegates with its arguments unchanged, letting the remote side's
        // checked exceptions propagate to the caller as declared.
        return (getJiveResourceInterface()).getResource(resourceURL);
    }

    @Override
    public JiveResourceObject getResource(JiveResourceURL resourceURL, long waitTime) throws ResourceNotFoundException, ResourceReadException, RemoteException {
        return (getJiveResourceInterface()).getResource(resourceURL, waitTime);
    }

    @Override
    public long getResourceTimestamp(JiveResourceURL resourceURL) throws ResourceNotFoundException, ResourceReadException, RemoteException {
        return (getJiveResourceInterface()).getResourceTimestamp(resourceURL);
    }

    @Override
    public boolean hasNewResource(JiveResourceURL resourceURL, long timestamp) throws ResourceNotFoundException, ResourceReadException, RemoteException {
        return (getJiveResourceInterface()).hasNewResource(resourceURL, timestamp);
    }

    @Override
    public boolean resourceExists(JiveResourceURL resourceURL) throws RemoteException {
        return (getJiveResourceInterface()).resourceExists(resourceURL);
    }

    @Override
    public boolean setResource(JiveResourceURL resourceURL, JiveResourceObject resourceData) throws ResourceWriteException, RemoteException {
        return (getJiveResourceInterface()).setResource(resourceURL, resourceData);
    }

    @Override
    public boolean setResource(JiveResourceURL resourceURL, JiveResourceObject resourceData, boolean force) throws ResourceWriteException, RemoteException {
        return (getJiveResourceInterface()).setResource(resourceURL, resourceData, force);
    }

    @Override
    public Collection<JiveResourceURL> getResourceURLs(JiveResourceURL directoryURL, boolean includeDocuments) throws ResourceNotFoundException, ResourceReadException, RemoteException {
        return (getJiveResourceInterface()).getResourceURLs(directoryURL, includeDocuments);
    }

    @Override
    public boolean deleteResource(JiveResourceURL resourceURL) throws RemoteException {
        return (getJiveResourceInterface()).deleteResource(resourceURL);
    }

    @Override
    public Collection<JiveResourceURL> getSubDirectoryURLsWithinRemoteDirectory(final JiveResourceURL resourceURL, final boolean includeHomepage) throws RemoteException {
        return (getJiveResourceInterface()).getSubDirectoryURLsWithinRemoteDirectory(resourceURL, includeHomepage);
    }
}
