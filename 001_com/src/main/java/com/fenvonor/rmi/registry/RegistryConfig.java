/*
 * Holds the registry host, port, instance name and client socket factory that RegistryLocator
 * reads, and reports each change to PropertyChangeListeners under the REGISTRY_SERVER,
 * REGISTRY_PORT, INSTANCE_NAME or "RMIClientSocketFactory" names. setRegistryServer splits a
 * combined host:port/instance address, so one call can change three values and fire three events.
 * A null host is replaced by the local host IP when set and when read.
 */
package com.fenvonor.rmi.registry;

import com.fenvonor.tools.net.Localhost;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.server.RMIClientSocketFactory;

/**
 * Provide config information for {@link RegistryLocator}
 * 
 * 
 */
public class RegistryConfig {

	public static final String REGISTRY_SERVER = "registryServer";
	public static final String REGISTRY_PORT = "registryPort";
	public static final String INSTANCE_NAME = "instanceName";
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private String registryServer = null;
	/**
	 * Starts from the rmi_registry_port system property, or 1099 when it is unset, via
	 * RegistryLocator.getRegistryPort().
	 */
	private int registryPort = RegistryLocator.getRegistryPort();
	private String instanceName = null;
	private RMIClientSocketFactory socketFactory;

	public RegistryConfig() {
		this(null);
	}
	
	public RegistryConfig(String currentRegistryServer) {
		setRegistryServer(currentRegistryServer);
	}

	public RegistryConfig(String registryServer, String instanceName) {
		setRegistryServer(registryServer);
		setInstanceName(instanceName);
	}

	public void addChangeListener(PropertyChangeListener listener) {
		this.changeSupport.addPropertyChangeListener(listener);
	}

	public void removeChangeListener(PropertyChangeListener listener) {
		if (changeSupport != null) changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * @return the registryServer
	 */
	public String getRegistryServer() {
		if (this.registryServer == null) return Localhost.getLocalHostIP();
		return this.registryServer;
	}

	/**
	 * @param url the registryServer to set
	 */
	public void setRegistryServer(String url) {
		if (url == null) url = Localhost.getLocalHostIP();
		applyAddress(url);
	}

	private void applyAddress(String address) {
		// decompose provided address
		String instanceName = this.instanceName;
		String host = this.registryServer;
		int port = this.registryPort;
		// The instance name is cut off at the first slash before the colon is searched, e.g.
		// "srv:2000/app" gives instance "app", port 2000, host "srv"; a part that is absent leaves
		// its field unchanged, and a separator at index 0 is not split.
		int index = address.indexOf('/');
		if (index > 0) {
			this.instanceName = address.substring(index + 1).trim();
			address = address.substring(0,index);
		}
		index = address.indexOf(':');
		if (index > 0) {
			this.registryPort = Integer.parseInt(address.substring(index + 1).trim());
			address = address.substring(0,index);
		}
		this.registryServer = address;
		// Events fire only after all fields are updated; PropertyChangeSupport skips an event
		// whose old and new values are equal and non-null.
		changeSupport.firePropertyChange(REGISTRY_SERVER, host, address); // notify changes
		changeSupport.firePropertyChange(REGISTRY_PORT, port, this.registryPort);
		changeSupport.firePropertyChange(INSTANCE_NAME, instanceName, this.instanceName); // notify changes
	}

	/**
	 * @return the registryPort
	 */
	public int getRegistryPort() {
		return registryPort;
	}

	/**
	 * @param newPort the registryPort to set
	 */
	public void setRegistryPort(int newPort) {
		int oldPort = this.registryPort;
		// No range check here: zero or negative ports are stored as given.
		this.registryPort = newPort;
		changeSupport.firePropertyChange(REGISTRY_PORT, oldPort, newPort);
	}

	/**
	 * @return the instanceName
	 */
	public String getInstanceName() {
		return this.instanceName;
	}

	/**
	 * @param currentInstanceName the currentInstanceName to set
	 */
	public void setInstanceName(String currentInstanceName) {
		String old = this.instanceName;
		this.instanceName = currentInstanceName;
		changeSupport.firePropertyChange(INSTANCE_NAME, old, instanceName); // notify changes
	}

	/**
	 * Only checks that the url is well formed; every well formed url is accepted.
	 * 
	 * @param url
	 * @return always true
	 * @throws MalformedURLException
	 */
	@Deprecated
	public boolean validateUrl(String url) throws MalformedURLException {
		// Only the URL constructor can fail here, with MalformedURLException for a malformed
		// string or a protocol with no registered handler.
		int port = (new URL(url)).getPort();
		if (port == -1) port = getRegistryPort();
		return true;
	}

	public String toString() {
		// Gives host:port/instance; an unset instance shows as null.
		return getClass().getName() + " " + getRegistryServer() + ":" + getRegistryPort() + "/" + getInstanceName(); 
	}

	/**
	 * @return the client socket factory used to reach the registry
	 */
	public RMIClientSocketFactory getSocketFactory() {
		return socketFactory;
	}

	public void setSocketFactory(RMIClientSocketFactory socketFactory) {
		RMIClientSocketFactory factory = this.socketFactory;
		this.socketFactory = socketFactory;
		changeSupport.firePropertyChange("RMIClientSocketFactory", factory, socketFactory);
	}
}
