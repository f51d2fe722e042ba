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
 * Utilities wrapper class for RMI registry methods.<br>
 * 
 * Target of this class is to simplify RMI registry methods for the use with VisusSTT. <br>
 * <li>Simplify RMI host and port name accessor methods<br>
 * <li>Common methods for service instances.<br>
 * 
 *
 */
public class RMIRegistryUtilities {

	private static Logger logger = LoggerFactory.getInstance("jx.util.net.rmi");
	private static Object syncClass = new Object();
	private static boolean checkNetworkConsistenceSkipped = false;

	private RMIRegistryModel rmiRegistryModel;

	/**
	 * Creates a new RMI registry utilities instance with the given model.
	 * 
	 * @throws UnknownHostException if localhost is not properly configured.
	 */
	public RMIRegistryUtilities(RMIRegistryModel rmiRegistryModel) throws UnknownHostException {
		checkNetworkConsistence();

		setRmiRegistryModel(rmiRegistryModel);
	}

	/**
	 * Check for a consistent and valid network configuration.
	 * 
	 * @throws UnknownHostException, if localhost is not properly configured.
	 */
	public static void checkNetworkConsistence() throws UnknownHostException {
		String localhost_name = Localhost.getLocalHostName();
		String localhost_address = InetAddress.getByName(localhost_name).getHostAddress();

		if (Localhost.isLocalOnly(localhost_address)) {

			String msg = "Failed to resolve localhostname. " + "\nThe network is not configured properly. The computer's local host name "
					+ "\n'" + localhost_name
					+ "' must be resolved by another IP address than 127.0.0.x to enable RMI communication.\n"
					+ " Please check your nameserver, /etc/hosts or host configuration.";

			if (System.getProperty("os.name", "").indexOf("indows") > -1) {
				msg += " \nYou might install an loopback-adapter if no network is available.";
			}

			if (Boolean.getBoolean("jx.dev.localhost.allowed")) {
				if (!checkNetworkConsistenceSkipped) {
					checkNetworkConsistenceSkipped = true;
					logger.warn("Property 'jx.dev.localhost.allowed' is set - use this property only for demonstration and development systems");
					logger.warn(msg);
				}
			} else {
				throw new UnknownHostException(msg);
			}
		}
	}

	/**
	 * @return the rmiRegistryModel
	 */
	public RMIRegistryModel getRmiRegistryModel() {
		return this.rmiRegistryModel;
	}

	/**
	 * @param rmiRegistryModel the rmiRegistryModel to set
	 */
	public void setRmiRegistryModel(RMIRegistryModel rmiRegistryModel) {
		this.rmiRegistryModel = rmiRegistryModel;
	}

	/**
	 * Get the Registry object.
	 * 
	 * @return a reference to the Registry
	 * @throws RemoteException - if remote registry cannot be found
	 * @throws UnknownHostException - in case of network problems
	 */
	public Registry getRegistry() throws RemoteException, UnknownHostException {

		// An export exception is retried a few times before giving up
		int attempt = 0;
		while (attempt < 3) {
			try {
				return getRegistry2();
			} catch (ExportException e) {
				logger.warn("getRegistry() failed:" + e + " retry#" + (attempt + 1));
				try {
					Thread.sleep(1000);
					attempt++;
				} catch (InterruptedException interruptedException) {
					throw new RemoteException("getRegistry() failed:" + interruptedException + " (" + e + ")");
				}
			}
		}
		// last attempt, exceptions are passed to the caller
		return getRegistry2();
	}

	private Registry getRegistry2() throws RemoteException, UnknownHostException {

		Registry registry;
		synchronized (syncClass) {
			String registryServer = this.rmiRegistryModel.getRegistryServer();
			int registryPort = this.rmiRegistryModel.getRegistryPort();
			RMIClientSocketFactory rmiClientSocketFactory = this.rmiRegistryModel.getRMIClientSocketFactory();

			try {
				registry = LocateRegistry.getRegistry(registryServer, registryPort, rmiClientSocketFactory);
				registry.list();

			} catch (RemoteException e) {
				logger.info("failed to locate registry at '" + registryServer + ":" + registryPort + "'");

				// A new registry is only created if the registry server is the local host.
				if (registryServer != null && !NetUtilities.sameServerNames(registryServer, Localhost.getLocalHostName())) {
					throw e;
				}

				try {
					registry = LocateRegistry.createRegistry(registryPort, rmiClientSocketFactory, null);

				} catch (Exception e2) {
					// exception message contains the registry location and the cause
					throw new ExportException("Failed to lookup or create new local JAVA RMI registry object at '"
							+ registryServer
							+ ":"
							+ registryPort
							+ "' (\""
							+ e2
							+ "\"). "
							+ "The port might be already used by another application. Please check your ephemeral ports settings.",
							e2);
				}
			}
		}

		return registry;
	}

