/*
 * Publishes one remote object under a service name in an RMI registry and keeps that binding in
 * step with its settings. Each setter changes state only when the value differs, then calls
 * updateRMIBinding. That method rebinds when enabled and unbinds when disabled, but only once both
 * a remote object and a non-blank name exist. remoteProvided records whether the last such update
 * left the object published.
 */
package com.fenvonor.rmi;

import com.fenvonor.rmi.registry.RMIRegistryModel;
import com.fenvonor.rmi.registry.RMIRegistryUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;

/**
 * Provides a remote object at an rmi registry. RemoteServiceProvider requests
 * a registry-client-instance and offers rmiobjects to this registry. rebind()
 * is used to publish rmiobjects.
 * 
 */

public class RemoteServiceProviderRMI {
  private static Logger logger = LoggerFactory.getInstance("jx.net.rmi.provider");

  private String serviceName;

  private Remote remote;

  private boolean enabled;

  private boolean remoteProvided = false;

  private RMIRegistryModel rmiRegistryModel;

  private RMIRegistryUtilities rmiRegistryUtilities;

  public RemoteServiceProviderRMI(String serviceName, Remote remote,
      boolean enabled) {
    try {
      rmiRegistryModel = new RMIRegistryModel();
      rmiRegistryUtilities = new RMIRegistryUtilities(rmiRegistryModel);

      // Enabled is set before the name, port and remote, so the update triggered by the later
      // setters already sees the final enabled state. The setter that completes the
      // remote-and-name pair performs the rebind.
      setEnabled(enabled);

      setServiceName(serviceName);
      setRegistryPort(RMIRegistryUtilities.getDefaultRegistryPort());
      setRemote(remote);
    }
    catch (Exception e) {
      // Construction failures are only logged, so the object may exist with some fields unset. If
      // the registry utilities were not created, later bindings fail in RMIGetRegistry.
      logger.error("failed to create serviceprovider "
          + "serviceName=" + serviceName + ":"+e, e);
    }
    loggerInfoConfig("*constructed");
  }

  public RemoteServiceProviderRMI(String serviceName) {
    this(serviceName, null, true);
  }

  public RemoteServiceProviderRMI(String serviceName, Remote remote) {
    this(serviceName, remote, true);
  }

  public RemoteServiceProviderRMI() {
    this(null, null, true);
  }

  private void loggerInfoConfig(String msg) {
    logger.info("RemoteServiceProvider#" + Integer.toHexString(hashCode())
        + " " + msg + " (" + "serviceName=" + serviceName + ","
        + "enabled=" + enabled + ")");
  }

  /**
   * Disabling first unbinds the name while the remote and name are still set. The clears that
   * follow then find no pair to bind and leave the registry untouched.
   */
  public void destructor() throws java.rmi.RemoteException {
    loggerInfoConfig("+destructed");
    setEnabled(false);
    setRemote(null);
    setServiceName(null);
  }


  public String getServiceName() {
    return serviceName;
  }

  public void setServiceName(String serviceName) throws RemoteException {
    if (!areEqual(this.serviceName, serviceName)) {
      loggerInfoConfig("setServiceName" + "=" + serviceName);
      this.serviceName = serviceName;
      updateRMIBinding();
    }
  }

  public Remote getRemote() {
    return remote;
  }

  public void setRemote(Remote remote) throws RemoteException {
    // Compared by identity, so an equal but distinct stub still triggers a rebind.
    if (this.remote != remote) {
      loggerInfoConfig("setRemote" + ((remote == null) ? "=null" : ""));
      this.remote = remote;
      updateRMIBinding();
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) throws RemoteException {
    if (this.enabled != enabled) {
      loggerInfoConfig("setEnabled=" + enabled);
      this.enabled = enabled;
      updateRMIBinding();
    }
  }

  public int getRegistryPort() {
    return rmiRegistryModel.getRegistryPort();
  }

  /**
   * The new port is stored in the registry model before the binding is refreshed through the
   * utilities built on that model.
   */
  public void setRegistryPort(int newRegistryPort) throws RemoteException {
    if (getRegistryPort() != newRegistryPort) {
      loggerInfoConfig("setRegistryPort" + "=" + newRegistryPort);
      rmiRegistryModel.setRegistryPort(newRegistryPort);
      updateRMIBinding();
    }
  }

  private Registry RMIGetRegistry() throws java.rmi.RemoteException {
    try {
      if (rmiRegistryUtilities == null) {
        // Only reached when the constructor failed to build the utilities. The check runs first,
        // and the call then always fails with a message pointing to the log.
        RMIRegistryUtilities.checkNetworkConsistence();
        
        throw new RemoteException("RMIGetRegistry failed. Please check log file");
      } else {
        return rmiRegistryUtilities.getRegistry();
      }
    }
    catch (UnknownHostException e) {
      throw new RemoteException("RMIGetRegistry failed:" + e);
    }
  }

  private void updateRMIBinding() throws java.rmi.RemoteException {
    if (remote != null && isDefined(getServiceName())) {
      if (isEnabled()) {
        RMIGetRegistry().rebind(getServiceName(), getRemote());
      } else {
        try {
          // Unbind errors, such as an unbound name, are ignored so that disabling does not fail on
          // them.
          RMIGetRegistry().unbind(getServiceName());
        }
        catch (Exception e) {
          // this exception is unimportant
        }
      }
      // Left unchanged when the remote or the name is missing, so it keeps its last value.
      remoteProvided = isEnabled();
    }
  }

  private static boolean areEqual(Object o1, Object o2) {
    return (o1 == o2)
        || ((o1 != null) && (o2 != null) && (o1.equals(o2)));
  }

  private static boolean isDefined(String s) {
    return (s != null && s.trim().length() != 0);
  }

  public boolean isRemoteProvided() {
    return remoteProvided;
  }

}
