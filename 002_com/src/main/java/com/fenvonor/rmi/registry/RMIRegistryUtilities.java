package com.fenvonor.rmi.registry;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.net.NetUtilities;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMIClientSocketFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * util class for starting rmiregistry and other registry operations
 * <br>
 */
public class RMIRegistryUtilities {
  private static Logger logger = LoggerFactory.getInstance("jx.util.net.rmi");
  /**
   * One lock for all instances, so locating or creating a registry is serialized across the JVM
   * and two threads cannot both create one on the same port.
   */
  private static Object syncClass = new Object();
  /**
   * Makes the development-mode warning appear only once per JVM.
   */
  private static boolean checkNetworkConsistenceSkipped = false;
  private RMIRegistryModel rmiRegistryModel;

  /**
   * constructor
   *
   * @param rmiRegistryModel contains parameters for registry
   */
  public RMIRegistryUtilities(final RMIRegistryModel rmiRegistryModel) throws UnknownHostException {
    // Fails before the model is set when the host name resolves only to a loopback address.
    checkNetworkConsistence();
    setRmiRegistryModel(rmiRegistryModel);
  }

  /**
   * checks localhost name for correct IP address
   *
   */
  public static void checkNetworkConsistence() throws UnknownHostException {
    // Throws UnknownHostException when the local host name resolves to a local-only address,
    // unless the system property "jx.dev.localhost.allowed" is "true" (any case). In that case it
    // only warns.
    String msg;
    final String localhost_name = Localhost.getLocalHostName();
    final String localhost_address = InetAddress.getByName(localhost_name).getHostAddress();
    if (Localhost.isLocalOnly(localhost_address)) {
      msg = "Failed to resolve localhostname. \nThe network is not configured properly. The computer's local host name \n'" +
          localhost_name + "' must be resolved by another IP address than 127.0.0.x to enable RMI communication.\n" +
          " Please check your nameserver, /etc/hosts or host configuration.";

      final String os_name = System.getProperty("os.name", "");
      // "indows" matches the OS name whatever the case of its first letter.
      if (os_name.indexOf("indows") > -1) {
        msg += " \nYou might install an loopback-adapter if no network is available.";
      }

      if (Boolean.getBoolean("jx.dev.localhost.allowed")) {
        if (!checkNetworkConsistenceSkipped) {
          checkNetworkConsistenceSkipped = true;
          logger.warn("Property 'jx.dev.localhost.allowed' is set - use this property only for demonstration and development systems");
          logger.warn(msg);
        }
        return; // message is already logged
      }
      throw new UnknownHostException(msg);
    }
  }

  /** returns rmi registry data model */
  public RMIRegistryModel getRmiRegistryModel() {
    return rmiRegistryModel;
  }

  /** sets rmi registry data model */
  public void setRmiRegistryModel(final RMIRegistryModel rmiRegistryModel) {
    this.rmiRegistryModel = rmiRegistryModel;
  }

  /** returns the rmi registry (creates the registry if it is on the local computer) */
  public Registry getRegistry() throws RemoteException, UnknownHostException {
    // retries up to three times with a pause of one second when exporting the registry fails
    for (int retry = 0; retry < 3; retry++) {
      try {
        return getRegistry2();
      } catch (final ExportException e) {
        logger.warn("getRegistry() failed:" + e + " retry#" + (retry + 1));
        try {
          // An interrupt during the pause ends the retries as a RemoteException. In all, up to
          // four attempts are made; an ExportException from the last one reaches the caller.
          Thread.sleep(1000);
        } catch (final InterruptedException e2) {
          throw new RemoteException("getRegistry() failed:" + e2 + " (" + e + ")");
        }
      }
    }
    return getRegistry2();
  }

