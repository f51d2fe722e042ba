package com.fenvonor.jiveX.general.rmi.console;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.clientlist.ClientListEntry;
import com.fenvonor.jiveX.general.data.server.ServiceInfoKeyToken;
import com.fenvonor.jiveX.general.data.services.config.JiveServiceProperties;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.JiveMessageHandlerException;
import com.fenvonor.jiveX.general.rmi.services.JiveServiceInformation;
import com.fenvonor.rmi.RemoteConsoleEventListener;
import com.fenvonor.security.handle.AccessHandle;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The Interface ConsoleInterface is needed to connect to a running jive
 * instance using rmi.
 */
public interface ConsoleInterface extends Remote {

	/**
	 * Client and server must use this exact string. Changing it on one side only makes lookups
	 * fail.
	 */
	public static final String  RMI_REGISTRY_NAME = "RemoteConsoleInterface";

    /**
     * Takes no AccessHandle. Most methods here declare plain Exception, so a caller cannot tell a
     * network failure from a server-side error by type alone.
     */
    public int getNumberOfServices () throws Exception;

    /**
	 * Stops all Jive Servers registered on this Server.
	 * 
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void stop(AccessHandle handle) throws Exception;


	/**
	 * Aborts all Jive Servers registered on the System.
	 * 
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void abort(AccessHandle handle) throws Exception;


	/**
	 * Starts all Jive Servers registed on the System.
	 * 
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void start(AccessHandle handle) throws Exception;


	/**
	 * Stops a Jive Server using the <code> JiveServiceInformation </code>
	 * Object as a reference.
	 * 
	 * @param information
	 *            a reference to a Jive Service.
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void stop(AccessHandle handle, JiveServiceInformation information) throws Exception;


	/**
	 * Stops and waits for a Jive Server using the <code>
	 * JiveServiceInformation </code> Object as a reference.
	 * 
	 * @param information
	 *            a reference to a Jive Service.
	 * @return True if stop was successful, else false.
	 * @throws RemoteException
	 *             the remote exception
	 */
	public boolean stopAndWait(AccessHandle handle, JiveServiceInformation information) throws Exception;


	/**
	 * Aborts a Jive Server using the <code> JiveServiceInformation </code>
	 * Object as a reference.
	 * 
	 * @param information
	 *            a reference to a Jive Service.
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void abort(AccessHandle handle, JiveServiceInformation information) throws Exception;


	/**
	 * Starts a Jive Server using the <code> JiveServiceInformation </code>
	 * Object as a reference.
	 * 
	 * @param information
	 *            a reference to a Jive Service.
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void start(AccessHandle handle, JiveServiceInformation information) throws Exception;


	/**
	 * Reinitializes a Jive Server using the <code> JiveServiceInformation
	 * </code> Object as a reference.
	 * 
	 * @param information
	 *            a reference to a Jive Service.
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void reinitialize(AccessHandle handle, JiveServiceInformation information) throws Exception;


	/**
	 * Shutdown server.
	 * 
	 * @param handle
	 *            the handle
	 * @param timeToWaitInSeconds
	 *            the time to wait in seconds
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void shutdownServer(AccessHandle handle, int timeToWaitInSeconds) throws Exception;


	/**
	 * Restart server.
	 * 
	 * @param handle
	 *            the handle
	 * @return true, if successful
	 * @throws RemoteException
	 *             the remote exception
	 */
	public boolean restartServer(AccessHandle handle) throws Exception;


	/**
	 * Adds a remote console event listener to the system. If the
	 * AccessToken.token != null, the listener is private, else it's a
	 * public client.
	 * 
	 * @param handle
	 *            the handle
	 * @param eventListener
	 *            the event listener
	 * @return the access handle
	 * @see com.fenvonor.rmi.RemoteConsoleEventListener
	 */
	public AccessHandle addRemoteConsoleEventListener(AccessHandle handle, RemoteConsoleEventListener eventListener) throws Exception;


	/**
	 * Remove console event listener.
	 * 
	 * @param handle
	 *            the handle
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void removeRemoteConsoleEventListener(AccessHandle handle) throws Exception;


	/**
	 * Gets the server infos.
	 * 
	 * @return the server infos
	 * @throws RemoteException
	 *             the remote exception
	 */
	public Hashtable getServerInfos() throws Exception;


