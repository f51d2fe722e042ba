package com.fenvonor.jiveX.client.net;

import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.tools.net.ConnectionChangedEvent;
import com.fenvonor.jiveX.tools.net.ConnectionChangedListener;
import com.fenvonor.jiveX.tools.net.ConnectionManager;
import com.fenvonor.jiveX.tools.net.LoginException;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.jiveX.tools.net.ServerLoginConnection;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The review client's access to the servers' databases: the {@link ConnectionManager} that keeps the client's
 * connections by name (the login server's and the others the login names), the one the user selected, which of
 * them are open, and runs the client's requests on the selected server.
 */
public class RemoteDBAccessor implements ConnectionManager, JiveTCPConnectionListener
{
	private static final Logger logger = LoggerFactory.getInstance("jx.client.net.remotedb");

	/** the connections by name, in the order they were added; the values are JiveTCPConnections */
	final Map<String, ServerLoginConnection> connections = Collections.synchronizedMap(new LinkedHashMap<String, ServerLoginConnection>());

	private final Set<String> openConnections = Collections.synchronizedSet(new HashSet<String>());

	private final List<ConnectionChangedListener> changeListeners = new CopyOnWriteArrayList<ConnectionChangedListener>();

	private final JiveTCPConnection loginConnection;

	private String selectedConnectionName;

	private boolean ready;

	private boolean stopped;

	/**
	 * @param loginConnection the connection to the login server, which is also the selected one at first
	 */
	public RemoteDBAccessor(final JiveTCPConnection loginConnection)
	{
		this.loginConnection = loginConnection;
		loginConnection.setLoginConnection(true);
		addConnection(loginConnection);
		selectedConnectionName = loginConnection.getName();
	}

	/**
	 * Adds a connection under its name (replacing one of the same name) and follows its opening and closing.
	 */
	public void addConnection(final JiveTCPConnection connection)
	{
		connection.addConnectionListener(this);
		connections.put(connection.getName(), connection);
	}

	/**
	 * The login succeeded: the connections are ready for requests.
	 */
	public void setReady(final boolean ready)
	{
		this.ready = ready;
		if (ready) stopped = false;
	}

	/**
	 * Runs one request on the selected server (see {@link JiveTCPConnection#request}).
	 */
	public List<JiveMessage> request(final JiveMessage request, final Predicate<JiveMessage> isLast, final Consumer<JiveMessage> receiver)
		throws LoginException, IOException
	{
		if (stopped) throw new IOException("the connections are closed");
		return ((JiveTCPConnection) getSelectedConnection()).request(request, isLast, receiver);
	}

	@Override
	public void connectionOpened(final String connectionID)
	{
		openConnections.add(connectionID);
	}

	@Override
	public void connectionClosed(final String connectionID)
	{
		openConnections.remove(connectionID);
	}

	/** the accessor follows its connections as long as it lives */
	@Override
	public boolean removeAfterClose()
	{
		return false;
	}

	@Override
	public void open(final String serviceName)
	{
		ServerLoginConnection connection = findConnection(serviceName);
		if (connection == null || connection.isConnectionOpen()) return;
		try
		{
			connection.connectionOpen();
		}
		catch (LoginException e)
		{
			logger.error("open " + serviceName + " failed: " + e.getMessage(), e);
		}
	}

	@Override
	public void close(final String serviceName)
	{
		ServerLoginConnection connection = findConnection(serviceName);
		if (connection == null || !connection.isConnectionOpen()) return;
		try
		{
			connection.sendMessage(new EndMessage());
		}
		catch (IOException e)
		{
			logger.warn("EndMessage to " + serviceName + " failed: " + e.getMessage());
		}
		connection.connectionClose();
	}

	@Override
	public String getRemoteHost()
	{
		return loginConnection.getHost();
	}

	@Override
	public String getRemoteName()
	{
		return loginConnection.getName();
	}

	@Override
	public Set<String> getConnectionNames()
	{
		synchronized (connections)
		{
			return new HashSet<String>(connections.keySet());
		}
	}

	@Override
	public ServerLoginConnection getLoginConnection()
	{
		return loginConnection;
	}

	@Override
	public ServerLoginConnection findConnection(final String serviceName)
	{
		return serviceName == null ? null : connections.get(serviceName);
	}

	@Override
	public boolean isConnected(final String serviceName)
	{
		return openConnections.contains(serviceName);
	}

	@Override
	public void closeAll()
	{
		for (String name : getConnectionNames())
		{
			close(name);
		}
	}

	@Override
	public String getStatus()
	{
		return "RemoteDBAccessor[login=" + loginConnection.getName() + "@" + loginConnection.getHostInfo() + ", selected="
			+ selectedConnectionName + ", connections=" + getConnectionNames() + ", open=" + openConnections + ", ready=" + ready
			+ ", stopped=" + stopped + "]";
	}

	@Override
	public boolean isReady()
	{
		return ready;
	}

	@Override
	public boolean isStopped()
	{
		return stopped;
	}

	@Override
	public RemoteTCPConnection getConnection()
	{
		return loginConnection;
	}

	@Override
	public RemoteTCPConnection getSelectedConnection()
	{
		ServerLoginConnection selected = findConnection(selectedConnectionName);
		return selected != null ? selected : loginConnection;
	}

	@Override
	public boolean isConnected()
	{
		return ready && !stopped;
	}

	/**
	 * Closes every connection; the accessor takes no requests afterwards.
	 */
	@Override
	public void close()
	{
		closeAll();
		ready = false;
		stopped = true;
	}

	/**
	 * @return the connection names, the lowest load priority first
	 */
	@Override
	public List<String> getConnectionNames2()
	{
		List<String> names = new ArrayList<String>(getConnectionNames());
		Collections.sort(names, new LoadPriorityComparator(this));
		return names;
	}

	@Override
	public boolean isDatabaseAvailable()
	{
		return isConnected() && findConnection(selectedConnectionName) != null;
	}

	@Override
	public boolean isLocalDatabaseAvailable()
	{
		return isConnected() && hasConnection(RemoteTCPConnection.JIVEX_LOCAL);
	}

	@Override
	public boolean hasConnection(final String connectionName)
	{
		return connections.containsKey(connectionName);
	}

	@Override
	public void addConnectionChangedListener(final ConnectionChangedListener connectionChangedListener)
	{
		if (!changeListeners.contains(connectionChangedListener)) changeListeners.add(connectionChangedListener);
	}

	@Override
	public void removeConnectionChangedListener(final ConnectionChangedListener connectionChangedListener)
	{
		changeListeners.remove(connectionChangedListener);
	}

	@Override
	public void notifyConnectionChanged(final ConnectionChangedEvent event)
	{
		for (ConnectionChangedListener listener : changeListeners)
		{
			listener.onConnectionChanged(event);
		}
	}
}
