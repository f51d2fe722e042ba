package com.fenvonor.rmi.registry;

import com.fenvonor.tools.net.Localhost;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.server.RMIClientSocketFactory;

/**
 * The RMI registry model to configure connections to the RMI registry.<br>
 * The model can be set from either constructor arguments or from the RMI registry location. If
 * not set, the local host IP address and the default port are used.
 * 
 * @example RMIRegistryModel rmiRegistryModel = new RMIRegistryModel(
 *          "localhost:1234/Instance 1" ) ;
 * 
 */
public class RMIRegistryModel {

	public static final String PROP_REGISTRY_SERVER = "registryServer";
	public static final String PROP_REGISTRY_PORT = "registryPort";
	public static final String PROP_SERVICE_INSTANCE_NAME = "instanceName";

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private String registryServer = null;
	private int registryPort = RMIRegistryUtilities.getDefaultRegistryPort();
	private String instanceName = null;

	private RMIClientSocketFactory RMIClientSocketFactory;

	/**
	 * Creates a RMIRegistryModel for the local host.
	 */
	public RMIRegistryModel() {
		this((String) null);
	}

	/**
	 * Initialize the registry model with the RMI registry location.<br>
	 * E.g.: my-host:1234/my-instance<br>
	 * Missing parameters are set to their defaults:<br>
	 * <li>local host IP address for missing registry server<br>
	 * <li>default registry port for missing port number<br>
	 * <li>null for missing instance name<br>
	 * 
	 * @param urlRegistryLocation RMI registry location
	 */
	public RMIRegistryModel(String urlRegistryLocation) {
		setRegistryServer(urlRegistryLocation);
	}

	/**
	 * Initialize the model with provided parameters.
	 * 
	 * @param instanceName applications instance name, which identifies a specific service instance.
	 * @param registryLocation location of the registry server. Local host if parameter is null
	 */
	public RMIRegistryModel(String registryLocation, String instanceName) {
		setRegistryServer(registryLocation);
		setInstanceName(instanceName);
	}

	/**
	 * Adds a PropertyChangeListener to the listener list. The listener is registered for all
	 * properties.
	 * 
	 * @param l the PropertyChangeListener to be added
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
	}

	/**
	 * Removes a PropertyChangeListener from the listener list. This removes a PropertyChangeListener
	 * that was registered for all properties.
	 * 
	 * @param l the PropertyChangeListener to be removed
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (propertyChangeSupport != null) {
			propertyChangeSupport.removePropertyChangeListener(l);
		}
	}

	/**
	 * Gets the RMI registry server. Returns the local host IP address if no server is set.
	 * 
	 * @return RMI registry host name
	 */
	public String getRegistryServer() {
		if (registryServer == null) {
			return Localhost.getLocalHostIP();
		}
		return registryServer;
	}

	/**
	 * Sets the RMI registry server location or the location of a service instance.<br>
	 * The ports and instance names will be set if included with the location
	 * 
	 * @param registryLocation RMI registry host name, e.g. 'host:port/instance-name' or 'host' or
	 *            'host:port'
	 */
	public void setRegistryServer(String registryLocation) {

		if (registryLocation == null) {
			registryLocation = Localhost.getLocalHostIP();
		}
		splitRegistryServer(registryLocation);
	}

	/**
	 * Splits the RMI registry location into registry server, port and instance name. Sets the
	 * parameters which are included with the location.
	 * 
	 * @param registryServer
	 * @throws NumberFormatException
	 */
	private void splitRegistryServer(String registryServer) {

		String oldInstanceName = this.instanceName;
		String oldRegistryServer = this.registryServer;
		int oldRegistryPort = this.registryPort;
		int separatorIndex = registryServer.indexOf('/');
		if (separatorIndex > 0) {
			this.instanceName = registryServer.substring(separatorIndex + 1).trim();
			registryServer = registryServer.substring(0, separatorIndex);
		}
		separatorIndex = registryServer.indexOf(':');
		if (separatorIndex > 0) {
			this.registryPort = Integer.parseInt(registryServer.substring(separatorIndex + 1).trim());
			registryServer = registryServer.substring(0, separatorIndex);
		}
		this.registryServer = registryServer;
				
		propertyChangeSupport.firePropertyChange(PROP_REGISTRY_SERVER, oldRegistryServer, registryServer);
		propertyChangeSupport.firePropertyChange(PROP_REGISTRY_PORT, Integer.valueOf(oldRegistryPort),
				Integer.valueOf(this.registryPort));
		propertyChangeSupport.firePropertyChange(PROP_SERVICE_INSTANCE_NAME, oldInstanceName, this.instanceName);
	}

	/**
	 * Gets the RMI registry port.
	 * 
	 * @return RMI registry port
	 */
	public int getRegistryPort() {
		return registryPort;
	}

	/**
	 * Sets the RMI registry port.
	 * 
	 * @param registryPort RMI registry port.
	 */
	public void setRegistryPort(int registryPort) {
		int oldRegistryPort = this.registryPort;
		this.registryPort = registryPort;
		propertyChangeSupport.firePropertyChange(PROP_REGISTRY_PORT, Integer.valueOf(oldRegistryPort),
				Integer.valueOf(registryPort));
	}

	/**
	 * Gets the RMI service instance name.
	 * 
	 * @return RMI service instance name
	 */
	public String getInstanceName() {
		return instanceName;
	}

	/**
	 * Sets the RMI service instance name.
	 * 
	 * @param instanceName RMI service instance name
	 */
	public void setInstanceName(String instanceName) {
		String oldInstanceName = this.instanceName;
		this.instanceName = instanceName;
		propertyChangeSupport.firePropertyChange(PROP_SERVICE_INSTANCE_NAME, oldInstanceName, instanceName);
	}

	/**
	 * Checks if the name of the RMI service matches the model. Every well-formed URL is accepted.
	 * 
	 * @param servicenameURL RMI service instance name in URL format
	 * @return true for every well-formed URL
	 * @throws MalformedURLException
	 */
	public boolean isMatchingURL(String servicenameURL) throws MalformedURLException {
		URL url = new URL(servicenameURL);
		int port = url.getPort();
		if (port == -1) {
			port = registryPort;
		}
		return true;
	}

	/**
	 * Gets a string representation of this model.
	 * 
	 * @return string representation of RMI registry location.
	 */
	public String toString() {
		return getClass().getName() + " " + getRegistryServer() + ":" + getRegistryPort() + "/"
				+ getInstanceName();
	}

	/**
	 * Returns optional client socket factory for connections to the RMI registry.
	 * 
	 * @return optional socket factory may be null if not set
	 */
	public RMIClientSocketFactory getRMIClientSocketFactory() {
		return RMIClientSocketFactory;
	}

	/**
	 * Sets an optional client socket factory for connections to the RMI registry.
	 * 
	 * @param RMIClientSocketFactory RMI client socket factory,
	 */
	public void setRMIClientSocketFactory(RMIClientSocketFactory RMIClientSocketFactory) {
		RMIClientSocketFactory oldRMIClientSocketFactory = this.RMIClientSocketFactory;
		this.RMIClientSocketFactory = RMIClientSocketFactory;
		propertyChangeSupport.firePropertyChange("RMIClientSocketFactory",
				oldRMIClientSocketFactory, RMIClientSocketFactory);
	}

}
