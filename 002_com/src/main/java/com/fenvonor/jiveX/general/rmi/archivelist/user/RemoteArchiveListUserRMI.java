package com.fenvonor.jiveX.general.rmi.archivelist.user;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.rmi.archivelist.RemoteArchiveListInterface;
import com.fenvonor.rmi.RemoteServiceUserRMI;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Client-side proxy for the remote archive list, registered under the service name
 * "RemoteArchiveList" through RemoteServiceUserRMI. Each interface method fetches the remote
 * reference again and forwards the call unchanged. After destructor has run, the helper is null,
 * so every further call on this object fails with a NullPointerException.
 */
public class RemoteArchiveListUserRMI implements RemoteArchiveListInterface {
  private RemoteServiceUserRMI remoteUser;

  public RemoteArchiveListUserRMI() {
    // Passes a null server to RemoteServiceUserRMI.
    this( null);
  } 

  public RemoteArchiveListUserRMI( String server) {
    remoteUser = new RemoteServiceUserRMI( "RemoteArchiveList", server);
  }

  public void destructor() throws Exception {
    if( remoteUser != null) {
      // Clears the registry server before the helper is dropped; a second call does nothing
      // because of the null check.
      remoteUser.setRegistryServer( null);
      remoteUser = null;
    }
  }

  public String getServer() {
    return remoteUser.getRegistryServer();
  }

  public void setServer( String server) throws RemoteException {
    remoteUser.setRegistryServer( server);
  }

  public RemoteArchiveListInterface getRemoteArchiveListInterface() throws RemoteException {
    // The lookup is repeated on every call, and the cast fails with ClassCastException if the
    // registered object does not implement this interface.
    return( RemoteArchiveListInterface) remoteUser.getRemoteReference();
  }

  public boolean isAvailable() throws RemoteException {
    return remoteUser.isServiceAvailable();
  }

  @Override
  public Vector<JiveDataID> getJobIDs( String studyUID) throws RemoteException {
    // Any RemoteException from the lookup or from the remote call is passed straight to the
    // caller.
    return getRemoteArchiveListInterface().getJobIDs( studyUID);
  }

  @Override
  public boolean removeSeries( String seriesInstanceUID) throws RemoteException {
    return getRemoteArchiveListInterface().removeSeries( seriesInstanceUID);
  }

  @Override
  public boolean removeStudy( String studyInstanceUID) throws RemoteException {
    return getRemoteArchiveListInterface().removeStudy( studyInstanceUID);
  }


}
