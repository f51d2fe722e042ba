/*
 * Wraps one named TCP socket to a server and exchanges JiveMessage objects over buffered data
 * streams. The constructors resolve the host to an address. connectionOpen then creates the socket
 * and streams, after which sendMessage and getMessage can be used. connectionClose releases
 * everything and can be called any number of times. Registered AuthenticationHandler objects are
 * called on open and on close. The open, close, send and receive methods synchronize on the
 * instance, so they never run at the same time.
 */
package com.fenvonor.jiveX.tools.net;

import com.fenvonor.jiveX.general.message.ImageResponseMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.TCPMessageSendUtils;
import com.fenvonor.net.SocketConnector;
import com.fenvonor.tools.bytesize.TimeSpan;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.net.Localhost;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RemoteTCPConnection
{
	/**
	 * Connection name used by the four-argument constructor.
	 */
	public static String JIVEX_SERVER = "JiveX-Server";
	public static String JIVEX_LOCAL = "localWorklist";

	protected static final Logger logger = LoggerFactory.getInstance("jx.tools.net.TCPConnection");

	private String host;
	private int port;

	/**
	 * Milliseconds allowed to establish the socket; socketTimeout instead bounds each blocking
	 * read once connected.
	 */
	private int connectTimeout = 5 * 1000;
	private int socketTimeout = 5 * 1000;
	private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

	private DataInputStream in;
	private DataOutputStream out;
	private Socket socket; 
	private boolean connectionOpen = false;

	private String connectionName;
	/**
	 * Handlers notified on open and close; addConnectionListener rejects duplicates, and handlers
	 * reporting authenticated are dropped on close.
	 */
	private final List<AuthenticationHandler> listenerList = new ArrayList<AuthenticationHandler>();

	private VisusVersionString clientVersion;
	
	public RemoteTCPConnection(String host, int port, int timeout,	VisusVersionString vers) throws UnknownHostException 
	{
		this(host, port, timeout, JIVEX_SERVER, vers);
	}
	
	/**
	 * The timeout argument becomes the read timeout, while the connect timeout stays at 5000 ms.
	 * setHost replaces the stored host with a resolved address, so getHost returns an IP string
	 * rather than the name passed in.
	 */
	public RemoteTCPConnection(String host, int port, int timeout, String name, VisusVersionString vers) throws UnknownHostException 
	{
		this.host = host;
		this.port = port;
		this.socketTimeout = timeout;
		this.connectionName = name;
		this.clientVersion = vers;
		setHost(host);
	}

	public final String getHost()
	{
		return host;
	}

	public final int getPort()
	{
		return port;
	}
	
	/**
	 * A null or blank name falls back to the local host's IP; any other name is looked up, and a
	 * failed lookup throws UnknownHostException.
	 */
	public void setHost(String _host) throws UnknownHostException
	{
		String serverName;
		if (isUndefined(_host))
		{
			serverName = Localhost.getLocalHostIP();
		}
		else
		{
			serverName = InetAddress.getByName(_host).getHostAddress();
		}
		host = serverName;		
	}

	public int getConnectTimeout()
	{
		return connectTimeout;
	}

	public final void setConnectTimeout(int connectTimeout)
	{
		this.connectTimeout = connectTimeout;
	}

	public synchronized void connectionOpen() throws LoginException
	{
		connectionOpen(getConnectTimeout());
	}

	/**
	 * Any failure, checked or not, closes whatever was partly opened, which also fires the close
	 * notification. It is then rethrown as LoginException with the cause kept. Handlers get the
	 * open notification only after both streams exist.
	 */
	public synchronized void connectionOpen(int connectTimeout) throws LoginException
	{
		try
		{
			if (connectionOpen_(connectTimeout))
			{
				fireConnectionOpened();
			}									
		}
		catch (IOException ioe)
		{
			connectionClose();
			throw new LoginException(ioe.getMessage(), ioe);
		} 
		catch (Exception e)
		{
			connectionClose();
			throw new LoginException(e.getMessage(), e);
		}
	}

	protected synchronized boolean connectionOpen_(int timeout) throws Exception
	{
		// Turns a blank host into null before it is passed to SocketConnector.
		if (host == null || "".equals(host.trim()))
		{
			host = null;
		}

		String hostInfo = getHostInfo();

		if (logger.debugIsEnabled())
		{
			logger.debug("Connecting to host:" + hostInfo);
		}

		socket	= SocketConnector.connectSocket(host, port, timeout);
		// Reads on the streams block at most socketTimeout ms before throwing.
		socket.setSoTimeout(socketTimeout);
		socket.setReuseAddress(true);
		if (logger.debugIsEnabled())
		{
			logger.debug("Connected to host:" + hostInfo);
		}
		out	= new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), DEFAULT_BUFFER_SIZE));

		out.flush();
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), DEFAULT_BUFFER_SIZE));
		connectionOpen = true;
		return connectionOpen;
	}
	
	public final String getHostInfo()
	{
		return host + ":" +  port;
	}

	/**
	 * If the connection was never opened or is already closed, the message is dropped without an
	 * exception; only a debug line records it.
	 */
	public synchronized void sendMessage(JiveMessage pMessage) throws IOException
	{
		if (logger.debugIsEnabled())
		{
			logger.debug("JiveTCPConnection.sendMessage(): " + pMessage);
		}
		if (out != null)
		{
			TCPMessageSendUtils.sendMessage(pMessage, out);
		}
		else
		{
			if (logger.debugIsEnabled())
			{
				logger.debug("Unable to send message. Stream already closed.");
			}
		}
	}

	/**
	 * I/O failures, including read timeouts, reach the caller; any other failure while building
	 * the message is logged and yields null, so callers must check for null.
	 */
	public synchronized JiveMessage getMessage() throws IOException
	{
		try
		{
			return getMessage_();
		}
		catch (IOException _ioe)
		{
			throw _ioe;
		}
		catch (Exception _ex)
		{
			logger.error("getMessage failed to create Object:" + _ex.getMessage(), _ex);
			return null;
		}
	}

	protected synchronized JiveMessage getMessage_() throws Exception
	{
		JiveMessage message = null;
			
		if (logger.debugIsEnabled())
		{
			logger.debug("JiveTCPConnection.getJiveMessage(): ");
			// Timing is measured only when debug logging is on.
			long start = System.currentTimeMillis();
			message = TCPMessageSendUtils.getMessage(in);
			long end =  System.currentTimeMillis();
			logger.debug("JiveTCPConnection.getJiveMessage(): " + message + ", Time: "+(end-start));
		}
		else message = TCPMessageSendUtils.getMessage(in);
		

		// Image responses are stamped with this connection's name before being returned.
		if (message instanceof ImageResponseMessage)
		{
			((ImageResponseMessage)message).setConnectionName(connectionName);
		}
		return message;
	}	

	/**
	 * Can be called repeatedly. Nulling the streams makes later sends no-ops.
	 */
	public synchronized void connectionClose()
	{
		if (logger.debugIsEnabled())
		{
			logger.debug("Closing connection to " + connectionName);
		}
		if (in != null) 
		{
			Closeables.close(in);
			in = null;
		}
		if (out != null) 
		{
			Closeables.close(out);
			out = null;
		}
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				logger.info("Failed to close socket of connection to " + connectionName, e);
			}
			socket = null;
		}	

		// Handlers run before the flag is cleared, so isConnectionOpen() still reports true during
		// fireConnectionClosed if the connection had been open.
		fireConnectionClosed();
		connectionOpen = false;
	}

	public String getName()
	{
		return connectionName;
	}

	public final void setName(String a_name)
	{
		connectionName = a_name;
	}

	private boolean isUndefined(String value)
	{
		return (value == null || value.trim().length() == 0);
	}

	public boolean isConnectionOpen() 
	{
		return connectionOpen;
	}

	public final int getTimeOutMs()
	{
		return socketTimeout;
	}
	
	/**
	 * The value is always kept for the next open. It reaches the live socket only while open, and
	 * a failure there is logged, not thrown.
	 */
	public final void setTimeOutMs(int timeOutMs)
	{
		this.socketTimeout = timeOutMs;
		if (!connectionOpen || socket == null)
		{
			return;
		}
		try 
		{
			socket.setSoTimeout(timeOutMs);
		}
		catch (SocketException e) 
		{
			logger.error("Error updating timeout.", e);
		}
	}
	
	protected VisusVersionString getClientVersion()
	{
		return clientVersion;
	}
	
	/**
	 * Passes the resolved host address to each handler's setUserName.
	 */
	protected void fireConnectionOpened()
	{
		for (AuthenticationHandler listener : listenerList)
		{
			listener.setUserName(host);
		}
	}
	
	/**
	 * Each handler gets setPassword with the host. Those then reporting isAuthenticated() are
	 * collected and removed afterwards, because removing inside the for-each would throw
	 * ConcurrentModificationException.
	 */
	protected void fireConnectionClosed()
	{
		Vector<AuthenticationHandler> vec = new Vector<AuthenticationHandler>();

		for (AuthenticationHandler listener : listenerList)
		{
			listener.setPassword(host);
			if (listener.isAuthenticated())
			{
				if (logger.debugIsEnabled())
				{
					logger.debug("Removing connection listener from connection: " + connectionName);
				}
				vec.add(listener);
			}
		}
		listenerList.removeAll(vec);
	}

	/**
	 * contains compares by equals, so adding an equal handler twice keeps one entry.
	 */
	public void addConnectionListener(AuthenticationHandler listener)
	{
		if (!listenerList.contains(listener))
		{
			if (logger.debugIsEnabled())
			{
				logger.debug("Adding connection listener to connection: " + connectionName);
			}
			listenerList.add(listener);
		}
	}

	/**
	 * Returns false when the handler was not registered; the debug line is logged either way.
	 */
	public boolean removeConnectionListener(AuthenticationHandler listener)
	{
		if (logger.debugIsEnabled())
		{
			logger.debug("Removing connection listener from connection: " + connectionName);
		}
		return listenerList.remove(listener);
	}

	@Override
	public String toString()
	{
		// Timeouts are rendered through TimeSpan.formatCompact, and host shows the resolved
		// address.
		StringBuffer buff = new StringBuffer();
		buff.append("JiveTCPConnection [connectionName=").append(connectionName);
		buff.append(", host=").append(host);
		buff.append(", port=").append(port);
		buff.append(", socketTimeout=");
		buff.append(TimeSpan.formatCompact(socketTimeout));
		buff.append(", connectTimeout=");
		buff.append(TimeSpan.formatCompact(connectTimeout));
		buff.append(", isConnectionOpen=").append(connectionOpen);
		buff.append("]");
		return buff.toString();
	}

}
