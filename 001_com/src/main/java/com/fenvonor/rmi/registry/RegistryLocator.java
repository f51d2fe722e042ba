package com.fenvonor.rmi.registry;

import com.fenvonor.rmi.RMIPropertyKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.net.NetUtilities;
import com.fenvonor.tools.net.Localhost;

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
 * Locates the RMI registry described by a {@link RegistryConfig} and creates a
 * local one if no registry could be located on the local host.
 * 
 */
@SuppressWarnings("deprecation")
public class RegistryLocator {
	private static Logger log = LoggerFactory.getInstance("jx.util.net.rmi");
	/**
	 * Static, so locate-or-create is serialized across all locators in the JVM and two threads
	 * cannot both create a registry on the same port.
	 */
	private static Object LOCK = new Object();
	/**
	 * Makes the development warning appear only once per JVM.
	 */
	private static boolean localhostAllowed = false;

	private RegistryConfig config;
	
	public RegistryLocator(RegistryConfig config) throws UnknownHostException {
		// Fails with UnknownHostException unless the host name resolves to an address that is not
		// local-only, or jx.dev.localhost.allowed is set.
		checkLocalHostResolvable();
		setConfig(config);
	}
	
	/**
	 * Check if the local host is (well) connected with a network.
	 * 
	 * @throws UnknownHostException if the local host name resolves to a local only address
	 *             and the property jx.dev.localhost.allowed is not set
	 */
    public static void checkLocalHostResolvable() throws UnknownHostException {
		String localHostName = Localhost.getLocalHostName();
		String localHostAddress = InetAddress.getByName(localHostName).getHostAddress();
		if (Localhost.isLocalOnly(localHostAddress)) {
			String msg = "Failed to resolve localhostname. \n" +
				"The network is not configured properly. The computer's local host name \n" +
				"'"+localHostName+"' must be resolved by another IP address than 127.0.0.x to enable RMI communication.\n"+
				" Please check your nameserver, /etc/hosts or host configuration.";
			// Matches os.name values such as "Windows 10" without depending on the case of the
			// first letter.
			if (System.getProperty("os.name","").indexOf("indows")>-1) {
				msg += " \nYou might install an loopback-adapter if no network is available.";
			}
			// True only when the property is set to "true", ignoring case.
			if (Boolean.getBoolean("jx.dev.localhost.allowed")) {
				if (!localhostAllowed) {
					localhostAllowed = true;
					log.warn("Property 'jx.dev.localhost.allowed' is set - use this property only for demonstration and development systems");
					log.warn(msg);
				}
			}
			else throw new UnknownHostException(msg);
		}
	}

	public RegistryConfig getConfig() {
		return this.config;
	}

	public void setConfig(RegistryConfig config) {
		this.config = config;
	}

	/**
	 * Locates the registry and tries to create one on the local machine if no registry could be located.
	 * Retries after a second when exporting a new registry fails.
	 * 
	 * @return the registry
	 * @throws RemoteException
	 * @throws UnknownHostException
	 */
	public Registry getRegistry2() throws RemoteException, UnknownHostException {
		// Three attempts in the loop plus the final call below make four in all, one second apart.
		// Only ExportException is retried; other RemoteExceptions leave at once, and the last
		// ExportException propagates.
		int count = 3;
		Exception e = null;
		for (int i = 0; i < count; i++) {
			try {
				return locateOrCreateRegistry();
			}
			catch (ExportException e1) {
				e = e1;
			}
			log.warn("getRegistry() failed:" + e + " retry#" + (i + 1));
			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException e2) {
				// Interruption ends the retries, carrying the last export failure in the message.
				throw new RemoteException("getRegistry() failed:" + e2 + " (" + e + ")");
			}
		} // for
		return locateOrCreateRegistry();
	}

	private Registry locateOrCreateRegistry() throws RemoteException, UnknownHostException {
		synchronized (LOCK) {
			Registry registry = null;
			String rmiAddress = config.getRegistryServer();
			int port = config.getRegistryPort();
			RMIClientSocketFactory socketFactory = config.getSocketFactory();
			try {
				registry = LocateRegistry.getRegistry(rmiAddress, port, socketFactory);
				// getRegistry opens no connection; list() forces a round trip so an unreachable
				// registry fails here.
				registry.list();
			}
			catch (RemoteException e) {
				log.info("failed to locate registry at '" + rmiAddress + ":" + port + "'");
				// A registry is created only for this host; for a remote host the lookup failure
				// is rethrown.
				if (rmiAddress == null || NetUtilities.sameServerNames(rmiAddress, Localhost.getLocalHostName())) { // we are local
					try {
						// A null server socket factory means the default one is used.
						registry = LocateRegistry.createRegistry(port, socketFactory, null);
					}
					catch (Exception e1) {
						// Wrapped as ExportException so getRegistry2 retries it.
						throw new java.rmi.server.ExportException(
								"Failed to lookup or create new local JAVA RMI registry object at '" + rmiAddress + ":" + port + "' (\"" + e1 + "\"). " +
										"The port might be already used by another application. Please check your ephemeral ports settings.", e1);
					}
				}
				// not local
				else throw e;
			}
			return registry;
		}
	}
	
	/** bind to the located rmi registry object */
	public void bind2(String name, Remote ref) throws UnknownHostException, RemoteException, AlreadyBoundException, AccessException {
		// Each operation locates the registry afresh; nothing is cached between calls.
		Registry registry = getRegistry2();
		registry.bind(name, ref);
	}


	public void unbind2(String name) throws UnknownHostException, RemoteException, NotBoundException, AccessException {
		Registry registry = getRegistry2();
		registry.unbind(name);
	}

	public void rebind2(String name, Remote ref) throws UnknownHostException, RemoteException, AccessException {
		Registry registry = getRegistry2();
		registry.rebind(name, ref);
	}

	public String[] list2() throws UnknownHostException, RemoteException, AccessException {
		Registry registry = getRegistry2();
		return registry.list();
	}

	public Remote lookup2(String urlString) throws RemoteException, NotBoundException, AccessException, UnknownHostException {
		Registry registry = getRegistry2();
		return registry.lookup(urlString);
	}

	/**
	 * Permanently set the default rmi registry port.
	 * Any further setting with {@link RegistryConfig#setRegistryPort(int)} will replace this value -
	 * but a new {@link RegistryConfig} will start up with the given port.
	 * 
	 * @param port
	 */
	public static void setRegistryPort(int port) {
		// 1099 is the standard RMI registry port. The value is stored as a system property, so it
		// reaches configs and service users created afterwards but not existing ones.
		if (port<1) port = 1099;
		System.setProperty(RMIPropertyKeys.REGISTRY_PORT_PROPERTY, Integer.toString(port));
	}

	public static int getRegistryPort() {
		String portProp = System.getProperty(RMIPropertyKeys.REGISTRY_PORT_PROPERTY);
		// A non-numeric property value throws NumberFormatException.
		if (portProp!=null) return Integer.parseInt(portProp);
		return 1099;
	}

	public List<String> listBoundNames() throws RemoteException, UnknownHostException, MalformedURLException {
		List<String> result = new ArrayList<String>();
		String[] bindings = getRegistry2().list();
		for (int i = 0; bindings != null && i < bindings.length; i++) {
			String url = bindings[i];
			if (getConfig().validateUrl(url)) result.add(url);
		}
		return result;
	}

	
}
