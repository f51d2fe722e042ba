// Stand-in for the communication server's resource service (part of ServerStandIn, a plain program, not the server):
// the JiveResourceInterface that the client reaches over RMI under the name "JiveResourceInterface" (the result
// editor's text modules are kept there). The resources are kept in memory by path, until the stand-in stops; it
// starts empty. The registry and the service listen on this machine's loopback only.

package com.fenvonor.jiveX.server.standin;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceInterface;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.ResourceNotFoundException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ResourceStore implements JiveResourceInterface, Closeable {

	private static final Logger logger = LoggerFactory.getInstance("jx.server.standin.resources");

	/** the name the client looks the service up by (JiveResourceInterfaceUserRMI) */
	public static final String SERVICE_NAME = "JiveResourceInterface";

	private final Map<String, JiveResourceObject> resources = new TreeMap<>();

	private final LoopbackSockets registrySockets = new LoopbackSockets();

	private final Registry registry;

	/**
	 * Opens an RMI registry on the loopback port (0 = any free one) and binds the service in it.
	 */
	public ResourceStore(int registryPort) throws IOException {
		registry = LocateRegistry.createRegistry(registryPort, registrySockets, registrySockets);
		try {
			registry.rebind(SERVICE_NAME, UnicastRemoteObject.exportObject(this, 0, new LoopbackSockets(), new LoopbackSockets()));
		} catch (IOException e) {
			UnicastRemoteObject.unexportObject(registry, true);
			throw e;
		}
	}

	/** the port of the registry the client is pointed at (its rmi_registry_port) */
	public int getRegistryPort() {
		return registrySockets.port;
	}

	/** a directory's path with its closing slash ("textModules" and "textModules/" name the same directory) */
	private static String directory(JiveResourceURL url) {
		String path = url.getResourcePath();
		return path.isEmpty() || path.endsWith("/") ? path : path + "/";
	}

	/**
	 * The resources below the directory (all levels when recursive, else the directory's own), each with its
	 * timestamp.
	 */
	@Override
	public synchronized Collection<JiveResourceURL> getResourceURLs(JiveResourceURL directoryURL, boolean recursive) {
		String dir = directory(directoryURL);
		List<JiveResourceURL> urls = new ArrayList<>();
		for (Map.Entry<String, JiveResourceObject> entry : resources.entrySet()) {
			String path = entry.getKey();
			if (path.startsWith(dir) && (recursive || path.indexOf('/', dir.length()) < 0)) {
				JiveResourceURL url = new JiveResourceURL("jrl://" + path);
				url.setResourceTimestamp(entry.getValue().getTimestamp());
				urls.add(url);
			}
		}
		return urls;
	}

	@Override
	public synchronized JiveResourceObject getResource(JiveResourceURL url) throws ResourceNotFoundException {
		JiveResourceObject resource = resources.get(url.getResourcePath());
		if (resource == null) throw new ResourceNotFoundException(url.toString());
		return resource;
	}

	/** the resource if it is newer than the caller's copy, else null */
	@Override
	public synchronized JiveResourceObject getResource(JiveResourceURL url, long callersTimestamp) throws ResourceNotFoundException {
		JiveResourceObject resource = getResource(url);
		return resource.getTimestamp() > callersTimestamp ? resource : null;
	}

	@Override
	public synchronized boolean hasNewResource(JiveResourceURL url, long timestamp) throws ResourceNotFoundException {
		return getResource(url, timestamp) != null;
	}

	@Override
	public synchronized long getResourceTimestamp(JiveResourceURL url) throws ResourceNotFoundException {
		return getResource(url).getTimestamp();
	}

	@Override
	public boolean setResource(JiveResourceURL url, JiveResourceObject resource) {
		return setResource(url, resource, true);
	}

	/**
	 * Stores the resource; an existing one is only replaced when overwrite is set.
	 */
	@Override
	public synchronized boolean setResource(JiveResourceURL url, JiveResourceObject resource, boolean overwrite) {
		if (!overwrite && resources.containsKey(url.getResourcePath())) return false;
		resources.put(url.getResourcePath(), resource);
		logger.info("resource stored: " + url);
		return true;
	}

	@Override
	public synchronized boolean resourceExists(JiveResourceURL url) {
		return resources.containsKey(url.getResourcePath());
	}

	@Override
	public synchronized boolean deleteResource(JiveResourceURL url) {
		boolean deleted = resources.remove(url.getResourcePath()) != null;
		if (deleted) logger.info("resource deleted: " + url);
		return deleted;
	}

	/** the directories directly below the directory that hold resources */
	@Override
	public synchronized Collection<JiveResourceURL> getSubDirectoryURLsWithinRemoteDirectory(JiveResourceURL directoryURL, boolean includeHomepage) {
		String dir = directory(directoryURL);
		Set<String> subDirectories = new LinkedHashSet<>();
		for (String path : resources.keySet()) {
			int slash = path.startsWith(dir) ? path.indexOf('/', dir.length()) : -1;
			if (slash > dir.length()) subDirectories.add(path.substring(0, slash));
		}
		List<JiveResourceURL> urls = new ArrayList<>();
		for (String subDirectory : subDirectories) urls.add(new JiveResourceURL("jrl://" + subDirectory));
		return urls;
	}

	@Override
	public void close() throws NoSuchObjectException {
		UnicastRemoteObject.unexportObject(this, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	/**
	 * Server sockets on the loopback only; the client's sockets go to the loopback too, whatever host name the
	 * exported reference carries. The port of the last server socket made is kept (the registry's).
	 */
	static final class LoopbackSockets implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable {
		private static final long serialVersionUID = 1L;

		private transient volatile int port;

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return new Socket(InetAddress.getLoopbackAddress(), port);
		}

		@Override
		public ServerSocket createServerSocket(int port) throws IOException {
			ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			this.port = socket.getLocalPort();
			return socket;
		}
	}
}