	/**
	 * Binds a remote reference to the specified name in the registry.
	 * 
	 * @see Registry#bind(String, Remote)
	 * @param name name to bind this remote object
	 * @param obj remote object to bind
	 * @throws UnknownHostException 
	 * @throws RemoteException 
	 * @throws AlreadyBoundException 
	 * @throws AccessException 
	 */
	public void bind(String name, Remote obj) throws UnknownHostException, RemoteException,
			AlreadyBoundException, AccessException {
		getRegistry().bind(name, obj);
	}

	/**
	 * Removes the binding for the specified name in the registry.
	 * 
	 * @see Registry#unbind(String)
	 * @param name name to unbind
	 * @throws UnknownHostException 
	 * @throws RemoteException 
	 * @throws NotBoundException
	 * @throws AccessException 
	 */
	public void unbind(String name) throws UnknownHostException, RemoteException, NotBoundException,
			AccessException {
		getRegistry().unbind(name);
	}

	/**
	 * Replaces the binding for the specified name in the registry with the supplied remote
	 * reference.
	 * 
	 * @see Registry#rebind(String, Remote)
	 * @param name name to bind this remote object
	 * @param obj remote object to bind
	 * @throws UnknownHostException 
	 * @throws RemoteException 
	 * @throws AccessException 
	 */
	public void rebind(String name, Remote obj) throws UnknownHostException, RemoteException, AccessException {
		getRegistry().rebind(name, obj);
	}

	/**
	 * Returns an array of the names bound in the registry.
	 * 
	 * @see Registry#list()
	 * @return names on this registry
	 * @throws UnknownHostException 
	 * @throws RemoteException 
	 * @throws AccessException 
	 */
	public String[] list() throws UnknownHostException, RemoteException, AccessException {
		return getRegistry().list();
	}

	/**
	 * Returns the remote reference bound to the specified name in the registry.
	 * 
	 * @return the remote object bound to the name
	 * @throws RemoteException
	 * @throws NotBoundException
	 * @throws AccessException
	 * @throws UnknownHostException
	 */
	public Remote lookup(String name) throws RemoteException, NotBoundException, AccessException,
			UnknownHostException {
		return getRegistry().lookup(name);
	}

	/**
	 * Sets the default application RMI registry port to be used for binding and lookup binds. Values
	 * below 1 are treated as default value for the port.
	 * 
	 * @param port new port
	 */
	public static void setDefaultRegistryPort(int port) {
		if (port < 1) {
			port = Registry.REGISTRY_PORT;
		}

		System.setProperty("rmi_registry_port", Integer.toString(port));
	}

	/**
	 * Returns the application RMI registry port to be used for binding and lookup actions.Either the
	 * default port or a specific port set by initialization of properties.
	 * 
	 * @return current registry port (either the default port or a specific port set by
	 *         initialization of properties)
	 * @see #setDefaultRegistryPort(int)
	 */
	public static int getDefaultRegistryPort() {
		String s = System.getProperty("rmi_registry_port");
		if (s != null) {
			return Integer.parseInt(s);
		}

		return Registry.REGISTRY_PORT;
	}

	/**
	 * Get a list with all RMI service instance names on host and port matching the registry model.
	 * 
	 * @return list of RMI instances
	 * @throws RemoteException remote registry cannot be found
	 * @throws UnknownHostException invalid host configuration
	 * @throws MalformedURLException invalid URL or registry URL
	 */
	public List<String> getServiceInstanceList() throws RemoteException, UnknownHostException, MalformedURLException {
		List<String> result = new ArrayList<String>();

		Registry registry = getRegistry();
		String[] servicename = registry.list();
		for (int n = 0; servicename != null && (n < servicename.length); n++) {
			String serviceNameUrl = servicename[n];

			if (getRmiRegistryModel().isMatchingURL(serviceNameUrl)) {
				result.add(serviceNameUrl);
			}
		}

		return result;
	}
}
