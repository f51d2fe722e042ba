package com.fenvonor.rmi;

import com.fenvonor.tools.lang.ChainedRuntimeException;

import java.rmi.Naming;
import java.rmi.Remote;

class LookupRemoteRunnable implements Runnable {

  String rmiServer;

  Remote remote;

  LookupRemoteRunnable(String pRMIServer) {
    rmiServer = pRMIServer;
  }

  public Remote getRemote() {
    return remote;
  }

  /**
   * run() cannot throw RemoteException, so the failure is logged and rethrown unchecked; remote
   * stays null.
   */
  public void run() {
    try {
      remote = Naming.lookup(rmiServer);
    }
    catch (Exception e) {
      RemoteServiceUserRMI.debugLog(
          "Failed to lookup RMIServer", e);
      throw new ChainedRuntimeException(
          "failed to lookup RMIServer - "+e, e);
    }
  }

}