  /** locates the registry or creates it locally */
  private Registry getRegistry2() throws RemoteException, UnknownHostException {
    synchronized (syncClass) {
      final String registryServer = rmiRegistryModel.getRegistryServer();
      final int registryPort = rmiRegistryModel.getRegistryPort();
      final RMIClientSocketFactory rmiClientSocketFactory = rmiRegistryModel.getRMIClientSocketFactory();
      Registry registry = null;
      try {
        registry = LocateRegistry.getRegistry(registryServer, registryPort, rmiClientSocketFactory);
        // LocateRegistry.getRegistry does not contact the server, so list() forces a round trip
        // that shows whether a registry is really there.
        registry.list();
        return registry;
      } catch (final RemoteException e) {
        logger.info("failed to locate registry at '" + registryServer + ":" + registryPort + "'");
        // Only a null server or one naming the local host falls through to creating a registry; a
        // failing remote registry is rethrown.
        if ((registryServer != null) && !NetUtilities.sameServerNames(registryServer, Localhost.getLocalHostName())) {
          throw e;
        }
      }
      // try to start a new registry if the registry should be on the local computer
      try {
        // A null server socket factory means default server sockets; the model's client socket
        // factory goes to the stubs of the new registry.
        registry = LocateRegistry.createRegistry(registryPort, rmiClientSocketFactory, null);
      } catch (final Exception e) {
        // Wrapped as ExportException so getRegistry retries it.
        throw new ExportException("Failed to lookup or create new local JAVA RMI registry object at '" + registryServer +
            ":" + registryPort + "' (\"" + e + "\")."
            + " The port might be already used by another application."
            + " Please check your ephemeral ports settings.", e);
      }
      return registry;
    }
  }

  /** binds the given rmi service to the current rmi registry under the given name */
  public void bind(final String name, final Remote obj) throws UnknownHostException, RemoteException, AlreadyBoundException, AccessException {
    // Each operation resolves the registry anew and may create it locally.
    getRegistry().bind(name, obj);
  }

  /** unregisters the rmi service of the given name from rmi registry */
  public void unbind(final String name) throws UnknownHostException, RemoteException, NotBoundException, AccessException {
    getRegistry().unbind(name);
  }

  /**
   * replaces the current rmi service of the given name with the specified one
   *
   */
  public void rebind(final String name, final Remote obj) throws UnknownHostException, RemoteException, AccessException {
    getRegistry().rebind(name, obj);
  }

  /** returns array of all registered rmi service names */
  public String[] list() throws UnknownHostException, RemoteException, AccessException {
    return getRegistry().list();
  }

  /** returns rmi service from registry */
  public Remote lookup(final String name) throws RemoteException, NotBoundException, AccessException, UnknownHostException {
    return getRegistry().lookup(name);
  }

  /**
   * defines default registry port for the whole JVM<br>
   * ports below 1 are replaced by 1099
   *
   */
  static public void setDefaultRegistryPort(int port) {
    // Stored as a system property so every model created later in this JVM picks it up.
    if (port < 1) {
      port = Registry.REGISTRY_PORT;
    }
    System.setProperty("rmi_registry_port", Integer.toString(port));
  }

  /**
   * returns default registry port for the whole JVM<br>
   * 1099 is returned if setDefaultRegistryPort() was not called.
   *
   */
  static public int getDefaultRegistryPort() {
    final String s = System.getProperty("rmi_registry_port");
    if (s != null) {
      // A non-numeric property value throws NumberFormatException.
      return Integer.parseInt(s);
    }
    return Registry.REGISTRY_PORT;
  }

  public List<String> getServiceInstanceList() throws RemoteException, UnknownHostException, MalformedURLException {
    final List<String> result = new ArrayList<String>();
    final Registry registry = getRegistry();
    final String[] servicename = registry.list();
    for (int i = 0; (servicename != null) && (i < servicename.length); i++) {
      final String serviceNameUrl = servicename[i];
      // Each bound name is parsed as a URL; one name that is not a URL throws
      // MalformedURLException and aborts the whole list.
      if (getRmiRegistryModel().isMatchingURL(serviceNameUrl)) {
        result.add(serviceNameUrl);
      }
    }
    return result;
  }
}
