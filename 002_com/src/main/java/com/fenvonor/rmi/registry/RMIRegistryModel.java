/*
 * Holds the host, port, service instance name and optional client socket factory used to reach an
 * RMI registry, and notifies PropertyChangeListeners when any of them is set. setRegistryServer
 * accepts a host:port/name string and splits it, so one string can set all three values; parts
 * that are absent leave the current port or name unchanged. A null server becomes the local host
 * IP. The port starts at the JVM-wide default from RMIRegistryUtilities, which reads these values
 * to find or create the registry.
 */
package com.fenvonor.rmi.registry;

import com.fenvonor.tools.net.Localhost;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.server.RMIClientSocketFactory;

/**
 * data model for rmi registries
 */
public class RMIRegistryModel {
  public static final String PROP_REGISTRY_SERVER = "registryServer";
  public static final String PROP_REGISTRY_PORT = "registryPort";
  public static final String PROP_SERVICE_INSTANCE_NAME = "instanceName";
  /**
   * PropertyChangeSupport skips an event whose old and new values are equal and non-null, so
   * calling a setter again with the same value notifies no listener.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  private String registryServer = null;
  /**
   * Read once when the instance's fields are initialized; a later setDefaultRegistryPort call does
   * not change models that already exist.
   */
  private int registryPort = RMIRegistryUtilities.getDefaultRegistryPort();
  private String instanceName = null;
  private RMIClientSocketFactory RMIClientSocketFactory = null;

  public RMIRegistryModel() {
    this(null);
  }

  public RMIRegistryModel(final String registryServer) {
    setRegistryServer(registryServer);
  }

  /**
   * The name is set after the server so that an explicit name overrides any "/name" part of the
   * server string.
   */
  public RMIRegistryModel(final String registryServer, final String instanceName) {
    setRegistryServer(registryServer);
    setInstanceName(instanceName);
  }

  public void addPropertyChangeListener(final PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(final PropertyChangeListener l) {
    if (propertyChangeSupport != null) {
      propertyChangeSupport.removePropertyChangeListener(l);
    }
  }

  /** returns IP or hostname of registry */
  public String getRegistryServer() {
    if (registryServer == null) {
      return Localhost.getLocalHostIP();
    }
    return registryServer;
  }

  /**
   * sets IP or hostname of registry
   *
   */
  public void setRegistryServer(String registryServer) {
    if (registryServer == null) {
      registryServer = Localhost.getLocalHostIP();
    }
    splitRegistryServer(registryServer);
  }

  /** splits host:port/name and sets all three properties */
  private void splitRegistryServer(String registryServer) {
    String oldInstanceName = instanceName;
    final String oldRegistryServer = this.registryServer;
    final int oldRegistryPort = registryPort;
    int i = registryServer.indexOf('/');
    // The index must be above 0, so a string that starts with '/' or ':' is not split at that
    // character.
    if (i > 0) {
      instanceName = registryServer.substring(i + 1).trim();
      registryServer = registryServer.substring(0, i);
    }
    i = registryServer.indexOf(':');
    if (i > 0) {
      // Example: "db:1100/orders" is cut at '/' into "db:1100" and name "orders", then at ':' into
      // server "db" and port 1100. Port text that is not a number throws NumberFormatException
      // before any event fires.
      registryPort = Integer.parseInt(registryServer.substring(i + 1).trim());
      registryServer = registryServer.substring(0, i);
    }
    this.registryServer = registryServer;
    propertyChangeSupport.firePropertyChange(PROP_REGISTRY_SERVER, oldRegistryServer, registryServer);
    propertyChangeSupport.firePropertyChange(PROP_REGISTRY_PORT, oldRegistryPort, registryPort);
    propertyChangeSupport.firePropertyChange(PROP_SERVICE_INSTANCE_NAME, oldInstanceName, instanceName);
  }

  /** returns port of registry */
  public int getRegistryPort() {
    return registryPort;
  }

  /** sets port of registry */
  public void setRegistryPort(int registryPort) {
    final int oldRegistryPort = this.registryPort;
    this.registryPort = registryPort;
    propertyChangeSupport.firePropertyChange(PROP_REGISTRY_PORT, oldRegistryPort, registryPort);
  }

  /** returns name of service instance */
  public String getInstanceName() {
    return instanceName;
  }

  /** sets name of service instance */
  public void setInstanceName(final String instanceName) {
    final String oldInstanceName = this.instanceName;
    this.instanceName = instanceName;
    propertyChangeSupport.firePropertyChange(PROP_SERVICE_INSTANCE_NAME, oldInstanceName, instanceName);
  }

  /** parses the rmi service url and always returns true for a valid url */
  @Deprecated
  public boolean isMatchingURL(final String serviceNameURL) throws MalformedURLException {
    // Throws MalformedURLException for text that cannot be parsed as a URL.
    final URL url = new URL(serviceNameURL);
    int port = url.getPort();
    if (port == -1) {
      port = registryPort;
    }
    return true;
  }

  /** returns class name followed by server:port/instanceName */
  @Override
  public String toString() {
    // Example: "com.fenvonor.rmi.registry.RMIRegistryModel db:1100/orders"; a null name prints as
    // "null".
    return getClass().getName() + " " + getRegistryServer() + ":" + getRegistryPort() + "/" + getInstanceName();
  }

  public RMIClientSocketFactory getRMIClientSocketFactory() {
    return RMIClientSocketFactory;
  }

  public void setRMIClientSocketFactory(final RMIClientSocketFactory RMIClientSocketFactory) {
    final RMIClientSocketFactory oldRMIClientSocketFactory = this.RMIClientSocketFactory;
    this.RMIClientSocketFactory = RMIClientSocketFactory;
    propertyChangeSupport.firePropertyChange("RMIClientSocketFactory", oldRMIClientSocketFactory, RMIClientSocketFactory);
  }
}