	/**
	 * Adds a new License file to the server. Overrides the old license file.
	 * 
	 * @param licenseFileContent
	 *            the byte array of the licence file.
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void addLicense(byte[] licenseFileContent) throws Exception;


	/**
	 * Save the license file.
	 * 
	 * @param licenseFileContent
	 *            the license file content
	 * @param pRoleName
	 *            the current role
	 * @throws Exception
	 *             thrown if the description if the properties could not be
	 *             read, the license file could not be written or filed was not
	 *             locked
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void addLicense(byte[] licenseFileContent, String pRoleName) throws Exception;


	/**
	 * Gets the config.
	 * 
	 * @param info
	 *            the info
	 * @return the config
	 * @throws Exception
	 *             the exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public ConfigurationElement getConfig(AccessHandle handle, JiveServiceInformation info) throws Exception;


	/**
	 * Returns the configuration for the given service, if this is a valid
	 * service name.
	 * 
	 * @param handle
	 *            the handle
	 * @param serviceName
	 *            the service name
	 * @return the service configuration
	 * @throws Exception
	 *             the exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public ConfigurationElement getServiceConfiguration(AccessHandle handle, String serviceName) throws Exception;


	/**
	 * Sets the configuration of the given service to the given config.
	 * 
	 * @param info
	 *            the info
	 * @param config
	 *            the config
	 * @throws Exception
	 *             the exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void setConfig(AccessHandle handle, ConfigurationElement config, JiveServiceInformation info, String userName, String password) throws Exception;


	/**
	 * Gets a system property.
	 * 
	 * @param handle
	 *            the handle
	 * @param key
	 *            the key
	 * @return the system property
	 * @throws Exception
	 *             the exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public String getSystemProperty(AccessHandle handle, String key) throws Exception;


	/**
	 * Gets the system properties.
	 * 
	 * @param handle
	 *            the handle
	 * @return the system properties do not contain the java system properties.
	 *         Only Jive specific system properties
	 * @throws Exception
	 *             the exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public Properties getSystemProperties(AccessHandle handle) throws Exception;


	/**
	 * Sets a system property.
	 * 
	 * @param handle
	 *            the handle
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 * @throws Exception
	 *             the exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void setSystemProperty(AccessHandle handle, String key, String value) throws Exception;


	/**
	 * Gets the service info.
	 * 
	 * @param handle
	 *            the handle
	 * @param information
	 *            the information
	 * @return the service info
	 * @throws Exception
	 *             the exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public Map<ServiceInfoKeyToken, Object> getServiceInfo(AccessHandle handle, JiveServiceInformation information) throws Exception;


	/**
	 * Run a custom command.
	 * 
	 * @param handle
	 *            the handle
	 * @param information
	 *            the information
	 * @param command
	 *            the command
	 * @param arguments
	 *            the arguments
	 * @throws Exception
	 *             the exception
	 */
	public void runCustomCommand(AccessHandle handle, JiveServiceInformation information, String command, String[] arguments) throws Exception;


	/**
	 * A service is identified by display name, team and site. deleteJiveService takes the same
	 * three names.
	 */
	public void addNewService(AccessHandle handle, String serviceDisplayName, ConfigurationElement configurationElement, String owningTeamName, String owningSitesName) throws Exception;


	/**
	 * No AccessHandle is needed here. The same holds for the list, dependency and
	 * configuration-file getters below.
	 */
	public ConfigurationElement getConfigurationTemplate(String serviceClassName) throws Exception;


	/**
	 * Returns every service as JiveServiceInformation. The addable, editable and deleteable
	 * getters return JiveServiceProperties instead.
	 */
	public List<JiveServiceInformation> getAllJiveServices() throws Exception;


	public List<JiveServiceProperties> getAddableJiveService() throws Exception;


	public List<JiveServiceProperties> getEditableJiveService() throws Exception;


	public List<JiveServiceProperties> getDeleteableJiveService() throws Exception;


	/**
	 * Pass the same display name, team and site used in addNewService. moveServiceTo has no
	 * counterpart there.
	 */
	public void deleteJiveService(AccessHandle aHandle, String serviceDisplayName, String owningTeamName, String owningSitesName, String moveServiceTo) throws Exception;


	public List<String> getDependencyServicesBy(JiveServiceInformation serviceInformation) throws Exception;


	public ConfigurationElement getConfigurationFiles(String configFileName) throws Exception;


	/**
	 * Sets local and remote configuration in one call. Like setConfig, it carries a user name and
	 * password besides the handle.
	 */
	public void setLocalRemoteConfig(AccessHandle handle, ConfigurationElement localConfig, ConfigurationElement remoteConfig, JiveServiceInformation information, String userName, String password) throws Exception;


	/**
	 * This method and the client-list and folder methods below declare specific exceptions rather
	 * than plain Exception.
	 */
	public JiveMessage handleMessage(AccessHandle aHandle, JiveMessage aMessage) throws JiveMessageHandlerException, RemoteException;


	/**
	 * Takes no AccessHandle, unlike the service-control methods above.
	 */
	public void sendMessageToClientHosts(List<ClientListEntry> selectedClientList, String message) throws RemoteException;


    public boolean existsJiveService(AccessHandle accessHandle, JiveServiceInformation information) throws Exception;


    public List<JiveServiceInformation> getAllJiveServicesByCatName(AccessHandle accessHandle, JiveServiceInformation information) throws Exception;

    /**
     * The three booleans are positional, so swapping useSSL, isAdmin or debugMode still compiles.
     * Pass them in the declared order.
     */
    public String pingRequestToTarget (String hostAddress, String localHostAddress, String applicationName, boolean useSSL, boolean isAdmin, boolean debugMode, ConfigurationElement configElement) throws Exception;

    /**
     * Like sendMessageToClientHosts, this takes the selected entries and no AccessHandle.
     */
    public void revokeOAuthToken(List<ClientListEntry> selectedClientList) throws RemoteException;


    /**
     * A File is serialized by its path, so the check runs against the server's file system, not
     * the caller's.
     */
    public boolean isEssentialFolder(File folder) throws RemoteException;

}
