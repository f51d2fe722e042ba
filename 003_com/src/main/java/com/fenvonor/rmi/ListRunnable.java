/*
 * Runnable that fetches the names bound at an RMI registry URL so that the call can run under a
 * timeout. getServices() stays null if run did not complete.
 */
package com.fenvonor.rmi;

import com.fenvonor.tools.lang.ChainedRuntimeException;

import java.rmi.Naming;

class ListRunnable implements Runnable {

  private String rmiServer;

  private String[] services;

  ListRunnable(String pRMIServer) {
    rmiServer = pRMIServer;
  }

  public String[] getServices() {
    return services;
  }

  public void run() {
    try {
      services = Naming.list(rmiServer);
    }
    catch (Exception e) {
      throw new ChainedRuntimeException("failed to list bound objects at "
          + rmiServer + "-"+e, e);
    }
  }

}
